<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>分级授权配置</title></head>
<body>
<h1>分级授权配置 <a href="${ctx}/web/right/roleAuthConfig/openAuthorizeRolePage.form">设置授权角色</a></h1>
<p>持有授权角色的账户可以管理为它配置的角色.</p>
<table border="1">
	<thead><tr><th>授权角色</th><th>描述</th><th>操作</th></tr></thead>
	<tbody id="roles"></tbody>
</table>
<h2>可管理的角色 <span id="current"></span></h2>
<table border="1">
	<thead><tr><th>角色</th><th>描述</th><th>操作</th></tr></thead>
	<tbody id="configs"></tbody>
</table>
<p id="result"></p>
<p><a href="${ctx}/web/right/roleManager/toIndex.form">角色管理</a></p>
<script src="${ctx}/web/right/role/role.js" data-ctx="${ctx}"></script>
<script>
var base = '/web/right/roleAuthConfig/';
function list() {
	post(base + 'listData.form').then(function (data) {
		fillTable('roles', data.rows, ['name', 'description'], function (r) {
			var id = esc(r.id);
			return '<button onclick="configs(\'' + id + '\')">可管理的角色</button> '
				+ '<a href="' + ctx + base + 'openConfigRolePage.form?flag=configRole&roleId=' + encodeURIComponent(r.id) + '">配置</a> '
				+ '<button onclick="post(base + \'deleteAuthStrtegyRole.form\', {id: \'' + id + '\'}).then(list)">取消授权角色</button>';
		});
	});
}
function configs(roleId) {
	document.getElementById('current').textContent = roleId;
	post(base + 'getAuthorizedRolePaginationByRoleId.form', { roleId: roleId }).then(function (data) {
		fillTable('configs', data.rows, ['authorizedRoleName', 'authorizedRoleDescription'], function (c) {
			return '<button onclick="post(base + \'deleteRoleAuthConfig.form\', {id: \'' + esc(c.id) + '\'}).then(function () { configs(\'' + esc(roleId) + '\'); })">删除</button>';
		});
	});
}
list();
</script>
</body>
</html>
