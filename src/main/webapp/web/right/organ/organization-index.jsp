<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>机构管理</title>
<%@ include file="/web/right/organ/organ-common.jspf" %>
</head>
<body>
<h1>机构管理</h1>
<p><a href="${pageContext.request.contextPath}/index.jsp">返回首页</a>
	<a href="${pageContext.request.contextPath}/web/right/stationSpecManager/toIndex.form">岗位规格</a></p>
<p id="message"></p>
<table><tr><td style="vertical-align:top;width:30%">
	<h3>机构树</h3>
	<div id="tree"></div>
</td><td style="vertical-align:top">
	<h3>当前机构：<span id="current">(请在机构树中选择)</span> <span id="line"></span></h3>
	<p id="actions" style="display:none">
		<a href="#" onclick="return go('/web/right/organManager/toNewUnit.form?parentId=')">新建单位</a>
		<a href="#" onclick="return go('/web/right/organManager/toNewDepartment.form?parentId=')">新建部门</a>
		<a href="#" onclick="return go('/web/right/stationManager/toNewStation.form?parentId=')">新建岗位</a>
		<a href="#" onclick="return go('/web/right/employeeManager/toIndex.form?orgId=')">员工</a>
		<a href="#" onclick="return go('/web/right/employeeManager/toNew.form?id=')">新建员工</a>
	</p>
	<p>查询下级单位：<input id="unitName"> <button onclick="searchUnits()">查询</button></p>
	<h4>下级单位</h4>
	<table id="units" border="1"><thead><tr><th>名称</th><th>层次码</th><th>顺序号</th><th>操作</th></tr></thead><tbody></tbody></table>
	<h4>部门</h4>
	<table id="departments" border="1"><thead><tr><th>名称</th><th>层次码</th><th>顺序号</th><th>操作</th></tr></thead><tbody></tbody></table>
	<h4>岗位</h4>
	<table id="stations" border="1"><thead><tr><th>名称</th><th>操作</th></tr></thead><tbody></tbody></table>
</td></tr></table>
<script>
var current = null;
function go(url) { location.href = ctx + url + encodeURIComponent(current); return false; }
/* 异步树：点名称选中，点 + 展开 */
function loadTree(parentNode, id) {
	send('/web/right/organManager/findOrganizationTree.form', id ? {id: id} : {}).then(function (result) {
		var list = document.createElement('ul');
		(result.jsonArray || []).forEach(function (node) {
			var item = document.createElement('li');
			if (node.isParent) {
				var open = document.createElement('a');
				open.href = '#';
				open.textContent = '+ ';
				open.onclick = function () { if (!item.querySelector('ul')) loadTree(item, node.id); return false; };
				item.appendChild(open);
			}
			var link = document.createElement('a');
			link.href = '#';
			link.textContent = node.name;
			link.onclick = function () { select(node.id, node.name); return false; };
			item.appendChild(link);
			list.appendChild(item);
		});
		parentNode.appendChild(list);
	});
}
function select(id, name) {
	current = id;
	document.getElementById('current').textContent = name;
	document.getElementById('actions').style.display = '';
	send('/web/right/organManager/findOrgPaternalLine.form', {orgId: id}).then(function (r) {
		document.getElementById('line').textContent = '(' + r.line + ')';
	});
	refresh();
}
function orgActions(kind) {
	return function (row) {
		return [['编辑', function () { location.href = ctx + '/web/right/organManager/toEdit' + kind + '.form?id=' + row.id; }],
			['删除', function () { remove('/web/right/organManager/deleteDatas' + kind + '.form', row.id); }],
			['物理删除', function () { remove('/web/right/organManager/deleteDatas' + kind + 'Physical.form', row.id); }]];
	};
}
function remove(url, id) {
	if (confirm('确定删除？')) send(url, {id: id}).then(function (r) { if (showResult(r)) refresh(); });
}
function refresh() {
	send('/web/right/organManager/listDataUnit.form', {parentId: current}).then(function (r) {
		fillTable('units', r.rows, ['name', 'layerOrder', 'orderNo'], orgActions('Unit'));
	});
	send('/web/right/organManager/listDataDepartment.form', {parentId: current}).then(function (r) {
		fillTable('departments', r.rows, ['name', 'layerOrder', 'orderNo'], orgActions('Department'));
	});
	send('/web/right/stationManager/listDataStation.form', {orgId: current}).then(function (r) {
		fillTable('stations', r.rows, ['name'], function (row) {
			return [['编辑', function () { location.href = ctx + '/web/right/stationManager/toEditStation.form?id=' + row.id; }],
				['删除', function () { remove('/web/right/stationManager/deleteDatasStation.form', row.id); }],
				['物理删除', function () { remove('/web/right/stationManager/deleteDatasStationPhysical.form', row.id); }]];
		});
	});
}
function searchUnits() {
	send('/web/right/organManager/searchDataUnit.form', {parentId: current, name: document.getElementById('unitName').value})
		.then(function (r) { fillTable('units', r.rows, ['name', 'layerOrder', 'orderNo'], orgActions('Unit')); });
}
loadTree(document.getElementById('tree'));
</script>
</body>
</html>
