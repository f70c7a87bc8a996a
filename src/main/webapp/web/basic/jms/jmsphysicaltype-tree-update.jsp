<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>物理分组</title></head>
<body>
<h1>${empty token ? '新增' : '编辑'}物理分组</h1>
<form id="typeForm">
	<input type="hidden" name="nonce" value="${nonce}">
	<input type="hidden" name="token" value="${token}">
	<input type="hidden" name="id" value="${model.id}">
	<input type="hidden" name="parentId" value="${model.parentId}">
	<input type="hidden" name="layerOrder" value="${model.layerOrder}">
	<p>名称：<input name="name" value="${model.name}"></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/jmsphysicaltype/toIndex.form">返回</a></p>
</form>
<%@ include file="../basic-form.jspf" %>
<script>
document.getElementById('typeForm').onsubmit = function (event) {
	event.preventDefault();
	var base = '${pageContext.request.contextPath}/web/jmsphysicaltype/';
	post(base + '${empty token ? "saveData" : "updateData"}.form', this).then(function (result) { showResult(result, base + 'toIndex.form'); });
};
</script>
</body>
</html>
