<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>登录</title></head>
<body>
<h1>Security 登录</h1>
<form id="loginForm" method="post" action="${pageContext.request.contextPath}/web/right/auth/login.form">
	<p>账户：<input name="loginName"></p>
	<p>密码：<input name="password" type="password"></p>
	<p>验证码：<input name="verificationCode" size="6">
		<img id="captcha" src="${pageContext.request.contextPath}/web/right/verificationCode/loadImage.form" alt="验证码"
			onclick="this.src=this.src.split('?')[0]+'?'+new Date().getTime()"></p>
	<p><button type="submit">登录</button></p>
</form>
<p id="message"></p>
<ul id="systems"></ul>
<script>
document.getElementById('loginForm').onsubmit = function (event) {
	event.preventDefault();
	fetch(this.action, {method: 'POST', body: new URLSearchParams(new FormData(this))})
		.then(function (response) { return response.json(); })
		.then(function (result) {
			var list = document.getElementById('systems');
			list.innerHTML = '';
			if (result.flag !== 'success') {
				document.getElementById('message').textContent = result.errorInfo || '登录失败';
				document.getElementById('captcha').onclick();
				return;
			}
			document.getElementById('message').textContent = '请选择业务系统：';
			(result.systems || []).forEach(function (system) {
				var link = document.createElement('a');
				link.href = '${pageContext.request.contextPath}/web/right/auth/selectSystem.form?id=' + encodeURIComponent(system.id);
				link.textContent = system.name;
				var item = document.createElement('li');
				item.appendChild(link);
				list.appendChild(item);
			});
		});
};
</script>
</body>
</html>
