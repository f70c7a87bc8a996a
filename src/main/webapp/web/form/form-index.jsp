<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>表单设计</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>表单设计</h1>
<p>名称：<input id="keyword"> <button onclick="load()">查询</button>
	<a href="${pageContext.request.contextPath}/web/form/toNew.form">新建表单</a>
	<a href="${pageContext.request.contextPath}/web/formstore/toIndex.form">用户表单</a></p>
<table id="forms" border="1"><thead><tr><th>名称</th><th>标识</th><th>每行组数</th><th>状态</th><th>记录时间</th><th>操作</th></tr></thead><tbody></tbody></table>
<p id="message"></p>
<script>
var FORM = '/web/form/';
function go(url) { location.href = ctx + url; }
function act(url, params) { send(url, params).then(function (r) { if (showResult(r)) load(); }); }
function load() {
	send(FORM + 'listData.form', {keyword: document.getElementById('keyword').value}).then(function (r) {
		fillTable('forms', r.rows, ['name', 'identifier', 'columnAmount', function (row) { return row.status == 2 ? '已发布' : '设计中'; }, 'recordDate'], function (row) {
			return [['编辑', function () { go(FORM + 'toEdit.form?id=' + row.id); }],
				['表单项', function () { go('/web/formitem/toIndex.form?formId=' + row.id); }],
				['预览', function () { go(FORM + 'toShow.form?id=' + row.id); }],
				['复制', function () { act(FORM + 'copyData.form', {formId: row.id}); }],
				['发布', function () { act(FORM + 'publish.form', {id: row.id}); }],
				['删除', function () { if (confirm('确定删除？')) act(FORM + 'deleteDatas.form', {id: row.id}); }]];
		});
	});
}
load();
</script>
</body>
</html>
