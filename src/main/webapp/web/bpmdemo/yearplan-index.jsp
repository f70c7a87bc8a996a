<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>年度计划</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>年度计划</h1>
<p><a href="${pageContext.request.contextPath}/web/bpm/yearplan/toNew.form">新建年度计划</a>
	<a href="${pageContext.request.contextPath}/web/bpm/taskManager/toIndex.form">任务面板</a></p>
<table id="plans" border="1"><thead><tr><th>名称</th><th>年度</th><th>类型</th><th>状态</th><th>记录时间</th><th>操作</th></tr></thead><tbody></tbody></table>
<p id="message"></p>
<script>
var PLAN = '/web/bpm/yearplan/', STATES = {'0': '未提交', '1': '审批中', '2': '已通过', '3': '已驳回'};
function load() {
	send(PLAN + 'getDataList.form').then(function (r) {
		fillTable('plans', r.rows, ['name', 'planYear', 'prop1', function (row) { return STATES[row.state]; }, 'recordDate'], function (row) {
			var actions = [['查看', function () { location.href = ctx + PLAN + 'yearplan_form.form?id=' + row.id; }]];
			if (row.state !== '1') {
				actions.push(['编辑', function () { location.href = ctx + PLAN + 'toEdit.form?id=' + row.id; }],
					['提交审核', function () { location.href = ctx + PLAN + 'toReview.form?id=' + row.id; }],
					['删除', function () { if (confirm('确定删除？')) send(PLAN + 'deleteData.form', {ids: row.id}).then(function (r) { if (showResult(r)) load(); }); }]);
			}
			return actions;
		});
	});
}
load();
</script>
</body>
</html>
