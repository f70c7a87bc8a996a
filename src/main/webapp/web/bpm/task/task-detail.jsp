<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>任务</title></head>
<body>
<h1>任务</h1>
<c:choose>
	<c:when test="${empty task}"><p>任务不存在或已办理</p></c:when>
	<c:otherwise>
		<p>任务：${fn:escapeXml(task.name)}</p>
		<p>流程：${fn:escapeXml(task.proDefName)}</p>
		<p>提交人：${fn:escapeXml(task.startAccountName)}</p>
		<p>到达时间：${task.createTime}</p>
		<p>签收人：${fn:escapeXml(task.userName)}</p>
	</c:otherwise>
</c:choose>
</body>
</html>
