<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>办理历史</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>办理历史</h1>
<p>办理意见：${fn:escapeXml(processAudit.message)}</p>
<c:if test="${not empty processAudit.processUrl}"><iframe src="${pageContext.request.contextPath}/${processAudit.processUrl}" style="width: 100%; height: 300px"></iframe></c:if>
<table id="history" border="1"><thead><tr><th>节点</th><th>事件</th><th>办理人</th><th>意见</th><th>时间</th><th>附件</th></tr></thead><tbody></tbody></table>
<p><a href="${pageContext.request.contextPath}/web/bpm/taskManager/toIndex.form">返回</a></p>
<p id="message"></p>
<script>
var EVENTS = {start: '启动', complete: '办理', reject: '驳回', end: '结束'};
send('/web/bpm/taskManager/flowHistoryList.form', {id: '${fn:escapeXml(processAudit.processInstanceId)}'}).then(function (r) {
	fillTable('history', r.rows, ['activityName', function (row) { return EVENTS[row.eventType]; }, 'accountName', 'comment', 'eventTime'], function (row) {
		return (row.attaIds || []).map(function (id, i) {
			return [row.fileNames[i], function () { location.href = ctx + '/web/fileupload/downloadData.form?attrId=' + encodeURIComponent(id); }];
		});
	});
});
</script>
</body>
</html>
