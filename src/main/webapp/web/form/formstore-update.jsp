<%@ page contentType="text/html;charset=UTF-8" import="framework.basic.domain.Form,framework.form.util.FormUtils" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${form.name}</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>${form.name}</h1>
<form id="store" onsubmit="return submitForm(this, '/web/formstore/${empty model.id ? 'saveData' : 'updateData'}.form', '/web/formstore/toIndex.form')">
	<input type="hidden" name="id" value="${fn:escapeXml(model.id)}">
	<input type="hidden" name="formId" value="${fn:escapeXml(form.id)}">
	<input type="hidden" name="status" value="${fn:escapeXml(model.status)}">
	<input type="hidden" name="bpmId" value="${fn:escapeXml(model.bpmId)}">
	<input type="hidden" name="processDefId">
	<input type="hidden" name="nonce" value="${fn:escapeXml(nonce)}">
	<input type="hidden" name="token" value="${fn:escapeXml(token)}">
	<%= FormUtils.getPageStr((Form) request.getAttribute("form")) %>
	<p><button type="submit">保存</button>
		<button type="button" onclick="window.open(ctx + '/web/formstore/toSelectProcess.form?formId=${form.id}', 'process', 'width=400,height=300')">提交流程</button>
		<a href="${pageContext.request.contextPath}/web/formstore/toIndex.form">返回</a></p>
</form>
<%-- 记录的值(编辑时)填入输入项；必填项(校验规则 1)由浏览器先查 --%>
<c:forEach items="${form.formItems}" var="item"><input type="hidden" class="value" data-name="${item.identifier}" value="${fn:escapeXml(model[item.identifier])}"></c:forEach>
<p id="message"></p>
<script>
var form = document.getElementById('store');
document.querySelectorAll('input.value').forEach(function (value) {
	Array.prototype.forEach.call(form.querySelectorAll('[name="' + value.dataset.name + '"]'), function (input) {
		if (input.type === 'checkbox' || input.type === 'radio') input.checked = value.value.split(',').indexOf(input.value) >= 0;
		else input.value = value.value;
	});
});
form.querySelectorAll('[data-validation-engine*=required]:not([type=checkbox])').forEach(function (input) { input.required = true; });
/* 流程选择窗口选定后调用 */
function submitProcess(key) {
	form.processDefId.value = key;
	submitForm(form, '/web/formstore/submitForm.form', '/web/formstore/toIndex.form');
}
</script>
</body>
</html>
