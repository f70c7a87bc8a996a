/*
 * One validation step: it takes a request message and answers with a response message, which it
 * may build by delegating to another step.
 */
package framework.unity.oauth.sso.interceptor;

import framework.unity.esb.domain.RequestMessage;
import framework.unity.esb.domain.ResponseMessage;

public interface IOAuthValidateHandler {
	ResponseMessage validate(RequestMessage request) throws Exception;
}
