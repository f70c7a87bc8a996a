<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>表单项</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>表单项：${form.name}(每行 ${form.columnAmount} 组)</h1>
<p><a href="${pageContext.request.contextPath}/web/formitem/toNew.form?formId=${form.id}">新建表单项</a>
	<a href="${pageContext.request.contextPath}/web/form/toIndex.form">返回</a></p>
<table id="items" border="1"><thead><tr><th>名称</th><th>标识</th><th>输入方式</th><th>校验规则</th><th>所占组数</th><th>操作</th></tr></thead><tbody></tbody></table>
<p id="message"></p>
<script>
var ITEM = '/web/formitem/';
function load() {
	send(ITEM + 'listData.form', {formId: '${form.id}'}).then(function (r) {
		fillTable('items', r.rows, ['name', 'identifier', 'inputType', 'checkRule', 'columnAmount'], function (row) {
			return [['编辑', function () { location.href = ctx + ITEM + 'toEdit.form?id=' + row.id; }],
				['条目', function () { location.href = ctx + '/web/formitembar/toIndex.form?formItemId=' + row.id; }],
				['删除', function () { if (confirm('确定删除？')) send(ITEM + 'deleteDatas.form', {id: row.id}).then(function (r) { if (showResult(r)) load(); }); }]];
		});
	});
}
load();
</script>
</body>
</html>
