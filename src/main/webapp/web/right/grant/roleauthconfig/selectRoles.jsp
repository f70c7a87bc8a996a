<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择角色</title></head>
<body>
<h1><c:out value="${flag == 'configRole' ? '配置可管理的角色' : '设置授权角色'}" /></h1>
<table border="1">
	<thead><tr><th>名称</th><th>描述</th><th>选择</th></tr></thead>
	<tbody id="roles"></tbody>
</table>
<p><button onclick="save()">确定</button> <a href="${ctx}/web/right/roleAuthConfig/toIndex.form">返回</a></p>
<p id="result"></p>
<script src="${ctx}/web/right/role/role.js" data-ctx="${ctx}"></script>
<script>
var roleId = '<c:out value="${roleId}" />', flag = '<c:out value="${flag}" />', base = '/web/right/roleAuthConfig/';
post(base + 'listNoAuthConfigRoleData.form', { roleId: roleId, flag: flag }).then(function (data) {
	fillTable('roles', data.rows, ['name', 'description'], function (r) { return '<input type="checkbox" value="' + esc(r.id) + '" />'; });
});
function save() {
	var ids = Array.prototype.map.call(document.querySelectorAll('#roles input:checked'), function (c) { return c.value; });
	var params = ids.map(function (id) { return [flag == 'configRole' ? 'authorizedRoleId' : 'roleIds', id]; });
	if (flag == 'configRole') { params.push(['roleId', roleId]); }
	post(base + (flag == 'configRole' ? 'saveAuthorizedRole.form' : 'updateAuthConfigRole.form'), params).then(show);
}
</script>
</body>
</html>
