<%@ page contentType="text/html;charset=UTF-8" %>
<%-- 单点登录页：由 /rest/authorize 转来(client_id、redirect_uri、msg)，登录后回到 /rest/authorize 取授权码.
     参数值已由 InjectionDefenseFilter 转义为 HTML 实体，故直接输出. --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>统一认证登录</title></head>
<body>
<h1>统一认证登录</h1>
<p style="color:red">${param.msg}</p>
<form action="${pageContext.request.contextPath}/rest/authorize" method="post">
	<input type="hidden" name="response_type" value="code">
	<input type="hidden" name="client_id" value="${param.client_id}">
	<input type="hidden" name="redirect_uri" value="${param.redirect_uri}">
	<p>用户名：<input name="loginName"></p>
	<p>密码：<input name="password" type="password"></p>
	<button type="submit">登录</button>
</form>
</body>
</html>
