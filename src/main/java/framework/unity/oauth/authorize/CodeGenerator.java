/*
 * Adapts Oltu's MD5Generator so OAuth value generation returns a supplied string as is: the
 * no-argument generateValue forwards the constructor's param to generateValue(String).
 */
package framework.unity.oauth.authorize;

import org.apache.oltu.oauth2.as.issuer.MD5Generator;
import org.apache.oltu.oauth2.as.issuer.ValueGenerator;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;

public class CodeGenerator extends MD5Generator implements ValueGenerator {

    private String param;

    public CodeGenerator(String param) {
        this.param = param;
    }

    /* (non-Javadoc)
     * @see org.apache.oltu.oauth2.as.issuer.MD5Generator#generateValue()
     */
    public String generateValue() throws OAuthSystemException {
        return generateValue(param);
    }

    /* (non-Javadoc)
     * @see org.apache.oltu.oauth2.as.issuer.MD5Generator#generateValue(java.lang.String)
     */
    public String generateValue(String param) throws OAuthSystemException {
        // Returns its argument rather than the field, so a value passed here overrides the
        // constructor's param.
        return param;
    }

}
