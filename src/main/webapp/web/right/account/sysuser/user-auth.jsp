<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>用户授权</title></head>
<body>
<h1>用户授权</h1>
<c:set var="roleUrl" value="userRoleData" />
<%@ include file="/web/right/account/sysuser/user-auth.jspf" %>
</body>
</html>
