<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色分类</title></head>
<body>
<h1><c:out value="${hasPermission ? '编辑角色分类' : '新增角色分类'}" /></h1>
<form id="catalogForm" onsubmit="return false">
	<input type="hidden" name="id" value="<c:out value='${model.id}' />" />
	<input type="hidden" name="nonce" value="<c:out value='${nonce}' />" />
	<input type="hidden" name="token" value="<c:out value='${token}' />" />
	<input type="hidden" name="parent" value="<c:out value='${parentCatalog.id}' />" />
	<input type="hidden" name="businessSystemId" value="<c:out value='${model.businessSystemId}' />" />
	<p>业务系统：<c:out value="${model.businessSystemName}" /></p>
	<p>上级分类：<c:out value="${parentCatalog.name}" /></p>
	<p>名称：<input name="name" value="<c:out value='${model.name}' />" /></p>
	<p><button onclick="post('/web/roleCatalog/${hasPermission ? 'updateData' : 'saveData'}.form', new FormData(form)).then(show)">保存</button>
		<a href="${ctx}/web/right/roleManager/toIndex.form">返回</a></p>
</form>
<p id="result"></p>
<script src="${ctx}/web/right/role/role.js" data-ctx="${ctx}"></script>
<script>var form = document.getElementById('catalogForm');</script>
</body>
</html>
