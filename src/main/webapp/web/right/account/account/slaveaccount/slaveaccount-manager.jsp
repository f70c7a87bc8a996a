<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>从账户</title></head>
<body>
<h1>从账户</h1>
<p>部署模式：<c:out value="${deployMode}" />；超级管理员：<c:out value="${superAdmin}" />；系统管理员：<c:out value="${sysAdmin}" /></p>
<c:set var="base" value="/web/right/accountManager/" /><c:set var="listUrl" value="listDataSlaveaAccountManager" /><c:set var="searchUrl" value="${listUrl}" /><c:set var="newUrl" value="toNewSlaveAccountManager" /><c:set var="editUrl" value="toEditSlaveAccountManager" /><c:set var="showUrl" value="showSlaveAccountManager" />
<%@ include file="/web/right/account/account/account-list.jspf" %>
</body>
</html>
