<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>业务实体</title></head>
<body>
<h1>业务实体</h1>
<form method="post" action="${pageContext.request.contextPath}/web/right/resource/${empty model.id ? 'saveEntity' : 'updateEntity'}.form" onsubmit="return send(this)">
	<input type="hidden" name="id" value="${fn:escapeXml(model.id)}">
	<input type="hidden" name="businessSystemCode" value="${fn:escapeXml(model.businessSystemCode)}">
	<input type="hidden" name="layerOrder" value="${fn:escapeXml(model.layerOrder)}">
	<input type="hidden" name="nonce" value="${fn:escapeXml(nonce)}">
	<input type="hidden" name="token" value="${fn:escapeXml(token)}">
	<p>名称：<input name="name" value="${fn:escapeXml(model.name)}"></p>
	<p>编码(实体类名)：<input name="code" size="60" value="${fn:escapeXml(model.code)}"></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/right/resource/toIndex.form">返回</a></p>
</form>
<%@ include file="resource-submit.jspf" %>
</body>
</html>
