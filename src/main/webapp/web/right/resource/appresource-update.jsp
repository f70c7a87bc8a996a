<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>功能资源</title></head>
<body>
<h1>功能资源</h1>
<form method="post" action="${pageContext.request.contextPath}/web/right/resource/${empty model.id ? 'save' : 'update'}.form" onsubmit="return send(this)">
	<input type="hidden" name="id" value="${fn:escapeXml(model.id)}">
	<input type="hidden" name="parentId" value="${fn:escapeXml(model.parentId)}">
	<input type="hidden" name="businessSystemCode" value="${fn:escapeXml(model.businessSystemCode)}">
	<input type="hidden" name="isRegister" value="${model.isRegister}">
	<input type="hidden" name="nonce" value="${fn:escapeXml(nonce)}">
	<input type="hidden" name="token" value="${fn:escapeXml(token)}">
	<p>业务系统：<c:out value="${model.businessSystemName}" /></p>
	<p>上级：<c:out value="${model.parent}" /></p>
	<p>名称：<input name="name" value="${fn:escapeXml(model.name)}"></p>
	<p>编码：<input name="code" value="${fn:escapeXml(model.code)}"></p>
	<p>类型：<select name="type">
		<option value="1" ${model.type == '1' ? 'selected' : ''}>节点</option>
		<option value="2" ${model.type == '2' ? 'selected' : ''}>操作(须有上级)</option>
		<option value="4" ${model.type == '4' ? 'selected' : ''}>功能(可注册为服务)</option></select></p>
	<p>地址：<input name="content" size="60" value="${fn:escapeXml(model.content)}"> <c:out value="${serviceAddress}" /></p>
	<p>描述：<input name="description" size="60" value="${fn:escapeXml(model.description)}"></p>
	<%@ include file="resource-enabled.jspf" %>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/right/resource/toIndex.form">返回</a></p>
</form>
<%@ include file="resource-submit.jspf" %>
</body>
</html>
