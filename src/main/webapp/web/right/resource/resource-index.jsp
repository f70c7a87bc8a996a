<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>资源管理</title></head>
<body>
<h1>资源管理</h1>
<p><a href="${pageContext.request.contextPath}/index.jsp">返回首页</a></p>
<h2>功能资源</h2><table id="app" border="1"></table>
<h2>层级资源</h2><table id="layer" border="1"></table>
<h2>业务实体</h2><table id="entity" border="1"></table>
<h2>查找资源</h2>
<form id="search"><input name="keyName"> <button type="submit">查找</button></form>
<table id="found" border="1"></table>
<h2>注解扫描</h2>
<form id="scan">类目录：<input name="classPath" size="60" value="${fn:escapeXml(pageContext.servletContext.getRealPath('/WEB-INF/classes'))}">
	库目录(可空)：<input name="libPath" size="40"> <button type="submit">扫描</button></form>
<form id="annoSearch"><input name="keyName"> <button type="submit">按名称查找</button></form>
<table id="anno" border="1"></table>
<script>
var ctx = '${pageContext.request.contextPath}/web/right/';
var superAdmin = '${isSuperAdmin}' === 'true';
// 各类型节点的操作：[文字, 打开的页面(带 ?) 或以 POST 调用的处理]
var del = ['删除', 'resource/deleteData.form'], edit = ['编辑', 'resource/toEdit.form?id={id}'], sub = ['新增下级', 'resource/toNew.form?type=2&pId={id}'];
var appActions = {'0': [['新增', 'resource/toNew.form?type=1&pId={id}&businessSysCode={id}'], ['新增服务', 'resource/toServiceNew.form?pId={id}']],
	'1': [sub, edit, del], '2': [sub, edit, del], '4': [sub, ['编辑', 'resource/toServiceEdit.form?id={id}'], del, ['注册', 'resource/register.form']]};
var layerActions = {'0': [['新增', 'resource/toLayerNew.form?businessSysCode={id}&type=1']],
	'3': [['新增下级', 'resource/toLayerNew.form?pId={id}&businessSysCode={businessSystemCode}'], ['编辑', 'resource/toLayerEdit.form?id={id}'], ['删除', 'resource/deleteLayerData.form']]};
layerActions['5'] = layerActions['3'];
var entityActions = {'0': [['新增实体', 'resource/toEntityNew.form?businessSystemCode={id}']],
	'6': [['新增属性', 'resource/toPropertyNew.form?entityId={id}'], ['编辑', 'resource/toEntityEdit.form?id={id}'], ['删除', 'resource/deleteEntityData.form']],
	'7': [['编辑', 'resource/toPropertyEdit.form?id={id}'], ['删除', 'resource/deletePropertyData.form']]};
var annoActions = {'*': [['编辑', 'annotationManager/toEdit.form?id={id}']]};
function post(url, params) {
	return fetch(ctx + url, {method: 'POST', body: new URLSearchParams(params)}).then(function (response) { return response.json(); });
}
function show(id, rows, actions, reload) {
	var table = document.getElementById(id);
	table.innerHTML = '<tr><th>名称</th><th>编码</th><th>类型</th><th>地址</th><th>操作</th></tr>';
	rows.forEach(function (row) {
		var tr = table.insertRow();
		[new Array((row.level || 0) + 1).join('\u3000') + row.name, row.code, row.type, row.content].forEach(function (text) { tr.insertCell().textContent = text || ''; });
		var cell = tr.insertCell();
		(actions[row.type] || actions['*'] || []).forEach(function (action) {
			if (!superAdmin && action[0].indexOf('新增') === 0) return;
			var link = document.createElement('a');
			link.textContent = action[0];
			link.href = ctx + action[1].replace(/\{(\w+)\}/g, function (all, key) { return encodeURIComponent(row[key] || ''); });
			if (action[1].indexOf('?') < 0) link.onclick = function () {
				if (confirm(action[0] + ' ' + row.name + '？')) post(action[1], {id: row.id, resourceId: row.id}).then(function (data) { alert(JSON.stringify(data.jsonArray)); reload(); });
				return false;
			};
			cell.appendChild(link);
			cell.appendChild(document.createTextNode(' '));
		});
	});
}
function tree(id, url, params, actions) {
	var reload = function () { post(url, params).then(function (data) { show(id, data.rows, actions, reload); }); };
	reload();
}
tree('app', 'resource/listDataByTypes.form', {types: '1,2,4'}, appActions);
tree('layer', 'resource/layerResourcelistData.form', {}, layerActions);
tree('entity', 'resource/entityResourcelistData.form', {}, entityActions);
tree('anno', 'annotationManager/toListAnnoData.form', {}, annoActions);
function form(id, url, table, actions) {
	document.getElementById(id).onsubmit = function () {
		var params = new FormData(this);
		post(url, params).then(function (data) { show(table, data.rows, actions, function () {}); });
		return false;
	};
}
form('search', 'resource/listDataResource.form', 'found', appActions);
form('scan', 'annotationManager/toGenerateAnnoData.form', 'anno', annoActions);
form('annoSearch', 'annotationManager/toSearchAnnoData.form', 'anno', annoActions);
</script>
</body>
</html>
