<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>流程监控</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>流程监控</h1>
<p><a href="${pageContext.request.contextPath}/web/bpm/processmanager/toIndex.form">流程定义管理</a></p>
<form id="query" onsubmit="load(); return false;">
	流程名称 <input name="query_process_name"> 发起人 <input name="query_start_account_name">
	发起时间 <input type="date" name="query_start_time_begin"> 至 <input type="date" name="query_start_time_end">
	<select name="query_suspended"><option value="false">运行中</option><option value="true">已挂起</option></select>
	<input type="hidden" name="page" value="1"> <input type="hidden" name="rows" value="50"> <button type="submit">查询</button>
</form>
<table id="instances" border="1"><thead><tr><th>流程</th><th>业务主键</th><th>发起人</th><th>发起时间</th><th>当前节点</th><th>状态</th><th>操作</th></tr></thead><tbody></tbody></table>
<p id="activities"></p>
<p id="message"></p>
<script>
var MONITOR = '/web/bpm/processmonitor/';
function load() {
	send(MONITOR + 'listData.form', new FormData(document.getElementById('query'))).then(function (r) {
		fillTable('instances', r.rows, ['procDefName', 'businessKey', 'startAccountName', 'startTime', 'activityName', function (row) { return row.suspended ? '已挂起' : '运行中'; }], function (row) {
			return [[row.suspended ? '恢复' : '挂起', function () { operate(row.suspended ? 'recoveryOperate' : 'hangupOperate', row.id); }],
				['终止', function () { if (confirm('终止该流程实例？')) operate('deleteDatas', row.id); }],
				['节点', function () {
					send(MONITOR + 'getPreNowNextActivity.form', {activityKey: row.activityKey, taskId: row.taskId || ''}).then(function (r) {
						var a = (r.rows || [])[0];
						document.getElementById('activities').textContent = a ? '上一节点：' + a.preActivityName + '，当前节点：' + a.nowActivityName + '，下一节点：' + a.nextActivityName : '无法取得节点';
					}, function () { document.getElementById('activities').textContent = '无法取得节点'; });
				}]];
		});
	});
}
function operate(handler, id) {
	send(MONITOR + handler + '.form', {ids: id}).then(function (r) { if (showResult(r)) load(); else if (r.errorMsg) document.getElementById('message').textContent = r.errorMsg; });
}
load();
</script>
</body>
</html>
