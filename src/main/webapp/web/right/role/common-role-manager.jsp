<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>公共角色</title></head>
<body>
<h1>公共角色 <a href="${ctx}/web/right/roleManager/toCommonNew.form">新增</a></h1>
<table border="1">
	<thead><tr><th>名称</th><th>描述</th><th>创建时间</th><th>操作</th></tr></thead>
	<tbody id="roles"></tbody>
</table>
<p><a href="${ctx}/web/right/roleManager/toIndex.form">角色管理</a></p>
<script src="${ctx}/web/right/role/role.js" data-ctx="${ctx}"></script>
<script>
function list() {
	post('/web/right/roleManager/commonListData.form').then(function (data) {
		fillTable('roles', data.rows, ['name', 'description', 'recordDate'], function (r) {
			return '<a href="' + ctx + '/web/right/roleManager/toCommonEdit.form?id=' + encodeURIComponent(r.id) + '">编辑</a> '
				+ '<button onclick="post(\'/web/right/roleManager/deleteDatas.form\', {id: \'' + esc(r.id) + '\'}).then(list)">删除</button>';
		});
	});
}
list();
</script>
</body>
</html>
