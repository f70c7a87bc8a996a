<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改密码</title></head>
<body>
<h1>修改密码</h1>
<form onsubmit="return change(this)">
	<p>原密码：<input type="password" name="originalPassword"></p>
	<p>新密码：<input type="password" name="newPassword"></p>
	<p>确认新密码：<input type="password" name="confirmPassword"></p>
	<button>确定</button>
</form>
<p id="result"></p>
<script src="${ctx}/web/right/account/account.js" data-ctx="${ctx}"></script>
<script>
function change(form) {
	if (form.newPassword.value !== form.confirmPassword.value) {
		show('两次输入的新密码不同！');
	} else {
		post('/web/right/accountManager/changePassword.form', { originalPassword: form.originalPassword.value, newPassword: form.newPassword.value })
			.then(function (r) { show(r.pass === 'true' ? '密码已修改' : r.message); });
	}
	return false;
}
</script>
</body>
</html>
