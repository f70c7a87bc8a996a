/*
 * Declares a public class that has no fields or methods.
 */
package framework.web.filter;

public class ExceptionInterceptor {
	
}
