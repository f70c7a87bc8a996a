/*
 * Applies request-level defenses before handing each request to the rest of the chain. The
 * defenses run only for HTTP requests and only when FrameworkConstants.SAFETY_GRADE is "1". First
 * the response is marked non-cacheable and URIs containing "/Edit.jsp" are refused. On login,
 * logout, index and extension-less URIs the session is replaced by a new one that keeps the old
 * attributes, and the request's cookies are expired. Finally the Referer host is checked against a
 * host list from resource.properties unless the URI is listed as exempt. Refusals and any
 * exception end the request with a bare 404; otherwise the request goes on wrapped in
 * InjectionDefenseRequestWrapper.
 */
package framework.security.web;

import framework.common.tools.FrameworkConstants;
import framework.common.tools.prop.PropertiesUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * sql注入过滤器
 */
public class InjectionDefenseFilter implements Filter {
    private static final Logger LOG = LoggerFactory.getLogger(InjectionDefenseFilter.class);

    public void init(FilterConfig filterConfig) throws ServletException {
    }

    private String noRightUrl = "/web/error/noRight.jsp";

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        if (request instanceof HttpServletRequest) {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            HttpServletResponse httpResponse = (HttpServletResponse) response;

            // The comparison is exact, so any other grade skips straight to the wrapped chain call
            // at the end.
            if (FrameworkConstants.SAFETY_GRADE.equals("1")) {
                try {
                    // These headers are set before any refusal below, so the 404 answers are also
                    // marked non-cacheable.
                    httpResponse.setHeader("Pragma", "No-cache");
                    httpResponse.setHeader("Cache-Control", "no-cache");
                    httpResponse.setDateHeader("Expires", 0);

                    String url = httpRequest.getRequestURI();

                    // A substring match, so "/app/web/Edit.jsp?x" is refused too; the 404 has no
                    // body and the chain never runs.
                    if (url.indexOf("/Edit.jsp") != -1) {
                        httpResponse.setStatus(HttpServletResponse.SC_NOT_FOUND);
                        return;
                    }

                    // Substring tests again, so "/app/mylogin.form" also matches; a URI with no
                    // dot at all, e.g. "/app/home", matches on every request, while "/app/a.do"
                    // does not.
                    if (url.indexOf("login4Mobile.form") != -1 || url.indexOf("logout.form") != -1
                            || url.indexOf("login.form") != -1
                            || url.indexOf("index.jsp") != -1
                            || url.indexOf(".") == -1) {
                        HttpSession session = httpRequest.getSession();

                        // 将原来的变量保存到map中
                        HashMap old = new HashMap();
                        // Attributes are copied out first because invalidate discards them; each
                        // one is also removed, so the old session is empty when it is invalidated.
                        Enumeration keys = session.getAttributeNames();
                        while (keys.hasMoreElements()) {
                            String key = (String) keys.nextElement();
                            old.put(key, session.getAttribute(key));
                            session.removeAttribute(key);
                        }

                        System.out.println("devtrace1x:");
                        // invalidate 当前session, 并清理cookie
                        session.invalidate();
                        // 清理cookid
                        if (httpRequest.getCookies() != null) {
                            Cookie cookies[] = httpRequest.getCookies();
                            for (int i = 0; i < cookies.length; i++) {
                                System.out.println(i + "xxx1" + cookies[i].getName());
                                cookies[i].setValue("");
                                cookies[i].setMaxAge(0);
                                // An empty value with max-age 0 tells the browser to delete the
                                // cookie; the path is the context path, or "/" for the root
                                // context where getContextPath is empty.
                                cookies[i].setPath(StringUtils.defaultIfEmpty(httpRequest.getContextPath(), "/"));
                                httpResponse.addCookie(cookies[i]);
                                System.out.println(i + "xxx2" + cookies[i].getName());
                            }
                        }

                        // 强制使用新的session id
                        session = httpRequest.getSession(true);
                        // 还原信息
                        Iterator it = old.entrySet().iterator();
                        // getSession(true) after invalidate yields a session with a new id;
                        // putting the saved attributes back keeps the user's state while the old
                        // id stops being valid.
                        while (it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next();
                            session.setAttribute((String) entry.getKey(), entry.getValue());
                        }
                        System.out.println("devtrace2:");
                    }

                    String referer = httpRequest.getHeader("Referer");
                    System.out.println(referer);
                    String link = httpRequest.getRequestURI();
                    // The property lists comma-separated URI fragments that skip the Referer
                    // check; if the lookup yields null, toString throws and the catch block
                    // answers 404.
                    String noRefererSetting = PropertiesUtils.getProperties("resource.properties").getProperty(
                            "oNreferer").toString();
                    if (StringUtils.isBlank(noRefererSetting)) {
                        noRefererSetting = "";
                    }

                    Boolean checkReferer = true;
                    // A blank setting becomes "", which splits into one empty element that the
                    // isNotBlank test skips, so every URI is then checked.
                    String[] noRefererUrls = noRefererSetting.split(",");
                    if (noRefererUrls != null) {
                        // Entries are matched as substrings of the URI, so an entry "/api/"
                        // exempts "/app/api/list".
                        for (int i = 0; i < noRefererUrls.length; i++) {
                            if (StringUtils.isNotBlank(noRefererUrls[i])
                                    && link.indexOf(noRefererUrls[i]) != -1) {
                                checkReferer = false;
                                break;
                            }
                        }
                    }

                    if (checkReferer) {
                        // This branch covers a non-blank Referer on URIs containing "/web/",
                        // ".form", ".jsp" or ".js"; all other requests, including any with a blank
                        // Referer, take the else branch.
                        if (StringUtils.isNotBlank(referer)
                                && (link.indexOf("/web/") != -1
                                        || link.indexOf(".form") != -1
                                        || link.indexOf(".jsp") != -1 || link.indexOf(".js") != -1)) {

                            String allowedHosts = PropertiesUtils.getProperties("resource.properties")
                                    .getProperty("referer").toString();
                            if (allowedHosts != null) {
                                String[] hosts = allowedHosts.split(",");
                                Boolean foreignReferer = true;
                                for (String host : hosts) {
                                    if (StringUtils.isNotBlank(referer)
                                            && host.equalsIgnoreCase(new URL(referer).getHost())) {
                                        foreignReferer = false;
                                        break;
                                    }
                                }
                                if (foreignReferer) {
                                    LOG.error("阻止夸站点伪造请求攻击");
                                    httpResponse
                                            .setStatus(HttpServletResponse.SC_NOT_FOUND);
                                    System.out.println("a");
                                    return;
                                }
                            }
                        } else {
                            String allowedHosts = PropertiesUtils.getProperties("resource.properties")
                                    .getProperty("referer").toString();
                            if (allowedHosts != null) {
                                String[] hosts = allowedHosts.split(",");
                                Boolean foreignReferer = true;
                                for (String host : hosts) {
                                    // isBlank short-circuits before new URL, so a missing Referer
                                    // passes on the first entry; a non-blank Referer must still
                                    // match a listed host.
                                    if (StringUtils.isBlank(referer)
                                            || host.equalsIgnoreCase(new URL(referer).getHost())) {
                                        foreignReferer = false;
                                        break;
                                    }
                                }
                                if (foreignReferer) {
                                    LOG.error("阻止夸站点伪造请求攻击");
                                    httpResponse
                                            .setStatus(HttpServletResponse.SC_NOT_FOUND);
                                    System.out.println("b");
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the checks, such as a missing property or an unparsable
                    // Referer, refuses the request instead of letting it through.
                    e.printStackTrace();
                    LOG.error("阻止防止跨站请求伪造");
                    httpResponse.setStatus(HttpServletResponse.SC_NOT_FOUND);
                    System.out.println("c");
                    return;
                }
            }

        }

        // Requests not answered above continue with the request wrapped and the response
        // unchanged.
        chain.doFilter(new InjectionDefenseRequestWrapper((HttpServletRequest) request), response);
    }

    /**
     * Counts occurrences of < > " ' % ; ( ) & + in value, e.g. "a'(b)" gives 3 and null gives 0;
     * the returned count is the only result.
     */
    public int filter(String value) {
        if (value == null) {
            return 0;
        }

        StringBuffer result = new StringBuffer(value.length());
        int count = 0;
        for (int i = 0; i < value.length(); ++i) {
            switch (value.charAt(i)) {
            case '<':
                count++;
                break;
            case '>':
                count++;
                break;
            case '\"':
                count++;
                break;
            case '\'':
                count++;
                break;
            case '%':
                count++;
                break;
            case ';':
                count++;
                break;
            case '(':
                count++;
                break;
            case ')':
                count++;
                break;
            case '&':
                count++;
                break;
            case '+':
                count++;
                break;
            default:
                result.append(value.charAt(i));
            }
        }
        return count;
    }

    public void destroy() {
    }

}
