<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>岗位</title>
<%@ include file="/web/right/organ/organ-common.jspf" %>
</head>
<body>
<h1>${empty model.id ? '新建' : '编辑'}岗位</h1>
<form onsubmit="return submitForm(this, '/web/right/stationManager/${empty model.id ? "saveDataStation" : "updateDataStation"}.form', '/web/right/organManager/toIndex.form')">
	<input type="hidden" name="nonce" value="${fn:escapeXml(nonce)}">
	<input type="hidden" name="token" value="${fn:escapeXml(token)}">
	<input type="hidden" name="id" value="${fn:escapeXml(model.id)}">
	<input type="hidden" name="departmentNameId" value="${fn:escapeXml(model.departmentNameId)}">
	<p>所属部门：<c:out value="${model.departmentName}" /></p>
	<p>名称：<input name="name" value="${fn:escapeXml(model.name)}"></p>
	<c:choose>
		<c:when test="${empty model.id}"><p>岗位规格：<select name="stationSpecNameId" id="stationSpecNameId"><option value="">(无)</option></select></p></c:when>
		<c:otherwise><p>岗位规格：<c:out value="${model.stationSpecName}" /></p></c:otherwise>
	</c:choose>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/right/organManager/toIndex.form">返回</a></p>
</form>
<p id="message"></p>
<script>
var specs = document.getElementById('stationSpecNameId');
if (specs) {
	send('/web/right/stationSpecManager/listDataStationspec.form').then(function (r) {
		(r.rows || []).forEach(function (spec) { specs.add(new Option(spec.name, spec.id)); });
	});
}
</script>
</body>
</html>
