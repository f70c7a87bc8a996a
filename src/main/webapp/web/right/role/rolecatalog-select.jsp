<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择角色分类</title></head>
<body>
<h1>角色分类</h1>
<table border="1">
	<thead><tr><th>ID</th><th>名称</th><th>上级ID</th><th></th></tr></thead>
	<tbody id="catalogs"></tbody>
</table>
<script src="${ctx}/web/right/role/role.js" data-ctx="${ctx}"></script>
<script>
post('/web/roleCatalog/listData.form').then(function (data) { fillTable('catalogs', data.jsonArray, ['id', 'name', 'pId']); });
</script>
</body>
</html>
