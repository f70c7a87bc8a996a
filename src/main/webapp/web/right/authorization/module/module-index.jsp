<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>模块菜单</title></head>
<body>
<h1>模块菜单</h1>
<p><a href="${pageContext.request.contextPath}/index.jsp">返回首页</a></p>
<div style="float:left;width:30%"><h3>业务系统与模块</h3><ul id="tree"></ul></div>
<div style="float:left;width:65%">
	<h3 id="title">请选择业务系统或模块</h3>
	<p id="newModule"></p>
	<table border="1"><thead><tr><th>模块</th><th>顺序</th><th>操作</th></tr></thead><tbody id="modules"></tbody></table>
	<p id="newMenu"></p>
	<table border="1"><thead><tr><th>菜单</th><th>ID</th><th>资源</th><th>顺序</th><th>操作</th></tr></thead><tbody id="menus"></tbody></table>
</div>
<script>
var ctx = '${pageContext.request.contextPath}/web/right/';
function esc(v) { return String(v == null ? '' : v).replace(/[&<>"']/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
function post(url, data) {
	return fetch(ctx + url, { method: 'POST', credentials: 'same-origin', body: new URLSearchParams(data) }).then(function (r) { return r.text(); });
}
function rows(url, data) { return post(url, data).then(function (text) { return JSON.parse(text).rows; }); }
function remove(url, id) { if (confirm('确定删除？')) post(url, { id: id }).then(function () { location.reload(); }); }
function tree(nodes, pId) {
	return nodes.filter(function (n) { return (n.pId || null) === pId; }).map(function (n) {
		return '<li><a href="#" onclick="select(\'' + esc(n.id) + '\',\'' + esc(n.type) + '\',\'' + esc(n.name) + '\');return false">' + esc(n.name) + '</a><ul>'
			+ tree(nodes, n.id) + '</ul></li>';
	}).join('');
}
function select(id, type, name) {
	var q = encodeURIComponent(id);
	document.getElementById('title').textContent = name;
	document.getElementById('newModule').innerHTML = '<a href="' + ctx + 'module/toNew.form?' + (type === '1' ? 'sysId=' : 'parentId=') + q + '">新增下级模块</a>';
	rows('module/listData.form', { sysOrModuleId: id, page: 1, rows: 1000 }).then(function (list) {
		document.getElementById('modules').innerHTML = list.map(function (m) {
			return '<tr><td>' + esc(m.name) + '</td><td>' + esc(m.orderNo) + '</td><td><a href="' + ctx + 'module/toEdit.form?id=' + encodeURIComponent(m.id)
				+ '">编辑</a> <button type="button" onclick="remove(\'module/deleteDatas.form\',\'' + esc(m.id) + '\')">删除</button></td></tr>';
		}).join('');
	});
	document.getElementById('newMenu').innerHTML = type === '1' ? '' : '<a href="' + ctx + 'menu/toNew.form?moduleId=' + q + '">新增菜单</a>';
	(type === '1' ? Promise.resolve([]) : rows('menu/listData.form', { moduleId: id, page: 1, rows: 1000 })).then(function (list) {
		document.getElementById('menus').innerHTML = list.map(function (m) {
			return '<tr><td>' + esc(m.name) + '</td><td>' + esc(m.id) + '</td><td>' + esc(m.resourceName) + '</td><td>' + esc(m.orderNo) + '</td><td><a href="' + ctx
				+ 'menu/toEdit.form?id=' + encodeURIComponent(m.id) + '">编辑</a> <button type="button" onclick="remove(\'menu/deleteDatas.form\',\'' + esc(m.id) + '\')">删除</button></td></tr>';
		}).join('');
	});
}
post('module/treeData.form', {}).then(function (text) { document.getElementById('tree').innerHTML = tree(JSON.parse(text).jsonArray, null); });
</script>
</body>
</html>
