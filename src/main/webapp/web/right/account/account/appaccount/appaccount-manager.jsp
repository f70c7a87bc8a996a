<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>应用账户</title></head>
<body>
<h1>应用账户</h1>
<c:set var="businessSystemId" value="${fn:escapeXml(param.businessSystemId)}" /><c:set var="base" value="/web/right/accountManager/" /><c:set var="listUrl" value="listDataAppAccountManager" /><c:set var="searchUrl" value="${listUrl}" /><c:set var="newUrl" value="toNewAppAccountManager" /><c:set var="editUrl" value="toEditAppAccountManager" /><c:set var="showUrl" value="showAppAccountManager" />
<%@ include file="/web/right/account/account/account-list.jspf" %>
</body>
</html>
