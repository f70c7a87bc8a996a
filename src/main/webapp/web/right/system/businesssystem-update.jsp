<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>业务系统</title></head>
<body>
<h1>业务系统</h1>
<form id="form" action="${empty model.id ? 'saveData.form' : 'updateData.form'}" method="post">
	<input type="hidden" name="id" value="${model.id}">
	<input type="hidden" name="nonce" value="${nonce}">
	<input type="hidden" name="token" value="${token}">
	<p>名称：<input name="name" value="${fn:escapeXml(model.name)}" ${readonly ? 'disabled' : ''}></p>
	<p>编码：<input name="code" value="${fn:escapeXml(model.code)}" ${readonly ? 'disabled' : ''}></p>
	<p>服务地址：<input name="serviceAddress" value="${fn:escapeXml(model.serviceAddress)}" size="60" ${readonly ? 'disabled' : ''}></p>
	<p>设备登录校验IMEI：<select name="isImei" ${readonly ? 'disabled' : ''}>
		<c:forEach items="${model.isImeiMap}" var="option">
			<option value="${option.value}" ${option.value == model.isImei ? 'selected' : ''}>${option.key}</option>
		</c:forEach>
	</select></p>
	<p>所属机构ID：<input name="orgId" value="${fn:escapeXml(model.orgId)}" ${readonly ? 'disabled' : ''}> ${fn:escapeXml(model.orgName)}</p>
	<c:if test="${withAccount}">
		<input type="hidden" name="isNewAccount" value="${model.isNewAccount}">
		<input type="hidden" name="accountId" value="${model.accountId}">
		<p>系统账户登录名：<input name="accountName" value="${fn:escapeXml(model.accountName)}"></p>
		<p>系统账户密码：<input type="password" name="accountPassword" placeholder="${empty model.accountId ? '' : '不修改请留空'}"></p>
	</c:if>
	<c:if test="${!readonly}"><button type="submit">保存</button></c:if>
	<a href="toIndex.form">返回</a>
</form>
<pre id="message"></pre>
<script>
document.getElementById('form').onsubmit = function () {
	var form = this, data = new URLSearchParams(new FormData(form));
	fetch('validateName.form?' + new URLSearchParams({ name: form.elements['name'].value, id: form.elements['id'].value }), { credentials: 'same-origin' })
		.then(function (r) { return r.text(); }).then(function (check) {
			if (check !== 'success') {
				document.getElementById('message').textContent = '名称已存在';
				return;
			}
			fetch(form.getAttribute('action'), { method: 'POST', credentials: 'same-origin', body: data }).then(function (r) { return r.json(); })
				.then(function (result) {
					if (result.jsonArray === 'success') {
						location.href = 'toIndex.form';
					} else {
						document.getElementById('message').textContent = JSON.stringify(result);
					}
				});
		});
	return false;
};
</script>
</body>
</html>
