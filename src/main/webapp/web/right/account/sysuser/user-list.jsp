<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>加入已有账户</title></head>
<body>
<h1>加入已有账户</h1>
<form onsubmit="listUsers(); return false;">关键字 <input id="keyword"> <button>查询</button></form>
<table border="1">
	<thead><tr><th></th><th>登录名</th><th>姓名</th><th>类型</th><th></th></tr></thead>
	<tbody id="users"></tbody>
</table>
<p><button onclick="post('/web/right/sysuser/saveUserRel.form', { accountIds: checked('users') }).then(show).then(listUsers)">加入本业务系统</button></p>
<p id="result"></p>
<script src="${ctx}/web/right/account/account.js" data-ctx="${ctx}"></script>
<script>
function listUsers() {
	post('/web/right/sysuser/userListData.form', { keyword: document.getElementById('keyword').value, page: 1, rows: 50 })
		.then(function (data) { fillGrid('users', data, ['loginName', 'name', 'type']); });
}
listUsers();
</script>
</body>
</html>
