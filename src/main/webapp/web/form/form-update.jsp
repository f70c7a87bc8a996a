<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>表单</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>${empty model.id ? '新建' : '编辑'}表单</h1>
<form onsubmit="return submitForm(this, '/web/form/${empty model.id ? 'saveData' : 'updateData'}.form', '/web/form/toIndex.form')">
	<input type="hidden" name="id" value="${fn:escapeXml(model.id)}">
	<input type="hidden" name="formURL" value="${fn:escapeXml(model.formURL)}">
	<input type="hidden" name="nonce" value="${fn:escapeXml(nonce)}">
	<input type="hidden" name="token" value="${fn:escapeXml(token)}">
	<p>名称：<input name="name" value="${fn:escapeXml(model.name)}"></p>
	<p>标识：<input name="identifier" value="${fn:escapeXml(model.identifier)}"></p>
	<p>每行组数：<select name="columnAmount"><c:forEach items="${model.columnAmountMap}" var="o">
		<option value="${o.value}" ${o.value == model.columnAmount ? 'selected' : ''}>${o.key}</option></c:forEach></select></p>
	<p>分类：<select name="formTypeId"><option value=""></option><c:forEach items="${model.formTypeMap}" var="o">
		<option value="${o.value}" ${o.value == model.formTypeId ? 'selected' : ''}>${o.key}</option></c:forEach></select></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/form/toIndex.form">返回</a></p>
</form>
<p id="message"></p>
</body>
</html>
