<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>任务面板</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>任务面板</h1>
<c:set var="sign" value="${false}" />
<%@ include file="/web/bpm/task/task-lists.jspf" %>
</body>
</html>
