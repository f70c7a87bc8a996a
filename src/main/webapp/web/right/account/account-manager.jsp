<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>账户管理</title></head>
<body>
<h1>账户管理</h1>
<c:set var="base" value="/web/right/accountManager/" /><c:set var="listUrl" value="listDataAccountManager" /><c:set var="searchUrl" value="searchData" /><c:set var="newUrl" value="toNewAccountManager" /><c:set var="editUrl" value="toEditAccountManager" /><c:set var="showUrl" value="showAccountManager" />
<p><a href="${ctx}/web/right/accountManager/toIndexMainaccount.form">主账户</a> <a href="${ctx}/web/right/accountManager/toIndexSlaveaccount.form">从账户</a>
	<a href="${ctx}/web/right/accountManager/toIndexAppaccount.form">应用账户</a> <a href="${ctx}/web/right/accountManager/toIndexAdmin.form">超级管理员</a>
	<a href="${ctx}/web/right/accountManager/toChangePassword.form">修改密码</a> <a href="${ctx}/web/right/sysuser/toIndex.form">业务系统用户</a>
	<a href="${ctx}/index.jsp">返回首页</a></p>
<%@ include file="/web/right/account/account/account-list.jspf" %>
</body>
</html>
