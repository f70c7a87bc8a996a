<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>流程定义管理</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>流程定义管理</h1>
<p><a href="${pageContext.request.contextPath}/web/bpm/processmonitor/toIndex.form">流程监控</a></p>
<form id="query" onsubmit="load(); return false;">
	名称 <input name="s_name"> 机构 <input name="s_organizationName"> 标识 <input name="s_businessName"> <button type="submit">查询</button>
</form>
<table id="definitions" border="1"><thead><tr><th>名称</th><th>标识</th><th>版本</th><th>机构</th><th>创建时间</th><th>状态</th><th>操作</th></tr></thead><tbody></tbody></table>
<p id="message"></p>
<script>
var MANAGER = '/web/bpm/processmanager/';
function load() {
	send(MANAGER + 'listData.form', new FormData(document.getElementById('query'))).then(function (r) {
		fillTable('definitions', r.rows, ['name', 'key', 'version', 'organization', 'createTime', function (row) { return row.suspended ? '已挂起' : '正常'; }], function (row) {
			return [[row.suspended ? '恢复' : '挂起', function () { operate(row.suspended ? 'recoveryOperate' : 'hangupOperate', {ids: row.id}); }],
				['复制', function () {
					var name = prompt('新流程名称', row.name + '(复制)'), key = name && prompt('新流程标识');
					if (key) operate('cloneProcess', {clonedName: name, clonedKey: key, moduleProcessDefinitionId: row.id});
				}],
				['删除', function () { if (confirm('删除流程定义及其全部流程实例？')) operate('deleteDatas', {ids: row.id}); }],
				['试启动', function () { location.href = ctx + '/web/bpm/bpmcomponentmanager/selectActors.form?_C_processDefinitionKey=' + encodeURIComponent(row.key); }]];
		});
	});
}
function operate(handler, params) {
	send(MANAGER + handler + '.form', params).then(function (r) { if (showResult(r)) load(); }, function () { document.getElementById('message').textContent = '操作失败'; });
}
load();
</script>
</body>
</html>
