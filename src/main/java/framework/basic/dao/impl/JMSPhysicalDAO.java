/*
 * Repository for JMSPhysical entities with two paged lookups: one delegates to the inherited
 * QueryBuilder or-condition search, the other writes HQL by hand. The HQL path turns every map
 * entry except mainId into a LIKE test joined by OR, and turns mainId into exact matches on one or
 * more comma-separated ids. It then appends the checked order properties, always ends with id
 * desc, and runs the text through getSQLSupportDAO(), using the same map for named parameters.
 */
package framework.basic.dao.impl;

import framework.basic.dao.IJMSPhysicalDAO;
import framework.basic.domain.JMSPhysical;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.query.builder.QueryBuilder;
import framework.right.dao.impl.RightBasePerssionDAO;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class JMSPhysicalDAO extends RightBasePerssionDAO<JMSPhysical, String> implements IJMSPhysicalDAO {


	@Override
	public PaginationObject<JMSPhysical> getJMSPhysicalPaginationObjectByParams(Object param, PaginationParam paginParam) {
		QueryBuilder builder = createQueryBuilder();
		return findPaginationObjectByQueryBuilderWithOrCondition(builder, param, paginParam);
	}

	@Override
	public PaginationObject<JMSPhysical> getJMSPhysicalPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {

		StringBuilder queryString = new StringBuilder("from JMSPhysical where 1=1");
		// The caller's map is edited: mainId is removed through the iterator, and mainId or
		// mainId0, mainId1 and so on are put back. The map must therefore be mutable.
		Iterator<String> keys = parameters.keySet().iterator();
		if(parameters != null && parameters.size()>0){
			queryString.append(" and (");
		}
		int i = 0;
		String value="";
		// mainId 单独作为精确匹配条件，其余参数做模糊匹配
	    while (keys.hasNext()) {
	        String key = keys.next();
	        if(key.equals("mainId")){
	        	value=(String)parameters.get(key);
	        	keys.remove();
	        }else{
	        	if(i == 0){
		        	queryString.append(" ").append(key).append(" like ").append(":").append(key);
		        }else{
		        	queryString.append(" or ").append(key).append(" like ").append(":").append(key);
		        }
		        i++;
	        }
	    }
	    // When mainId was the only key, the map is now empty, so the opening " and (" is stripped
	    // again, leaving "from JMSPhysical where 1=1".
	    if(parameters != null && parameters.size()>0){
	    	queryString.append(" ) ");
	    }else{
	    	queryString =new StringBuilder(queryString.toString().replaceAll(" and \\(", ""));
	    }
	    queryString=new StringBuilder(queryString.toString().replaceAll(" and \\( \\) ", ""));
	    
	    if(StringUtils.isNotEmpty(value)){
	    	String quer="";
	    	// A value "a,b" yields " and (  mainId = :mainId0 or   mainId = :mainId1 )" with
	    	// mainId0=a and mainId1=b bound; a single id binds to :mainId.
	    	if(value.indexOf(",")!=-1){
	    		String[] ids=value.split(",");
	    		if(ids!=null){
	    			quer="  and (";
	    			for(int j=0;j<ids.length;j++){
	    				parameters.put("mainId"+j, ids[j]);
	    				if(j==ids.length-1){
	    					quer+="  mainId = :mainId"+j+" ";  	
	    				}else{
	    					quer+="  mainId = :mainId"+j+" or ";
	    				}
	    			}
	    			quer+=")";
	    		}
	    	}else{
	    		parameters.put("mainId", value);
	    		quer=quer+" and ( mainId = :mainId  )";
	    	}
	    	queryString.append(quer);
	    }
	   
	    queryString.append(" order by ");
	    if (paginParam.getOrders() != null && paginParam.getOrders().length > 0) {
			for (IBaseDAO.Order order : paginParam.getOrders()) {
				// Only properties made of dotted Java identifiers reach the query text; any other
				// property is skipped.
				if (!isPropertyName(order.getProperty())) {
					continue;
				}

				if (order.getProperty().equals("remark")) {
					queryString.append("to_char(").append(order.getProperty()).append(")").append((order.isDesc() ? " desc " : " asc ")).append(",");
				} else {
					queryString.append(order.getProperty()).append((order.isDesc() ? " desc " : " asc ")).append(",");
				}
			}
	    }
	    // Each order term ends with a comma, so the fixed " id desc" closes the list and breaks
	    // ties. With no orders the clause is " order by  id desc".
	    queryString.append(" id").append(" desc");
		return getSQLSupportDAO().findPaginationObjectByQueryString("" + queryString + "", parameters, paginParam);
	}

	private static boolean isPropertyName(String property) {
		if (StringUtils.isEmpty(property)) {
			return false;
		}
		// The -1 limit keeps trailing empty parts, so "type.name" passes while "name.", "a..b",
		// "1x" and "name desc" fail.
		for (String part : property.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int k = 1; k < part.length(); k++) {
				if (!Character.isJavaIdentifierPart(part.charAt(k))) {
					return false;
				}
			}
		}
		return true;
	}

}
