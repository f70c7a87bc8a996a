<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>表单项条目</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<c:set var="formItemId" value="${fn:escapeXml(empty model.formItemId ? param.formItemId : model.formItemId)}"/>
<h1>${empty model.id ? '新建' : '编辑'}条目</h1>
<%-- 新增时返回 {"jsonArray":"sucess","id":新 id} --%>
<form onsubmit="send('/web/formitembar/${empty model.id ? 'saveData' : 'updateData'}.form', new FormData(this)).then(function (r) {
	if (r.id || showResult(r)) location.href = ctx + '/web/formitembar/toIndex.form?formItemId=${formItemId}'; }); return false;">
	<input type="hidden" name="id" value="${fn:escapeXml(model.id)}">
	<input type="hidden" name="formItemId" value="${formItemId}">
	<input type="hidden" name="nonce" value="${fn:escapeXml(nonce)}">
	<p>文字：<input name="text" value="${fn:escapeXml(model.text)}"></p>
	<p>值：<input name="val" value="${fn:escapeXml(model.val)}"></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/formitembar/toIndex.form?formItemId=${formItemId}">返回</a></p>
</form>
<p id="message"></p>
</body>
</html>
