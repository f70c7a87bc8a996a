/*
 * Holds an enum whose single constant REGISTER renders as "local.register" through toString.
 */
package framework.unity.oauth.authorize;

public class AuthorizeConstant {
    public static enum ESB {
        REGISTER("local.register");

        private String value = null;

        private ESB(String value) {
            this.value = value;
        }

        public String toString() {
            return this.value;
        }
    }
}
