<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>业务系统管理</title></head>
<body>
<h1>业务系统管理</h1>
<p>部署模式：${fn:escapeXml(deployMode)}　当前业务系统：${fn:escapeXml(currentBusinessSystemId)}</p>
<p><a href="toNew.form">新增业务系统</a>　<button type="button" onclick="generateKeys()">生成公钥/私钥</button>
	<a href="${pageContext.request.contextPath}/index.jsp">返回首页</a></p>
<pre id="keys" style="white-space:pre-wrap;word-break:break-all"></pre>
<table border="1">
	<thead><tr><th>名称</th><th>编码</th><th>可用</th><th>所属机构</th><th>系统管理员</th><th>创建时间</th><th>操作</th></tr></thead>
	<tbody id="rows"></tbody>
</table>
<script>
function esc(v) { return String(v == null ? '' : v).replace(/[&<>"']/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
function post(url, data) {
	return fetch(url, { method: 'POST', credentials: 'same-origin', body: new URLSearchParams(data) }).then(function (r) { return r.json(); });
}
function load() {
	post('listData.form', { page: 1, rows: 1000 }).then(function (grid) {
		document.getElementById('rows').innerHTML = grid.rows.map(function (s) {
			var id = encodeURIComponent(s.id);
			return '<tr><td>' + esc(s.name) + '</td><td>' + esc(s.code) + '</td><td>' + (s.enabled ? '是' : '否') + '</td><td>' + esc(s.orgName)
				+ '</td><td>' + esc(s.systemAdmin) + '</td><td>' + esc(s.recordDate) + '</td><td><a href="toShow.form?id=' + id + '">查看</a> <a href="toEdit.form?id=' + id
				+ '">编辑</a> <a href="toAccessTokenEdit.form?bussinessId=' + id + '">密钥</a> <button type="button" onclick="act(\'updateStatus.form\',\'' + esc(s.id) + '\')">'
				+ (s.enabled ? '禁用' : '启用') + '</button> <button type="button" onclick="if (confirm(\'确定删除？\')) act(\'deleteDatas.form\',\'' + esc(s.id) + '\')">删除</button></td></tr>';
		}).join('');
	});
}
function act(url, id) { post(url, { id: id }).then(load); }
function generateKeys() {
	post('generatePublicKeyAndPrivateKey.form', {}).then(function (keys) { document.getElementById('keys').textContent = '公钥：' + keys[0] + '\n私钥：' + keys[1]; });
}
load();
</script>
</body>
</html>
