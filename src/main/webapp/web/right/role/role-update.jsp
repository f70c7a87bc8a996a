<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色</title></head>
<body>
<h1><c:out value="${empty model.id ? '新增角色' : '编辑角色'}" /></h1>
<form id="roleForm" onsubmit="return false">
	<input type="hidden" name="id" value="<c:out value='${model.id}' />" />
	<input type="hidden" name="nonce" value="<c:out value='${nonce}' />" />
	<input type="hidden" name="token" value="<c:out value='${token}' />" />
	<input type="hidden" name="businessSystemId" value="<c:out value='${model.businessSystemId}' />" />
	<input type="hidden" name="funPerssions" />
	<p>业务系统：<c:out value="${businessSystemName}" /></p>
	<p>分类ID：<input name="catalogId" value="<c:out value='${model.catalogId}' />" /> <c:out value="${model.catalogName}" />
		(<a href="${ctx}/web/roleCatalog/toSelect.form" target="_blank">查看分类</a>)</p>
	<p>名称：<input name="name" value="<c:out value='${model.name}' />" /></p>
	<p>描述：<input name="description" value="<c:out value='${model.description}' />" /></p>
	<p><label><input type="checkbox" name="isPublic" value="true" ${model.isPublic ? 'checked' : ''} /> 公开</label></p>
	<h2>层级(数据范围)授权</h2>
	<p>已授权层级：<input name="layerStrategyId" size="60" value="<c:out value='${model.layerStrategyId}' />" /></p>
	<p>账户(层级ID:账户ID,...;...)：<input name="otherNameIdArr" size="60" value="<c:out value='${model.otherNameIdArr}' />" /></p>
	<p>机构(层级ID:层次码,...;...)：<input name="orgotherNameIdArr" size="60" value="<c:out value='${model.orgotherNameIdArr}' />" /></p>
	<p>编码(层级ID:编码,...;...)：<input name="selectMark" size="60" value="<c:out value='${model.selectMark}' />" /></p>
	<p>改写一个层级：<select name="layerId" onchange="loadLayer(this.value)"><option value="">(不改)</option></select>
		账户ID：<input name="otherNameId" /> 机构ID：<input name="orgotherNameId" /> 编码：<input name="selectedLayerResourceMarks" /></p>
</form>
<h2>功能授权</h2>
<table border="1"><thead><tr><th>层次</th><th>资源</th><th>不授权</th><th>查看</th><th>执行</th></tr></thead><tbody id="functions"></tbody></table>
<h2>服务授权</h2>
<ul id="services"></ul>
<h2>实体授权</h2>
<p><c:out value="${dataPermissions}" /></p>
<p><button onclick="save()">保存</button> <a href="${ctx}/web/right/roleManager/toIndex.form">返回</a></p>
<p id="result"></p>
<script src="${ctx}/web/right/role/role.js" data-ctx="${ctx}"></script>
<script>
var form = document.getElementById('roleForm'), roleId = form.id.value, base = '/web/right/roleManager/';
var params = { roleId: roleId, businessSystemId: form.businessSystemId.value };
post(base + 'getAppResourcePermissionTreeListByRoleId.form', params).then(function (data) {
	document.getElementById('functions').innerHTML = data.rows.map(function (r) {
		var radio = function (v) { return '<td><input type="radio" name="fun_' + esc(r.id) + '" value="' + v + '"' + ((r.value || '') == v ? ' checked' : '') + ' /></td>'; };
		return '<tr data-id="' + esc(r.id) + '"><td>' + esc(r.layerOrder) + '</td><td>' + esc(r.name) + '</td>' + radio('') + radio('view') + radio('exec') + '</tr>';
	}).join('');
});
post(base + 'getServicePermissionTreeListByRoleId.form', { roleId: roleId, id: form.businessSystemId.value }).then(function (data) {
	document.getElementById('services').innerHTML = data.jsonArray.map(function (t) {
		return '<li><label><input type="checkbox" class="service" value="' + esc(t.id) + '"' + (t.checked ? ' checked' : '') + ' /> ' + esc(t.name) + '</label></li>';
	}).join('');
});
post(base + 'getLayerResourcePermissionTreeListByCode.form').then(function (data) {
	data.jsonArray.forEach(function (t) { form.layerId.add(new Option(t.name, t.id)); });
});
function loadLayer(layerId) {
	post(base + 'getAccountAndOrganByLayerId.form', { layerId: layerId, roleId: roleId }).then(function (m) {
		form.otherNameId.value = m.otherNameId || ''; form.orgotherNameId.value = m.orgotherNameId || '';
	});
	post(base + 'getCodeByLayerId.form', { layerId: layerId, roleId: roleId }).then(function (m) { form.selectedLayerResourceMarks.value = m.marks; });
}
function save() {
	var items = [];
	document.querySelectorAll('#functions tr').forEach(function (tr) {
		var checked = tr.querySelector('input:checked');
		if (checked && checked.value) { items.push(tr.getAttribute('data-id') + (checked.value == 'view' ? ':execb' : ':execc')); }
	});
	document.querySelectorAll('input.service:checked').forEach(function (c) { items.push(c.value + ':execc'); });
	form.funPerssions.value = items.join('jsseparate');
	post(base + (roleId ? 'updateData.form' : 'saveData.form'), new FormData(form)).then(show);
}
</script>
</body>
</html>
