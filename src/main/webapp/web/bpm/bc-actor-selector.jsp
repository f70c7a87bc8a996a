<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择处理人</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>选择处理人</h1>
<%-- 下一节点，其候选机构与账户；按姓名查找账户 --%>
<h2>下一节点</h2>
<table id="activities" border="1"><thead><tr><th>节点</th><th>类型</th><th></th></tr></thead><tbody></tbody></table>
<h2>候选机构</h2>
<table id="organizations" border="1"><thead><tr><th>机构</th><th>层次</th><th></th></tr></thead><tbody></tbody></table>
<h2>候选账户</h2>
<form onsubmit="findByName(this.name.value); return false;">姓名 <input name="name"> <button type="submit">查找</button></form>
<table id="accounts" border="1"><thead><tr><th>姓名</th><th>登录名</th><th></th></tr></thead><tbody></tbody></table>
<c:choose>
	<c:when test="${empty sessionScope.bpm_task_id}">
		<h2>试启动</h2>
		<form onsubmit="return submitForm(this, '/web/bpm/bpmcomponentmanager/trialProcess.form')">
			<p>流程标识 <input name="businessCode" value="${fn:escapeXml(param._C_processDefinitionKey)}" required>
				业务主键 <input name="id" value="${fn:escapeXml(param.id)}" required></p>
			<p>处理人账户 <input name="reviewId" id="actors" size="60"> <button type="submit">启动</button></p>
		</form>
	</c:when>
	<c:otherwise>
		<p>处理人账户 <input id="actors" size="60">
			<a href="${pageContext.request.contextPath}/web/bpm/taskManager/toAudit.form?taskId=${fn:escapeXml(sessionScope.bpm_task_id)}">办理任务</a></p>
	</c:otherwise>
</c:choose>
<h2>我的待办</h2>
<table id="todo" border="1"><thead><tr><th>任务</th><th>流程</th><th>到达时间</th><th></th></tr></thead><tbody></tbody></table>
<p id="message"></p>
<script>
var COMPONENT = '/web/bpm/bpmcomponentmanager/', ACCOUNT = '/web/bpm/account4bpm/', activity = null;
function showAccounts(r) {
	fillTable('accounts', r.rows, ['name', 'loginName'], function (row) {
		return [['选择', function () {
			var actors = document.getElementById('actors'), ids = actors.value ? actors.value.split(',') : [];
			if (ids.indexOf(row.id) < 0) ids.push(row.id);
			actors.value = ids.join(',');
		}]];
	});
}
function findAccounts(orgId) {
	send(ACCOUNT + 'listAccountDataByParameters.form', {s_serviceBean: activity.serviceBean || '', s_orgId: orgId || '', s_stationspec: activity.candidateStationSpecs || '',
		s_candidateAccounts: activity.candidateAccounts || '', s_candidateRoles: activity.candidateRoles || '', s_candidateOrganizations: activity.candidateOrganizations || ''}).then(showAccounts);
}
function findByName(name) { send(ACCOUNT + 'listAccountDataByAccountName.form', {name: name}).then(showAccounts); }
function chooseActivity(row) {
	activity = row;
	send(COMPONENT + 'listOrganizations.form', {_C_activityKey: row.code}).then(function (r) {
		fillTable('organizations', r.rows, ['name', 'level'], function (org) { return [['该机构的账户', function () { findAccounts(org.id); }]]; });
	});
	findAccounts('');
}
send(COMPONENT + 'listActivities.form').then(function (r) {
	fillTable('activities', r.rows, ['name', 'type'], function (row) { return row.type === 'end' ? [] : [['选择', function () { chooseActivity(row); }]]; });
});
send(COMPONENT + 'listData.form').then(function (r) {
	fillTable('todo', r.rows, ['name', 'proDefName', function (row) { return new Date(row.createTime).toLocaleString(); }], function (row) {
		return [['选择下一步处理人', function () { location.href = ctx + COMPONENT + 'selectActors.form?_T_taskId=' + encodeURIComponent(row.id); }]];
	});
});
</script>
</body>
</html>
