/*
 * Declares the operations on OAuth resource records: paged search by a parameter map, create,
 * update, delete by one or more ids, lookup by id, and a bulk purge that storage carries out.
 */
package framework.unity.oauth.authorize.service;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.unity.oauth.authorize.entity.OAuthResource;

import java.util.Map;

public interface IOAuthResourceService {
	 public void deleteAccessTokens();

	PaginationObject<OAuthResource> getPaginationObjectByParams4HQL(
			Map<String, Object> parameters, PaginationParam paginParam);

	OAuthResource save(OAuthResource res);

	OAuthResource update(OAuthResource res);

	void deleteById(String... dataid);

	OAuthResource getById(String id);
}
