<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择账户</title></head>
<body>
<%-- 选择账户：有 roleId 时把角色授予勾选的账户，否则把勾选的账户设为超级管理员 --%>
<h1>选择账户</h1>
<form onsubmit="listAccounts(); return false;">关键字 <input id="keyword"> <button>查询</button></form>
<table border="1">
	<thead><tr><th></th><th>登录名</th><th>姓名</th><th>类型</th><th></th></tr></thead>
	<tbody id="accounts"></tbody>
</table>
<p><button onclick="choose()">确定</button></p>
<p id="result"></p>
<script src="${ctx}/web/right/account/account.js" data-ctx="${ctx}"></script>
<script>
var roleId = '${fn:escapeXml(roleId)}', businessSystemId = '${fn:escapeXml(businessSystemId)}';
function listAccounts() {
	post('/web/right/accountManager/searchAccountList.form', { keyword: document.getElementById('keyword').value,
		businessSystemId: businessSystemId, page: 1, rows: 50 }).then(function (data) { fillGrid('accounts', data, ['loginName', 'name', 'type']); });
}
function choose() {
	var ids = checked('accounts');
	(roleId ? post('/web/right/roleManager/roleAuthorizeWithAccount.form', { roleId: roleId, accountIds: ids })
		: post('/web/right/accountManager/saveAdmin.form', { accountIds: ids })).then(show);
}
listAccounts();
</script>
</body>
</html>
