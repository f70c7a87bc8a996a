<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>业务系统用户(分级)</title></head>
<body>
<h1>业务系统用户(分级)</h1>
<c:set var="listUrl" value="listDataOfMultiStage" /><c:set var="newUrl" value="toNew" /><c:set var="editUrl" value="toEdit" /><c:set var="authUrl" value="toMultistageAudit" />
<%@ include file="/web/right/account/sysuser/sysuser-list.jspf" %>
</body>
</html>
