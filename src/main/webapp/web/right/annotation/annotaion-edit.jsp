<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>注解资源</title></head>
<body>
<h1>注解资源</h1>
<form id="edit" method="post" action="${pageContext.request.contextPath}/web/right/annotationManager/updateData.form">
	<input type="hidden" name="id" value="${fn:escapeXml(model.id)}">
	<p>名称：<input name="name" value="${fn:escapeXml(model.name)}"></p>
	<p>编码：<input name="code" size="60" value="${fn:escapeXml(model.code)}"></p>
	<p>地址：<input name="content" size="60" value="${fn:escapeXml(model.content)}"></p>
	<p>业务系统ID：<input name="businessSystemCode" value="${fn:escapeXml(model.businessSystemCode)}"></p>
	<p>描述：<input name="description" size="60" value="${fn:escapeXml(model.description)}"></p>
	<p>类型：<select name="type">
		<option value="1" ${model.type == '1' ? 'selected' : ''}>目录(视图)</option>
		<option value="2" ${model.type == '2' ? 'selected' : ''}>功能(操作)</option></select></p>
	<p>影响的元数据：<input name="influenceIds" value="${fn:escapeXml(model.influenceIds)}"></p>
	<p>仅超级管理员：<select name="specialAuth">
		<option value="0" ${model.specialAuth == '0' ? 'selected' : ''}>否</option>
		<option value="1" ${model.specialAuth == '1' ? 'selected' : ''}>是</option></select></p>
	<p>校验权限：<select name="isCheckAuth">
		<option value="1" ${model.isCheckAuth == '1' ? 'selected' : ''}>是</option>
		<option value="0" ${model.isCheckAuth == '0' ? 'selected' : ''}>否</option></select></p>
	<p>扩展参数：<input name="extInfo" value="${fn:escapeXml(model.extInfo)}"></p>
	<p>顺序号：<input name="orderNo" value="${fn:escapeXml(model.orderNo)}"></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/right/resource/toIndex.form">返回</a></p>
</form>
<p id="result"></p>
<script>
document.getElementById('edit').onsubmit = function () {
	fetch(this.action, {method: 'POST', body: new URLSearchParams(new FormData(this))})
		.then(function (response) { return response.json(); })
		.then(function (data) { document.getElementById('result').textContent = data.jsonArray === 'success' ? '已保存' : '保存失败'; });
	return false;
};
</script>
</body>
</html>
