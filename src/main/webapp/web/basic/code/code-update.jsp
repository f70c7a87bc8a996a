<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编码</title></head>
<body>
<h1>${empty token ? '新增' : '编辑'}编码</h1>
<form id="codeForm">
	<input type="hidden" name="nonce" value="${nonce}">
	<input type="hidden" name="token" value="${token}">
	<input type="hidden" name="id" value="${model.id}">
	<input type="hidden" name="isSystem" value="${model.isSystem}">
	<input type="hidden" name="parentId" value="${model.parentId}">
	<p>上级：${model.parentName}</p>
	<p>名称：<input name="name" value="${model.name}"></p>
	<p>标识：<input name="mark" value="${model.mark}"></p>
	<p>值：<input name="value" value="${model.value}"></p>
	<p>顺序：<input name="orderNo" value="${model.orderNo}"></p>
	<p>启用：<select name="enabled"><option value="true">是</option><option value="false" ${model.enabled == false ? 'selected' : ''}>否</option></select></p>
	<p>默认选中：<select name="isDefaultSelect"><option value="false">否</option><option value="true" ${model.isDefaultSelect ? 'selected' : ''}>是</option></select></p>
	<p>备注：<textarea name="remark">${model.remark}</textarea></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/code/toIndex.form">返回</a></p>
</form>
<%@ include file="../basic-form.jspf" %>
<script>
document.getElementById('codeForm').onsubmit = function (event) {
	event.preventDefault();
	var base = '${pageContext.request.contextPath}/web/code/';
	post(base + '${empty token ? "saveData" : "updateData"}.form', this).then(function (result) { showResult(result, base + 'toIndex.form'); });
};
</script>
</body>
</html>
