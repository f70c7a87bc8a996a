<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>设备</title></head>
<body>
<h1>${empty token ? '新增' : '编辑'}设备</h1>
<form id="equipmentForm">
	<input type="hidden" name="nonce" value="${nonce}">
	<input type="hidden" name="token" value="${token}">
	<input type="hidden" name="id" value="${model.id}">
	<p>名称：<input name="name" value="${model.name}"></p>
	<p>IMEI：<input name="imei" value="${model.imei}"></p>
	<p>启用：<select name="enable"><option value="true">是</option><option value="false" ${model.enable == 'false' ? 'selected' : ''}>否</option></select></p>
	<p>到期日期(yyyy-MM-dd，空为不过期)：<input type="date" name="timeDate" value="${model.timeDate}"></p>
	<p>超级设备：<select name="isSuper"><option value="false">否</option><option value="true" ${model.isSuper ? 'selected' : ''}>是</option></select></p>
	<c:choose>
		<c:when test="${not empty model.accountList}">
			<p>绑定账户：<c:forEach items="${model.accountList}" var="account">
				<label><input type="checkbox" name="account" value="${account.id}">${account.name}</label></c:forEach></p>
		</c:when>
		<c:otherwise><p>绑定账户ID(以,分隔；${model.accountName})：<input name="account" value="${model.account}"></p></c:otherwise>
	</c:choose>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/equipment/toIndex.form">返回</a></p>
</form>
<%@ include file="../basic/basic-form.jspf" %>
<script>
document.getElementById('equipmentForm').onsubmit = function (event) {
	event.preventDefault();
	var base = '${pageContext.request.contextPath}/web/equipment/';
	post(base + '${empty token ? "saveData" : "updateData"}.form', this).then(function (result) { showResult(result, base + 'toIndex.form'); });
};
</script>
</body>
</html>
