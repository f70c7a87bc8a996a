<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编码分组</title></head>
<body>
<h1>${empty token ? '新增' : '编辑'}分组</h1>
<form id="groupForm">
	<input type="hidden" name="nonce" value="${nonce}">
	<input type="hidden" name="token" value="${token}">
	<input type="hidden" name="id" value="${model.id}">
	<input type="hidden" name="isSystem" value="${model.isSystem}">
	<input type="hidden" name="parentId" value="${parent.id}">
	<p>上级：${parent.name}</p>
	<p>名称：<input name="name" value="${model.name}"></p>
	<p>标识：<input name="mark" value="${model.mark}"></p>
	<p>值：<input name="value" value="${model.value}"></p>
	<p>顺序：<input name="orderNo" value="${model.orderNo}"></p>
	<p>备注：<textarea name="remark">${model.remark}</textarea></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/code/toIndex.form">返回</a></p>
</form>
<%@ include file="../basic-form.jspf" %>
<script>
document.getElementById('groupForm').onsubmit = function (event) {
	event.preventDefault();
	var base = '${pageContext.request.contextPath}/web/code/';
	post(base + '${empty token ? "saveData" : "updateData"}.form', this).then(function (result) { showResult(result, base + 'toIndex.form'); });
};
</script>
</body>
</html>
