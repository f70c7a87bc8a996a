<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>单位</title>
<%@ include file="/web/right/organ/organ-common.jspf" %>
</head>
<body>
<h1>${empty model.id ? '新建' : '编辑'}单位</h1>
<form onsubmit="return submitForm(this, '/web/right/organManager/${empty model.id ? "saveDataUnit" : "updateDataUnit"}.form', '/web/right/organManager/toIndex.form')">
	<input type="hidden" name="nonce" value="${fn:escapeXml(nonce)}">
	<input type="hidden" name="token" value="${fn:escapeXml(token)}">
	<input type="hidden" name="id" value="${fn:escapeXml(model.id)}">
	<input type="hidden" name="parentNameId" value="${fn:escapeXml(model.parentNameId)}">
	<input type="hidden" name="layerOrder" value="${fn:escapeXml(model.layerOrder)}">
	<input type="hidden" name="type" value="${fn:escapeXml(model.type)}">
	<p>上级机构：<c:out value="${model.parentName}" /></p>
	<p>名称：<input name="name" value="${fn:escapeXml(model.name)}"></p>
	<p>顺序号：<input name="orderNo" value="${model.orderNo}"></p>
	<p>独立单位：<input type="checkbox" name="isSelf" value="true" ${model.isSelf ? 'checked' : ''}>
		职能类型：<input name="functionTypes" value="${fn:escapeXml(model.functionTypes)}"></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/right/organManager/toIndex.form">返回</a></p>
</form>
<p id="message"></p>
</body>
</html>
