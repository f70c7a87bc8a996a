<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<c:set var="role" value="${empty model ? roleVO : model}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>公共角色</title></head>
<body>
<h1><c:out value="${empty role.id ? '新增公共角色' : '编辑公共角色'}" /></h1>
<form id="roleForm" onsubmit="return false">
	<input type="hidden" name="id" value="<c:out value='${role.id}' />" />
	<input type="hidden" name="nonce" value="<c:out value='${nonce}' />" />
	<input type="hidden" name="token" value="<c:out value='${token}' />" />
	<input type="hidden" name="appResource" />
	<p>名称：<input name="name" value="<c:out value='${role.name}' />" /></p>
	<p>描述：<input name="description" value="<c:out value='${role.description}' />" /></p>
</form>
<h2>功能授权</h2>
<ul id="resources"></ul>
<p><button onclick="save()">保存</button> <a href="${ctx}/web/right/roleManager/toCommonIndex.form">返回</a></p>
<p id="result"></p>
<script src="${ctx}/web/right/role/role.js" data-ctx="${ctx}"></script>
<script>
var form = document.getElementById('roleForm');
post('/web/right/roleManager/getAppResourceTreeOfCommonRole.form', { roleId: form.id.value }).then(function (data) {
	document.getElementById('resources').innerHTML = data.jsonArray.map(function (t) {
		return '<li><label><input type="checkbox" value="' + esc(t.id) + '"' + (t.checked ? ' checked' : '') + ' /> ' + esc(t.name) + '</label></li>';
	}).join('');
});
function save() {
	form.appResource.value = Array.prototype.map.call(document.querySelectorAll('#resources input:checked'), function (c) { return c.value; }).join(',');
	post('/web/right/roleManager/' + (form.id.value ? 'updateCommonRole.form' : 'saveCommonRole.form'), new FormData(form)).then(show);
}
</script>
</body>
</html>
