<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>主账户</title></head>
<body>
<h1>主账户</h1>
<c:set var="base" value="/web/right/accountManager/" /><c:set var="listUrl" value="listDataMasterAccountManager" /><c:set var="searchUrl" value="${listUrl}" /><c:set var="newUrl" value="toNewMasterAccountManager" /><c:set var="editUrl" value="toEditMasterAccountManager" /><c:set var="showUrl" value="showMasterAccountManager" />
<%@ include file="/web/right/account/account/account-list.jspf" %>
</body>
</html>
