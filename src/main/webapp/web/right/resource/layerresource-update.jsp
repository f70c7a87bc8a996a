<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>层级资源</title></head>
<body>
<h1>层级资源</h1>
<form method="post" action="${pageContext.request.contextPath}/web/right/resource/${empty model.id ? 'saveLayer' : 'updateLayer'}.form" onsubmit="return send(this)">
	<input type="hidden" name="id" value="${fn:escapeXml(model.id)}">
	<input type="hidden" name="type" value="${fn:escapeXml(model.type)}">
	<input type="hidden" name="parentId" value="${fn:escapeXml(model.parentId)}">
	<input type="hidden" name="businessSystemCode" value="${fn:escapeXml(model.businessSystemCode)}">
	<input type="hidden" name="nonce" value="${fn:escapeXml(nonce)}">
	<input type="hidden" name="token" value="${fn:escapeXml(token)}">
	<p>上级：<c:out value="${model.parent}" /></p>
	<p>名称：<input name="name" value="${fn:escapeXml(model.name)}"></p>
	<p>编码：<input name="code" value="${fn:escapeXml(model.code)}" placeholder="${fn:escapeXml(model.watermark)}">(接在上级编码之后)</p>
	<p>字典标识：<input name="mark" value="${fn:escapeXml(model.mark)}"></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/right/resource/toIndex.form">返回</a></p>
</form>
<%@ include file="resource-submit.jspf" %>
</body>
</html>
