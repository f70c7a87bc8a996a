<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>办理任务</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>办理任务：${fn:escapeXml(processAudit.activityName)}</h1>
<%@ include file="/web/bpm/task/task-audit-form.jspf" %>
</body>
</html>
