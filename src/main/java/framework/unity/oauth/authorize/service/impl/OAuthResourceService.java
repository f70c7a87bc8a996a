/*
 * Implements the OAuth resource operations as a Spring service that hands persistence to an
 * injected DAO and issues an access token with Oltu's MD5-based issuer whenever a saved or updated
 * record has none. The write methods run in transactions that roll back on any exception, checked
 * ones included. The two read methods carry no transaction annotation.
 */
package framework.unity.oauth.authorize.service.impl;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.unity.oauth.authorize.dao.IOAuthResourceDAO;
import framework.unity.oauth.authorize.entity.OAuthResource;
import framework.unity.oauth.authorize.service.IOAuthResourceService;
import framework.web.ui.UIComponents;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.oltu.oauth2.as.issuer.MD5Generator;
import org.apache.oltu.oauth2.as.issuer.OAuthIssuerImpl;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("oauthResourceService")
public class OAuthResourceService implements IOAuthResourceService { 
	protected final static Logger LOG = LoggerFactory.getLogger(OAuthResourceService.class);
	
    @Resource
    private IOAuthResourceDAO oauthResourceDao;
    
	@Transactional(rollbackFor = Exception.class)
	@Override
	public void deleteAccessTokens() {
		oauthResourceDao.deleteRubbishAccessTokens();
	}

	@Override
	public PaginationObject<OAuthResource> getPaginationObjectByParams4HQL(
			Map<String, Object> parameters, PaginationParam paginParam) {
		return oauthResourceDao.getPaginationObjectByParams4HQL(parameters, paginParam);
	}

	@Transactional(rollbackFor = Exception.class)
	@Override
	public OAuthResource save(OAuthResource res) {
		// A token the caller supplies is kept; only a null token triggers generation. If the
		// issuer throws, the error is just logged and the save still goes ahead.
		if(res.getAccessToken()==null){
			OAuthIssuerImpl oauthIssuerImpl = new OAuthIssuerImpl(new MD5Generator());  
		    try {
				res.setAccessToken(oauthIssuerImpl.accessToken());
			} catch (OAuthSystemException e) {
				LOG.error(e.getMessage());
			}
		}
		return oauthResourceDao.save(res);
	}

	@Transactional(rollbackFor = Exception.class)
	@Override
	public OAuthResource update(OAuthResource res) {
		// Loads the stored entity by the submitted id and copies the submitted values onto it, so
		// the DAO receives the stored record with the new values applied.
		OAuthResource resource=oauthResourceDao.get(res.getId());
		UIComponents.transform(res, resource);
		// Checked after the copy, so a token is generated only when the merged record still has
		// none.
		if(resource.getAccessToken()==null){
			OAuthIssuerImpl oauthIssuerImpl = new OAuthIssuerImpl(new MD5Generator());  
		    try {
		    	resource.setAccessToken(oauthIssuerImpl.accessToken());
			} catch (OAuthSystemException e) {
				LOG.error(e.getMessage());
			}
		}
		return oauthResourceDao.update(resource);
	}

	@Transactional(rollbackFor = Exception.class)
	@Override
	public void deleteById(String... dataid) {
		// A null array does nothing. Ids are removed one at a time inside a single transaction, so
		// an exception on any id also rolls back the removals made before it.
		if(dataid !=null){
		    for (int i = 0; i < dataid.length; i++) {
		        oauthResourceDao.removeById(dataid[i]);
		    }
		}
	}

	@Override
	public OAuthResource getById(String id) {
		return oauthResourceDao.get(id);
	}

}
