<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择资源</title></head>
<body>
<h1>选择资源</h1>
<p>名称：<input id="resourceName"> <button type="button" onclick="search()">查询</button></p>
<table border="1"><thead><tr><th>名称</th><th>地址</th><th></th></tr></thead><tbody id="rows"></tbody></table>
<script>
var moduleId = '${fn:escapeXml(param.moduleId)}';
function esc(v) { return String(v == null ? '' : v).replace(/[&<>"']/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
function search() {
	var name = document.getElementById('resourceName').value;
	fetch('resourceList.form', { method: 'POST', credentials: 'same-origin', body: new URLSearchParams({ moduleId: moduleId, resourceName: name, page: 1, rows: 1000 }) })
		.then(function (r) { return r.json(); }).then(function (grid) {
			document.getElementById('rows').innerHTML = grid.rows.map(function (r) {
				return '<tr><td>' + esc(r.name) + '</td><td>' + esc(r.content) + '</td><td><button type="button" onclick="choose(\'' + esc(r.id) + '\',\'' + esc(r.name)
					+ '\')">选择</button></td></tr>';
			}).join('');
		});
}
function choose(id, name) {
	opener.document.getElementById('resourceId').value = id;
	opener.document.getElementById('resourceName').value = name;
	window.close();
}
search();
</script>
</body>
</html>
