<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>员工管理</title>
<%@ include file="/web/right/organ/organ-common.jspf" %>
</head>
<body>
<h1>员工管理</h1>
<p><a href="${pageContext.request.contextPath}/web/right/organManager/toIndex.form">机构管理</a></p>
<p>机构：<select id="orgId" onchange="load()"></select>
	<input id="keyName" placeholder="输入姓名或登录名"> <button onclick="load()">查询</button>
	<a href="#" onclick="location.href = ctx + '/web/right/employeeManager/toNew.form?id=' + encodeURIComponent(orgId()); return false;">新建员工</a></p>
<table id="employees" border="1">
	<thead><tr><th>编号</th><th>姓名</th><th>单位</th><th>部门</th><th>登录名</th><th>角色</th><th>操作</th></tr></thead><tbody></tbody>
</table>
<p id="message"></p>
<script>
function orgId() { return document.getElementById('orgId').value; }
function load() {
	var keyName = document.getElementById('keyName').value;
	send('/web/right/employeeManager/' + (keyName ? 'searchData' : 'listData') + '.form', {orgId: orgId(), keyName: keyName}).then(function (r) {
		fillTable('employees', r && r.rows, ['code', 'name', 'compName', 'deptName', 'accountName', 'roles'], function (row) {
			return [['编辑', function () { location.href = ctx + '/web/right/employeeManager/toEdit.form?id=' + row.id; }],
				['删除', function () { remove('deleteDatas', row.id); }], ['物理删除', function () { remove('deleteDatasPhysical', row.id); }]];
		});
	});
}
function remove(handler, id) {
	if (confirm('确定删除？')) send('/web/right/employeeManager/' + handler + '.form', {id: id}).then(function (r) { if (showResult(r)) load(); });
}
/* 机构下拉：全部机构，按层级缩进 */
send('/web/right/organManager/findSubOrganizationList.form').then(function (r) {
	var select = document.getElementById('orgId'), depth = {};
	(r.jsonArray || []).forEach(function (node) {
		depth[node.id] = node.pId && depth[node.pId] != null ? depth[node.pId] + 1 : 0;
		select.add(new Option('\u3000'.repeat(depth[node.id]) + node.name, node.id));
	});
	select.value = '${fn:escapeXml(param.orgId)}' || select.value;
	load();
});
</script>
</body>
</html>
