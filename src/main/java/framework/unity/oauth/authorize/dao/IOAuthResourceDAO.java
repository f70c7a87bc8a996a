/*
 * Declares persistence for OAuthResource records keyed by String id: lookups by access token,
 * authorization code and session id, bulk deleteRubbishAccessTokens, and filtered paged listing.
 */
package framework.unity.oauth.authorize.dao;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.unity.oauth.authorize.entity.OAuthResource;

import java.util.Map;

public interface IOAuthResourceDAO extends IBaseDAO<OAuthResource, String> {

    public OAuthResource getByAccessToken(String accessToken);

    public void deleteRubbishAccessTokens();

    public OAuthResource getByAuthCode(String code);

    public OAuthResource getBySessionId(String sessionId);

    public PaginationObject<OAuthResource> getPaginationObjectByParams4HQL(
            Map<String, Object> parameters, PaginationParam paginParam);
}
