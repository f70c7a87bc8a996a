<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>密钥</title></head>
<body>
<h1>密钥</h1>
<c:set var="fromSystem" value="${fn:contains(requestScope['javax.servlet.forward.request_uri'], '/businesssystem/')}" />
<c:choose>
	<c:when test="${fromSystem}"><c:set var="action" value="${empty model.id ? 'saveAccessTokenData.form' : 'updateAccessTokenData.form'}" /></c:when>
	<c:otherwise><c:set var="action" value="${empty model.id ? 'saveOauthData.form' : 'updateOauthData.form'}" /></c:otherwise>
</c:choose>
<form id="form" action="${action}" method="post">
	<input type="hidden" name="id" value="${model.id}">
	<input type="hidden" name="accountId" value="${model.accountId}">
	<c:choose>
		<c:when test="${fromSystem}"><input type="hidden" name="systemId" value="${model.systemId}"></c:when>
		<c:otherwise><p>业务系统ID：<input name="systemId" value="${fn:escapeXml(model.systemId)}"></p></c:otherwise>
	</c:choose>
	<input type="hidden" name="nonce" value="${nonce}">
	<input type="hidden" name="token" value="${token}">
	<p>业务系统：${fn:escapeXml(model.systemName)}　账户：${fn:escapeXml(model.accountName)}</p>
	<p>访问令牌：${fn:escapeXml(model.accessToken)}　创建时间：<fmt:formatDate value="${model.createTime}" pattern="yyyy-MM-dd HH:mm:ss" /></p>
	<p>有效期(毫秒)：<input name="expireIn" value="${model.expireIn}"></p>
	<button type="submit">保存</button>
</form>
<pre id="message"></pre>
<script>
document.getElementById('form').onsubmit = function () {
	fetch(this.getAttribute('action'), { method: 'POST', credentials: 'same-origin', body: new URLSearchParams(new FormData(this)) })
		.then(function (r) { return r.json(); }).then(function (result) {
			document.getElementById('message').textContent = result.jsonArray === 'success' ? '已保存' : JSON.stringify(result);
		});
	return false;
};
</script>
</body>
</html>
