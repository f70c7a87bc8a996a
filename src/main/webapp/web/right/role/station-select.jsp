<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>授予岗位</title></head>
<body>
<h1>把角色授予岗位</h1>
<form id="stationForm" onsubmit="return false">
	<input type="hidden" name="roleId" value="<c:out value='${roleId}' />" />
	<p>岗位ID(多个以逗号分隔)：<input name="stationIds" size="60" /></p>
	<p><button onclick="grant('roleAuthorizeWithStation.form', 'stationIds')">授予</button>
		<button onclick="grant('roleClearWithStation.form', 'id')">收回</button></p>
</form>
<p id="result"></p>
<p><a href="${ctx}/web/right/roleManager/toIndex.form">返回</a></p>
<script src="${ctx}/web/right/role/role.js" data-ctx="${ctx}"></script>
<script>
function grant(url, name) {
	var form = document.getElementById('stationForm'), params = [['roleId', form.roleId.value]];
	form.stationIds.value.split(',').forEach(function (id) { if (id.trim()) { params.push([name, id.trim()]); } });
	post('/web/right/roleManager/' + url, params).then(show);
}
</script>
</body>
</html>
