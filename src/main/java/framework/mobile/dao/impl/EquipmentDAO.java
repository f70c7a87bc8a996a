/*
 * Implements the Equipment DAO on top of RightBasePerssionDAO. The condition-object search goes
 * through an inherited query builder, while the IMEI, account and name searches run HQL through
 * getSQLSupportDAO with named parameters taken from a map.
 */
package framework.mobile.dao.impl;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.query.builder.QueryBuilder;
import framework.mobile.dao.IEquipmentDAO;
import framework.mobile.domain.Equipment;
import framework.right.dao.impl.RightBasePerssionDAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class EquipmentDAO extends RightBasePerssionDAO<Equipment, String> implements
		IEquipmentDAO
{
    /**
     * 根据对象中 属性值不为空 的作为查询条件 进行查询 
     *
     * @param conditions  使用时注意：String的值不要给null，应该给空字符串""
     */
    @Override
    public PaginationObject<Equipment> getEquipmentPaginationObjectByParams(
            Object conditions, PaginationParam paginParam)
    {
        QueryBuilder builder = createQueryBuilder();        
        // The inherited helper turns the conditions object and the paging settings into the query
        // on this fresh builder.
        return findPaginationObjectByQueryBuilderWithOrCondition(builder, conditions, paginParam);
    }
    /**
     * 使用HQL进行查询
     */
    @Override
    public PaginationObject<Equipment> getEquipmentPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
        // This is an inner join over accounts, so equipment with no account is never returned, and
        // equipment with several matching accounts can come back once per account. The where 1=1
        // lets each optional filter begin with and.
        String queryString = "select e from Equipment e join e.accounts a where 1=1";                
        if (parameters.containsKey("name"))
        {
            // The value is bound exactly as given, so the caller must supply any % wildcards, for
            // example "%li%".
            queryString += " and a.name like :name";
        }
        return getSQLSupportDAO().findPaginationObjectByQueryString(queryString, parameters, paginParam);
    }
	@Override
	public Equipment getEquipmentByCode(String code) {
		return null;
	}
	@Override
	public List<Equipment> getEquipmentByIMEI(String imei) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("imei", imei);
		// Only records with enable = true match.
		List<Equipment> l = this.getSQLSupportDAO().findListByQueryString("from Equipment t where t.enable = true and t.imei=:imei", parameters);
		return l;
	}
	@Override
	public List<Equipment> getEquipmentByAccountId(String accountId) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("accountId", accountId);
		List<Equipment> l = this.getSQLSupportDAO().findListByQueryString("select t from Equipment t join t.accounts a where a.id=:accountId", parameters);
		return l;
	}
   
}
