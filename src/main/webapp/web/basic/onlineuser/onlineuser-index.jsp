<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>在线用户</title></head>
<body>
<h1>在线用户</h1>
<p><a href="${pageContext.request.contextPath}/index.jsp">返回首页</a></p>
<table border="1">
	<thead><tr><th>账户</th><th>登录名</th><th>业务系统</th><th>IP</th><th>会话</th><th>操作</th></tr></thead>
	<tbody id="rows"></tbody>
</table>
<%@ include file="../basic-form.jspf" %>
<script>
var base = '${pageContext.request.contextPath}/web/onlineuser/';
function load() {
	post(base + 'listData.form').then(function (result) {
		var body = document.getElementById('rows');
		body.innerHTML = '';
		result.rows.forEach(function (user) {
			var row = body.insertRow();
			[user.accountName, user.loginName, user.systemName, user.remoteAddr, user.id].forEach(function (text) { cell(row, text); });
			link(row, '强制下线', function () { post(base + 'deleteDatas.form', {id: user.id}).then(load); });
		});
	});
}
load();
</script>
</body>
</html>
