<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择主员工</title>
<%@ include file="/web/right/organ/organ-common.jspf" %>
</head>
<body>
<h1>选择主员工：<c:out value="${employeeName}" /></h1>
<table id="employees" border="1">
	<thead><tr><th>编号</th><th>姓名</th><th>单位</th><th>部门</th><th>选择</th></tr></thead><tbody></tbody>
</table>
<p id="message"></p>
<script>
send('/web/right/employeeManager/listMasterEmployeeData.form', {orgId: '${fn:escapeXml(param.orgId)}', employeeName: '${fn:escapeXml(employeeName)}'}).then(function (r) {
	fillTable('employees', r && r.rows, ['code', 'name', 'compName', 'deptName'], function (row) {
		return [['选择', function () {
			send('/web/right/employeeManager/getEmployeeOrgLayer.form', {masterEmployeeId: row.id}).then(function (layer) {
				if (window.opener && window.opener.selectMasterEmployee) window.opener.selectMasterEmployee(row.id, layer.orgLayer);
				window.close();
			});
		}]];
	});
});
</script>
</body>
</html>
