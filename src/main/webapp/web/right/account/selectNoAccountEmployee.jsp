<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择员工(未开账户)</title></head>
<body>
<h1>选择员工(未开账户)</h1>
<table border="1">
	<thead><tr><th></th><th>姓名</th><th>编号</th><th>部门</th><th></th></tr></thead>
	<tbody id="employees"></tbody>
</table>
<script src="${ctx}/web/right/account/account.js" data-ctx="${ctx}"></script>
<script>
/* 把选中的员工填回打开本页的表单(employee 与 employeeName) */
function pick(id, name) {
	var doc = window.opener && window.opener.document;
	if (doc) {
		doc.getElementsByName('employee')[0].value = id;
		doc.getElementById('employeeName').textContent = name;
		window.close();
	}
	return false;
}
post('/web/right/employeeManager/listDataEmployeeManager.form', { page: 1, rows: 100 }).then(function (data) {
	fillGrid('employees', data, ['name', 'code', 'deptName'], function (r) {
		return '<a href="#" onclick="return pick(this.dataset.id, this.dataset.name)" data-id="' + esc(r.id) + '" data-name="' + esc(r.name) + '">选择</a>';
	});
});
</script>
</body>
</html>
