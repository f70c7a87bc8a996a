<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>快捷菜单</title></head>
<body>
<h1>快捷菜单</h1>
<p>菜单ID：<input id="menuId"> <button type="button" onclick="post('saveData.form', { menuId: document.getElementById('menuId').value })">添加</button>
	<a href="${pageContext.request.contextPath}/index.jsp">返回首页</a></p>
<ul id="menus"></ul>
<script>
function esc(v) { return String(v == null ? '' : v).replace(/[&<>"']/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
function post(url, data) {
	fetch(url, { method: 'POST', credentials: 'same-origin', body: new URLSearchParams(data) }).then(load);
}
function load() {
	fetch('queryUserShortcutMenu.form', { credentials: 'same-origin' }).then(function (r) { return r.json(); }).then(function (menus) {
		document.getElementById('menus').innerHTML = menus.map(function (m) {
			return '<li><a href="${pageContext.request.contextPath}/' + esc(m.content) + '">' + esc(m.name) + '</a> ' + esc(m.description)
				+ ' <button type="button" onclick="post(\'deleteDatas.form\', { id: \'' + esc(m.id) + '\' })">移除</button></li>';
		}).join('');
	});
}
load();
</script>
</body>
</html>
