<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择部门</title>
<%@ include file="/web/right/organ/organ-common.jspf" %>
</head>
<body>
<h1>选择部门</h1>
<p>名称：<input id="name"> <button onclick="load()">查询</button></p>
<table id="departments" border="1"><thead><tr><th>名称</th><th>层次码</th><th>操作</th></tr></thead><tbody></tbody></table>
<p id="message"></p>
<script>
var orgId = '${fn:escapeXml(orgId)}';
function load() {
	var name = document.getElementById('name').value;
	send('/web/right/organManager/' + (name ? 'searchDataDepartment' : 'listDataDepartment') + '.form', {parentId: orgId, name: name})
		.then(function (r) {
			fillTable('departments', r.rows, ['name', 'layerOrder'], function (row) {
				return [['选择', function () {
					if (window.opener && window.opener.selectDepartment) window.opener.selectDepartment(row.id, row.name);
					window.close();
				}]];
			});
		});
}
load();
</script>
</body>
</html>
