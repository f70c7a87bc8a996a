<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>用户授权(分级)</title></head>
<body>
<h1>用户授权(分级)</h1>
<p>管理员：<c:out value="${isAdmin}" /></p>
<c:set var="roleUrl" value="userRoleDataOfMultistage" />
<%@ include file="/web/right/account/sysuser/user-auth.jspf" %>
</body>
</html>
