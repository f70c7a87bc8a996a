<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>日志规则</title></head>
<body>
<h1>${empty token ? '新增' : '编辑'}日志规则</h1>
<form id="formatForm">
	<input type="hidden" name="nonce" value="${nonce}">
	<input type="hidden" name="token" value="${token}">
	<input type="hidden" name="id" value="${model.id}">
	<p>模块：<input name="moduleName" value="${model.moduleName}"></p>
	<p>类名：<input name="className" value="${model.className}"></p>
	<p>方法名：<input name="methodName" value="${model.methodName}"></p>
	<p>操作类型：<select name="operatorType" class="operatorType" data-value="${model.operatorType}"><option value=""></option></select></p>
	<p>格式(p0…pn 为参数，r 为返回值)：<br><textarea name="format" rows="10" cols="80">${model.format}</textarea></p>
	<p>备注：<textarea name="remark">${model.remark}</textarea></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/logformat/toIndex.form">返回</a></p>
</form>
<%@ include file="../basic-form.jspf" %>
<%@ include file="log-list.jspf" %>
<script>
var base = '${pageContext.request.contextPath}/web/logformat/';
operatorTypes(base + 'listLogFormatsOperateeData.form');
document.getElementById('formatForm').onsubmit = function (event) {
	event.preventDefault();
	post(base + '${empty token ? "saveData" : "updateData"}.form', this).then(function (result) { showResult(result, base + 'toIndex.form'); });
};
</script>
</body>
</html>
