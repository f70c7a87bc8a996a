<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>用户表单</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>用户表单</h1>
<p><a href="${pageContext.request.contextPath}/web/bpm/taskManager/toIndex.form">任务面板</a></p>
<%-- 左为表单分类及已发布的表单，选中表单后列出本人的记录 --%>
<ul id="tree"></ul>
<p id="actions"></p>
<table id="stores" border="1"><thead><tr></tr></thead><tbody></tbody></table>
<p id="message"></p>
<script>
var STORE = '/web/formstore/', STATUS = {'0': '未提交', '1': '审批中', '2': '已通过', '3': '已驳回'}, formId;
send(STORE + 'findFormTree.form').then(function (r) {
	r.jsonArray.forEach(function (node) {
		var li = document.createElement('li');
		li.textContent = (node.pId ? '　' : '') + node.name;
		if (!node.isParent) { li.style.cursor = 'pointer'; li.onclick = function () { open(node.id, node.name); }; }
		document.getElementById('tree').appendChild(li);
	});
});
function open(id, name) {
	formId = id;
	document.getElementById('actions').innerHTML = name + '：<a href="' + ctx + STORE + 'toNew.form?formId=' + id + '">新建记录</a>';
	send(STORE + 'queryColumns.form', {formId: id}).then(function (r) {
		var head = document.querySelector('#stores thead tr'), columns = [];
		head.innerHTML = '';
		r.jsonArray.colModel.forEach(function (column, i) {
			if (column.hidden) return;
			head.insertCell().textContent = r.jsonArray.colNames[i];
			columns.push(column.name === 'status' ? function (row) { return STATUS[row.status] || row.status; } : column.name);
		});
		head.insertCell().textContent = '操作';
		load(columns);
	});
}
function load(columns) {
	send(STORE + 'listData.form', {formId: formId}).then(function (r) {
		fillTable('stores', r.rows, columns, function (row) {
			var actions = [['查看', function () { location.href = ctx + STORE + 'toAudit.form?formId=' + formId + '&id=' + row.id; }]];
			if (row.status !== '1' && row.status !== '2') {
				actions.push(['编辑', function () { location.href = ctx + STORE + 'toEdit.form?id=' + row.id; }],
					['删除', function () { if (confirm('确定删除？')) send(STORE + 'deleteDatas.form', {id: row.id}).then(function (r) { if (showResult(r)) load(columns); }); }]);
			}
			return actions;
		});
	});
}
</script>
</body>
</html>
