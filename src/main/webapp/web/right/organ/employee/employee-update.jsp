<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>员工</title>
<%@ include file="/web/right/organ/organ-common.jspf" %>
</head>
<body>
<h1>${empty model.id ? '新建' : '编辑'}员工</h1>
<form onsubmit="return submitForm(this, '/web/right/employeeManager/${empty model.id ? "saveData" : "updateData"}.form', '/web/right/employeeManager/toIndex.form?orgId=' + encodeURIComponent(this.deptNameId.value))">
	<input type="hidden" name="nonce" value="${fn:escapeXml(nonce)}">
	<input type="hidden" name="token" value="${fn:escapeXml(token)}">
	<input type="hidden" name="empId" value="${fn:escapeXml(model.id)}">
	<input type="hidden" name="orgId" value="${fn:escapeXml(model.deptNameId)}">
	<input type="hidden" name="compNameId" value="${fn:escapeXml(model.compNameId)}">
	<p>部门：<select name="deptNameId" id="deptNameId" onchange="loadStations()"></select></p>
	<p>姓名：<input name="name" value="${fn:escapeXml(model.name)}"></p>
	<p>编号：<input name="code" value="${fn:escapeXml(model.code)}" onchange="checkCode(this.value)"> <span id="codeMessage"></span></p>
	<c:choose>
		<c:when test="${empty model.id}">
			<p>开通帐号：<input type="checkbox" name="openAccount" value="true"> 登录名：<input name="accountName">(初始密码 123456)</p>
		</c:when>
		<c:when test="${model.openAccount}">
			<p>登录名：<input name="accountName" value="${fn:escapeXml(model.accountName)}">
				<input type="hidden" name="accountName" value="${fn:escapeXml(model.accountName)}"></p>
		</c:when>
		<c:otherwise><input type="hidden" name="accountName" value=""></c:otherwise>
	</c:choose>
	<p>主员工：<input type="hidden" name="masterEmployeeId" id="masterEmployeeId" value="${fn:escapeXml(model.masterEmployeeId)}">
		<span id="masterEmployeeName"><c:out value="${model.masterEmployeeName}" /></span>
		<a href="#" onclick="window.open(ctx + '/web/right/employeeManager/toMasterEmployeeList.form?orgId=' + encodeURIComponent(rootId) + '&employeeName=' + encodeURIComponent(document.forms[0].name.value)); return false;">选择</a></p>
	<p>岗位：<span id="stations"></span></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/right/employeeManager/toIndex.form">返回</a></p>
</form>
<p id="message"></p>
<script>
var chosen = '${fn:escapeXml(model.stationIds)}'.split(','), rootId = '';
function selectMasterEmployee(id, name) {
	document.getElementById('masterEmployeeId').value = id;
	document.getElementById('masterEmployeeName').textContent = name;
}
function checkCode(code) {
	send('/web/right/employeeManager/validateCode.form', {code: code, id: '${fn:escapeXml(model.id)}'}).then(function (r) {
		document.getElementById('codeMessage').textContent = r.jsonArray === 'success' ? '' : '员工编号不能重复！';
	});
}
/* 部门的岗位，勾选的为员工已有的 */
function loadStations() {
	send('/web/right/stationManager/getStationTreeListByOrgId.form', {orgId: document.getElementById('deptNameId').value}).then(function (r) {
		var box = document.getElementById('stations');
		box.innerHTML = '';
		(r.jsonArray || []).forEach(function (node) {
			var label = document.createElement('label'), input = document.createElement('input');
			input.type = 'checkbox';
			input.name = 'stationIds';
			input.value = node.id;
			input.checked = chosen.indexOf(node.id) >= 0;
			label.appendChild(input);
			label.appendChild(document.createTextNode(node.name + ' '));
			box.appendChild(label);
		});
	});
}
send('/web/right/organManager/findSubOrganizationList.form').then(function (r) {
	var select = document.getElementById('deptNameId');
	(r.jsonArray || []).forEach(function (node) { select.add(new Option(node.name, node.id)); });
	rootId = r.jsonArray && r.jsonArray.length ? r.jsonArray[0].id : '';
	select.value = '${fn:escapeXml(model.deptNameId)}';
	loadStations();
});
</script>
</body>
</html>
