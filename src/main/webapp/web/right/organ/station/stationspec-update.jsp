<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>岗位规格</title>
<%@ include file="/web/right/organ/organ-common.jspf" %>
</head>
<body>
<h1>${empty model.id ? '新建' : '编辑'}岗位规格</h1>
<form onsubmit="return submitForm(this, '/web/right/stationSpecManager/${empty model.id ? "saveStationspec" : "updateStationspec"}.form', '/web/right/stationSpecManager/toIndex.form')">
	<input type="hidden" name="nonce" value="${fn:escapeXml(nonce)}">
	<input type="hidden" name="token" value="${fn:escapeXml(token)}">
	<input type="hidden" name="id" value="${fn:escapeXml(model.id)}">
	<p>名称：<input name="name" value="${fn:escapeXml(model.name)}"></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/right/stationSpecManager/toIndex.form">返回</a></p>
</form>
<p id="message"></p>
</body>
</html>
