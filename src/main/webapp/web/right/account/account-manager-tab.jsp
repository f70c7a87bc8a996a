<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>账户管理</title></head>
<body>
<h1>账户管理</h1>
<p>部署模式：<c:out value="${deployMode}" />；超级管理员：<c:out value="${superAdmin}" />；系统管理员：<c:out value="${sysAdmin}" /></p>
<ul>
	<li><a href="${ctx}/web/right/accountManager/toIndexAccountManager.form">全部账户</a></li>
	<li><a href="${ctx}/web/right/accountManager/toIndexMainaccount.form">主账户</a></li>
	<li><a href="${ctx}/web/right/accountManager/toIndexSlaveaccount.form">从账户</a></li>
	<li><a href="${ctx}/web/right/accountManager/toIndexAppaccount.form">应用账户</a></li>
	<li><a href="${ctx}/web/right/sysuser/toIndex.form">本业务系统用户</a></li>
	<c:if test="${superAdmin == 'true'}"><li><a href="${ctx}/web/right/accountManager/toIndexSuperAdmin.form">超级管理员</a></li></c:if>
	<li><a href="${ctx}/web/right/accountManager/toChangePassword.form">修改密码</a></li>
</ul>
<p><a href="${ctx}/index.jsp">返回首页</a></p>
</body>
</html>
