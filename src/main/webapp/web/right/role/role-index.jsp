<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色管理</title></head>
<body>
<h1>角色管理</h1>
<p>部署模式：<c:out value="${deployMode}" />；超级管理员：<c:out value="${superAdmin}" />；系统管理员：<c:out value="${sysAdmin}" /></p>
<h2>角色分类</h2>
<p><a href="${ctx}/web/roleCatalog/toNew.form">新增顶级分类</a> <a href="#" onclick="return listRoles('')">全部角色</a></p>
<ul id="catalogs"></ul>
<h2>角色 <a id="newRole" href="${ctx}/web/right/roleManager/toNew.form">新增角色</a></h2>
<table border="1">
	<thead><tr><th>名称</th><th>描述</th><th>类型</th><th>操作</th></tr></thead>
	<tbody id="roles"></tbody>
</table>
<p id="result"></p>
<p><a href="${ctx}/web/right/roleManager/toAuthIndex.form">角色授权</a> <a href="${ctx}/web/right/roleManager/toCommonIndex.form">公共角色</a>
	<a href="${ctx}/web/right/roleAuthConfig/toIndex.form">分级授权配置</a> <a href="${ctx}/index.jsp">返回首页</a></p>
<script src="${ctx}/web/right/role/role.js" data-ctx="${ctx}"></script>
<script>
function listRoles(catalogId) {
	document.getElementById('newRole').href = ctx + '/web/right/roleManager/toNew.form?catalogId=' + encodeURIComponent(catalogId);
	post('/web/right/roleManager/listData.form', { catalogId: catalogId }).then(function (data) {
		fillTable('roles', data.rows, ['name', 'description', 'type'], function (r) {
			var q = '?roleId=' + encodeURIComponent(r.id);
			return '<a href="' + ctx + '/web/right/roleManager/toEdit.form?id=' + encodeURIComponent(r.id) + '">编辑</a> '
				+ '<a href="' + ctx + '/web/right/roleManager/openAuthorizeStationPage.form' + q + '">授予岗位</a> '
				+ '<a href="' + ctx + '/web/right/roleManager/openAuthorizeAccountPage.form' + q + '">授予账户</a> '
				+ '<button onclick="post(\'/web/right/roleManager/deleteDatas.form\', {id: \'' + esc(r.id) + '\'}).then(function () { listRoles(\'\'); })">删除</button>';
		});
	});
	return false;
}
post('/web/roleCatalog/listData.form').then(function (data) {
	document.getElementById('catalogs').innerHTML = data.jsonArray.map(function (t) {
		var id = encodeURIComponent(t.id);
		return '<li><a href="#" onclick="return listRoles(\'' + esc(t.id) + '\')">' + esc(t.name) + '</a> (上级：' + esc(t.pId) + ') '
			+ '<a href="' + ctx + '/web/roleCatalog/toNew.form?catalogId=' + id + '">新增下级</a> '
			+ '<a href="' + ctx + '/web/roleCatalog/toEdit.form?id=' + id + '">编辑</a> '
			+ '<button onclick="post(\'/web/roleCatalog/deleteData.form\', {id: \'' + esc(t.id) + '\'}).then(show)">删除</button></li>';
	}).join('');
});
listRoles('');
</script>
</body>
</html>
