<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>办理任务</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>办理任务：${fn:escapeXml(processAudit.activityName)}</h1>
<c:if test="${not empty processAudit.nextActivity}"><p>下一步：${fn:escapeXml(processAudit.nextActivity.name)}
	<c:if test="${not empty processAudit.auditPersonMap}">(候选人：<c:forEach items="${processAudit.auditPersonMap}" var="person">${fn:escapeXml(person.key)} </c:forEach>)</c:if></p></c:if>
<c:if test="${not empty processAudit.completeActivity}"><p>可结束流程：${fn:escapeXml(processAudit.completeActivity.name)}</p></c:if>
<%@ include file="/web/bpm/task/task-audit-form.jspf" %>
</body>
</html>
