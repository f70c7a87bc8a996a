<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>岗位规格管理</title>
<%@ include file="/web/right/organ/organ-common.jspf" %>
</head>
<body>
<h1>岗位规格管理</h1>
<p><a href="${pageContext.request.contextPath}/web/right/organManager/toIndex.form">机构管理</a>
	<a href="${pageContext.request.contextPath}/web/right/stationSpecManager/toNewStationspec.form">新建岗位规格</a></p>
<p>名称：<input id="keyName"> <button onclick="load()">查询</button></p>
<table id="specs" border="1"><thead><tr><th>名称</th><th>记录者</th><th>记录时间</th><th>操作</th></tr></thead><tbody></tbody></table>
<p id="message"></p>
<script>
function load() {
	send('/web/right/stationSpecManager/listDataStationspec.form', {keyName: document.getElementById('keyName').value}).then(function (r) {
		fillTable('specs', r.rows, ['name', 'recorder', 'recordDate'], function (row) {
			return [['编辑', function () { location.href = ctx + '/web/right/stationSpecManager/toEditStationspec.form?id=' + row.id; }],
				['删除', function () { remove('deleteDataStationspec', row.id); }], ['物理删除', function () { remove('deleteDataStationspecPhysical', row.id); }]];
		});
	});
}
function remove(handler, id) {
	if (confirm('确定删除？')) send('/web/right/stationSpecManager/' + handler + '.form', {id: id}).then(function (r) { if (showResult(r)) load(); });
}
load();
</script>
</body>
</html>
