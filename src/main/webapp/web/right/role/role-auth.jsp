<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色授权</title></head>
<body>
<h1>角色授权</h1>
<table border="1">
	<thead><tr><th>名称</th><th>描述</th><th>授权</th></tr></thead>
	<tbody id="roles"></tbody>
</table>
<p><a href="${ctx}/web/right/roleManager/toIndex.form">角色管理</a></p>
<script src="${ctx}/web/right/role/role.js" data-ctx="${ctx}"></script>
<script>
post('/web/right/roleManager/listDataOfMultiStage.form').then(function (data) {
	fillTable('roles', data.rows, ['name', 'description'], function (r) {
		var q = '?roleId=' + encodeURIComponent(r.id);
		return '<a href="' + ctx + '/web/right/roleManager/openAuthorizeStationPage.form' + q + '">岗位</a> '
			+ '<a href="' + ctx + '/web/right/roleManager/openAuthorizeAccountPage.form' + q + '">账户</a>';
	});
});
</script>
</body>
</html>
