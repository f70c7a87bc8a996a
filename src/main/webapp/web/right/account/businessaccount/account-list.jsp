<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择业务系统管理员</title></head>
<body>
<h1>选择业务系统管理员</h1>
<c:set var="businessSystemId" value="${fn:escapeXml(param.businessSystemId)}" />
<form onsubmit="listAccounts(); return false;">关键字 <input id="keyword"> <button>查询</button></form>
<table border="1">
	<thead><tr><th></th><th>登录名</th><th>姓名</th><th>类型</th><th></th></tr></thead>
	<tbody id="accounts"></tbody>
</table>
<p><button onclick="post('/web/right/bussinessAccount/saveData.form', { businessSystemId: businessSystemId, accountIds: checked('accounts') }).then(show).then(listAccounts)">设为管理员</button>
	<a href="${ctx}/web/right/bussinessAccount/toIndex.form?businessSystemId=${businessSystemId}">返回</a></p>
<p id="result"></p>
<script src="${ctx}/web/right/account/account.js" data-ctx="${ctx}"></script>
<script>
var businessSystemId = '${businessSystemId}';
function listAccounts() {
	post('/web/right/bussinessAccount/accountsList.form', { businessSystemId: businessSystemId, keyword: document.getElementById('keyword').value,
		page: 1, rows: 50 }).then(function (data) { fillGrid('accounts', data, ['loginName', 'name', 'type']); });
}
listAccounts();
</script>
</body>
</html>
