<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>模块</title></head>
<body>
<h1>模块</h1>
<form id="form" action="${empty model.id ? 'saveData.form' : 'updateData.form'}" method="post">
	<input type="hidden" name="id" value="${model.id}">
	<input type="hidden" name="parentId" value="${model.parentId}">
	<input type="hidden" name="businessSystemId" value="${model.businessSystemId}">
	<input type="hidden" name="enabled" value="${model.enabled}">
	<input type="hidden" name="recorder" value="${model.recorder}">
	<input type="hidden" name="recordDate" value="<fmt:formatDate value="${model.recordDate}" pattern="yyyy-MM-dd HH:mm:ss" />">
	<input type="hidden" name="nonce" value="${nonce}">
	<input type="hidden" name="token" value="${token}">
	<p>名称：<input name="name" value="${fn:escapeXml(model.name)}"></p>
	<p>图标：<select name="icon"><option value=""></option><c:forEach items="${iconArray}" var="icon">
		<option value="${icon}" ${icon == model.icon ? 'selected' : ''}>&${icon} ${icon}</option></c:forEach></select></p>
	<p>颜色：<input name="color" value="${fn:escapeXml(model.color)}"></p>
	<p>顺序：<input name="orderNo" value="${model.orderNo}"></p>
	<button type="submit">保存</button> <a href="toIndex.form">返回</a>
</form>
<pre id="message"></pre>
<script>
document.getElementById('form').onsubmit = function () {
	fetch(this.getAttribute('action'), { method: 'POST', credentials: 'same-origin', body: new URLSearchParams(new FormData(this)) })
		.then(function (r) { return r.json(); }).then(function (result) {
			if (result.jsonArray === 'success') {
				location.href = '${pageContext.request.contextPath}/web/right/module/toIndex.form';
			} else {
				document.getElementById('message').textContent = JSON.stringify(result);
			}
		});
	return false;
};
</script>
</body>
</html>
