<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>表单项</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<c:set var="formId" value="${empty model.formId ? param.formId : model.formId}"/>
<h1>${empty model.id ? '新建' : '编辑'}表单项</h1>
<form onsubmit="return submitForm(this, '/web/formitem/${empty model.id ? 'saveData' : 'updateData'}.form', '/web/formitem/toIndex.form?formId=${fn:escapeXml(formId)}')">
	<input type="hidden" name="id" value="${fn:escapeXml(model.id)}">
	<input type="hidden" name="formId" value="${fn:escapeXml(formId)}">
	<input type="hidden" name="nonce" value="${fn:escapeXml(nonce)}">
	<input type="hidden" name="token" value="${fn:escapeXml(token)}">
	<p>名称：<input name="name" value="${fn:escapeXml(model.name)}"></p>
	<p>标识(field01-field10)：<input name="identifier" value="${fn:escapeXml(model.identifier)}" ${empty model.id ? '' : 'readonly'}></p>
	<p>输入方式：<select name="inputType"><c:forEach items="${model.inputTypeMap}" var="o">
		<option value="${o.value}" ${o.value == model.inputType ? 'selected' : ''}>${o.key}</option></c:forEach></select></p>
	<p>校验规则：<select name="checkRule"><option value=""></option><c:forEach items="${model.checkRuleMap}" var="o">
		<option value="${o.value}" ${o.value == model.checkRule ? 'selected' : ''}>${o.key}</option></c:forEach></select></p>
	<p>所占组数：<select name="columnAmount"><c:forEach items="${model.columnAmountMap}" var="o">
		<option value="${o.value}" ${o.value == model.columnAmount ? 'selected' : ''}>${o.key}</option></c:forEach></select></p>
	<p>提示：<input name="promptMsg" value="${fn:escapeXml(model.promptMsg)}"></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/formitem/toIndex.form?formId=${fn:escapeXml(formId)}">返回</a></p>
</form>
<p id="message"></p>
</body>
</html>
