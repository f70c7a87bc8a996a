<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>账户授权</title></head>
<body>
<h1>账户授权</h1>
<p><a href="${ctx}/web/right/userauth/toAudit.form?accountId=${fn:escapeXml(accountId)}">授予角色与资源</a></p>
<iframe src="${ctx}/web/right/userauth/toAudit.form?accountId=${fn:escapeXml(accountId)}" style="width:100%;height:40em"></iframe>
</body>
</html>
