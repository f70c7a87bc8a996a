<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>账户管理</title></head>
<body>
<h1>账户管理</h1>
<p>部署模式：<c:out value="${deployMode}" />；超级管理员：<c:out value="${superAdmin}" />；系统管理员：<c:out value="${sysAdmin}" /></p>
<ul>
	<li><a href="${pageContext.request.contextPath}/web/right/accountManager/toIndexMainaccount.form">主账户</a></li>
	<li><a href="${pageContext.request.contextPath}/web/right/accountManager/toIndexSlaveaccount.form">从账户</a></li>
</ul>
<p><a href="${pageContext.request.contextPath}/index.jsp">返回首页</a></p>
</body>
</html>
