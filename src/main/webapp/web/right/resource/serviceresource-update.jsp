<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>服务资源</title></head>
<body>
<h1>服务资源</h1>
<form method="post" action="${pageContext.request.contextPath}/web/right/resource/${empty model.id ? 'save' : 'update'}.form" onsubmit="return send(this)">
	<input type="hidden" name="id" value="${fn:escapeXml(model.id)}">
	<input type="hidden" name="type" value="4">
	<input type="hidden" name="parentId" value="${fn:escapeXml(model.parentId)}">
	<input type="hidden" name="businessSystemCode" value="${fn:escapeXml(model.businessSystemCode)}">
	<input type="hidden" name="isRegister" value="${model.isRegister}">
	<input type="hidden" name="nonce" value="${fn:escapeXml(nonce)}">
	<input type="hidden" name="token" value="${fn:escapeXml(token)}">
	<p>业务系统：<c:out value="${model.businessSystemName}" />(服务地址 <c:out value="${serviceAddress}" />)</p>
	<p>名称：<input name="name" value="${fn:escapeXml(model.name)}"></p>
	<p>服务编号：<input name="code" value="${fn:escapeXml(model.code)}"></p>
	<p>服务地址：<input name="content" size="60" value="${fn:escapeXml(model.content)}"></p>
	<p>描述：<input name="description" size="60" value="${fn:escapeXml(model.description)}"></p>
	<%@ include file="resource-enabled.jspf" %>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/right/resource/toIndex.form">返回</a></p>
</form>
<%@ include file="resource-submit.jspf" %>
</body>
</html>
