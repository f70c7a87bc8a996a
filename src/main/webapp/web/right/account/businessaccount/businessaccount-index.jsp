<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>业务系统管理员</title></head>
<body>
<h1>业务系统管理员</h1>
<c:set var="businessSystemId" value="${fn:escapeXml(param.businessSystemId)}" />
<p><a href="${ctx}/web/right/bussinessAccount/toSelectAccountList.form?businessSystemId=${businessSystemId}">添加管理员</a></p>
<table border="1">
	<thead><tr><th></th><th>登录名</th><th>姓名</th><th>类型</th><th></th></tr></thead>
	<tbody id="admins"></tbody>
</table>
<p><button onclick="post('/web/right/bussinessAccount/deleteDatas.form', { businessSystemId: businessSystemId, accountIds: checked('admins') }).then(listAdmins)">移除勾选的管理员</button></p>
<script src="${ctx}/web/right/account/account.js" data-ctx="${ctx}"></script>
<script>
var businessSystemId = '${businessSystemId}';
function listAdmins() {
	post('/web/right/bussinessAccount/listData.form', { businessSystemId: businessSystemId, page: 1, rows: 50 })
		.then(function (data) { fillGrid('admins', data, ['loginName', 'name', 'type']); });
}
listAdmins();
</script>
</body>
</html>
