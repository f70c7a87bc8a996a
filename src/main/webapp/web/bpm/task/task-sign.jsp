<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>签收任务</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>签收任务：${fn:escapeXml(processAudit.activityName)}</h1>
<c:if test="${not empty taskIds}"><p>批量签收：共 ${fn:length(fn:split(taskIds, ','))} 个任务</p></c:if>
<p><a href="${pageContext.request.contextPath}/${empty taskIds ? processAudit.processUrl : processAudit.batchProcessUrl}" target="_blank">查看业务单据</a></p>
<form onsubmit="return submitForm(this, '/web/bpm/taskManager/taskSign.form', '/web/bpm/taskManager/toAudit.form?taskId=' + encodeURIComponent(this.taskId.value))">
	<input type="hidden" name="taskId" value="${fn:escapeXml(empty taskIds ? processAudit.taskId : taskIds)}">
	<p><button type="submit">签收</button> <a href="${pageContext.request.contextPath}/web/bpm/taskManager/toIndex.form">返回</a></p>
</form>
<p id="message"></p>
</body>
</html>
