<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>系统用户</title></head>
<body>
<h1>系统用户</h1>
<p>业务系统：<c:out value="${model.name}" /></p>
<c:set var="listUrl" value="listData" /><c:set var="newUrl" value="toNewSysuser" /><c:set var="editUrl" value="toEditSysuser" /><c:set var="authUrl" value="toAudit" />
<%@ include file="/web/right/account/sysuser/sysuser-list.jspf" %>
</body>
</html>
