<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>员工选择</title>
<%@ include file="/web/right/organ/organ-common.jspf" %>
</head>
<body>
<h1>员工选择</h1>
<p><input id="keyName" placeholder="输入姓名"> <button onclick="load()">查询</button> <button onclick="choose()">确定</button></p>
<table id="employees" border="1">
	<thead><tr><th>编号</th><th>姓名</th><th>部门</th><th>登录名</th><th>选择</th></tr></thead><tbody></tbody>
</table>
<p id="message"></p>
<script>
var multiSelect = '${fn:escapeXml(multiSelect)}' === 'true', chosen = {};
function load() {
	send('/web/right/employeeManager/listDataEmployeeMaster.form', {master: '${fn:escapeXml(master)}', keyName: document.getElementById('keyName').value})
		.then(function (r) {
			fillTable('employees', r.rows, ['code', 'name', 'deptName', 'accountName'], function (row) {
				return [[chosen[row.id] ? '已选' : '选择', function () {
					if (!multiSelect) chosen = {};
					chosen[row.id] = row;
					multiSelect ? load() : choose();
				}]];
			});
		});
}
/* 交给打开本页的窗口 */
function choose() {
	var list = Object.values(chosen);
	if (window.opener && window.opener.selectEmployees) window.opener.selectEmployees(list);
	document.getElementById('message').textContent = '已选：' + list.map(function (e) { return e.name; }).join(',');
}
load();
</script>
</body>
</html>
