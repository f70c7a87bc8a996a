<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>数据字典</title></head>
<body>
<h1>数据字典：${codeRoot.name}</h1>
<p><a href="${pageContext.request.contextPath}/web/code/toNewGroup.form">新增分组</a>
	<a href="${pageContext.request.contextPath}/index.jsp">返回首页</a></p>
<h2>分组</h2>
<ul id="groups"></ul>
<h2 id="groupName"></h2>
<p id="groupLinks"></p>
<table border="1">
	<thead><tr><th>名称</th><th>标识</th><th>层次码</th><th>顺序</th><th colspan="3">操作</th></tr></thead>
	<tbody id="codes"></tbody>
</table>
<%@ include file="../basic-form.jspf" %>
<script>
var base = '${pageContext.request.contextPath}/web/code/';
fetch(base + 'listCodeGroup.form').then(function (response) { return response.json(); }).then(function (result) {
	result.jsonArray.forEach(function (group) {
		var item = document.createElement('li');
		var a = document.createElement('a');
		a.href = '#';
		a.textContent = decode(group.name);
		a.onclick = function (event) { event.preventDefault(); showGroup(group.id, decode(group.name)); };
		item.appendChild(a);
		document.getElementById('groups').appendChild(item);
	});
});
function showGroup(id, name) {
	document.getElementById('groupName').textContent = name;
	document.getElementById('groupLinks').innerHTML = '<a href="' + base + 'toNew.form?groupId=' + id + '">新增编码</a> '
		+ '<a href="' + base + 'toEditGroup.form?id=' + id + '">编辑分组</a>';
	post(base + 'listData.form', {parent: id}).then(function (result) {
		var body = document.getElementById('codes');
		body.innerHTML = '';
		var previous = {};
		result.rows.forEach(function (code) {
			if (code.id === id) { return; }
			var row = body.insertRow();
			cell(row, '\u3000'.repeat(code.level - 1) + code.name);
			cell(row, code.mark);
			cell(row, code.layerOrder);
			cell(row, code.orderNo);
			link(row, '编辑', function () { location.href = base + 'toEdit.form?id=' + code.id; });
			link(row, '删除', function () {
				if (confirm('删除“' + decode(code.name) + '”及其下级？')) {
					post(base + 'deleteDatas.form', {id: code.id}).then(function () { showGroup(id, name); });
				}
			});
			var above = previous[code.parentId];
			link(row, above ? '上移' : '', function () {
				if (above) { post(base + 'layerOrderRender.form', {id1: above, id2: code.id}).then(function () { showGroup(id, name); }); }
			});
			previous[code.parentId] = code.id;
		});
	});
}
</script>
</body>
</html>
