/*
 * Implements the OAuthResource lookups on DefaultDataSourceDAO. Single-record reads run named
 * queries with one bound parameter. The cleanup loads what findRubbishResource returns and removes
 * it as a list. The paged listing builds HQL from optional filters and passes it to the SQL
 * support DAO. Caching is forced on whatever the caller asks.
 */
package framework.unity.oauth.authorize.dao.impl;

import framework.basic.dao.impl.DefaultDataSourceDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.unity.oauth.authorize.dao.IOAuthResourceDAO;
import framework.unity.oauth.authorize.entity.OAuthResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class OAuthResourceDAO extends DefaultDataSourceDAO<OAuthResource, String> implements
        IOAuthResourceDAO {

    @Override
    public void setIsCacheable(Boolean isCacheable) {
        // The argument is ignored; the parent always receives true.
        super.setIsCacheable(true);
    }

    @Override
    public OAuthResource getByAccessToken(String accessToken) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("accessToken", accessToken);
        return (OAuthResource) findSingleResultByNamedQuery("OAuthResourceDAO.getByAccessToken", parameters);
    }

    @Override
    public void deleteRubbishAccessTokens() {
        Map<String, Object> parameters = new HashMap<String, Object>();
        // The named query gets an empty parameter map, and every entity it returns is passed to
        // remove in one call.
        List<OAuthResource> list = findByNamedQuery(
                "OAuthResourceDAO.findRubbishResource", parameters);
        remove(list);
    }

    @Override
    public OAuthResource getByAuthCode(String authCode) {
        // A null or empty code returns null without running the query; getBySessionId below does
        // the same.
        if (StringUtils.isEmpty(authCode))
            return null;
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("authCode", authCode);
        return (OAuthResource) findSingleResultByNamedQuery("OAuthResourceDAO.getByAuthCode", parameters);
    }

    @Override
    public OAuthResource getBySessionId(String sessionId) {
        if (StringUtils.isEmpty(sessionId))
            return null;
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("sessionId", sessionId);
        return (OAuthResource) findSingleResultByNamedQuery("OAuthResourceDAO.getBysessionId", parameters);
    }

    @Override
    public PaginationObject<OAuthResource> getPaginationObjectByParams4HQL(
            Map<String, Object> parameters, PaginationParam paginParam) {
        StringBuffer buffer = new StringBuffer();
        // "where 1=1" lets every optional filter start with " and".
        buffer.append("from OAuthResource a where 1=1 ");
        
        if (parameters != null && parameters.size() > 0) {
            if (parameters.get("name") != null) {
                // Both fields are compared with LIKE against the same value as given, so any %
                // wildcards must already be in it.
                buffer.append(" and (a.account.loginName like :name or a.accessToken like :name) ");
            }
            if (parameters.get("id") != null) {
            	// An account id takes precedence; if both keys are present, "businessSystem.id" is
            	// left in the map and ignored.
            	buffer.append(" and a.account.id = :id ");
            } else if (parameters.get("businessSystem.id") != null) {
            	buffer.append(" and a.businessSystem.id = :id ");
            	// The business-system filter reuses the :id name, so the value is moved under the
            	// "id" key of the caller's map: {"businessSystem.id":"S1"} becomes {"id":"S1"}.
            	parameters.put("id", parameters.get("businessSystem.id"));
            	parameters.remove("businessSystem.id");
            }
        }
        // Newest resources first.
        buffer.append(" order by a.createTime desc ");
        PaginationObject<OAuthResource> result = (PaginationObject<OAuthResource>) this
                .getSQLSupportDAO().findPaginationObjectByQueryString(buffer.toString(),
                        parameters, paginParam);
        return result;
    }

}
