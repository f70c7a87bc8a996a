<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>表单项条目</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>表单项条目</h1>
<p><a href="${pageContext.request.contextPath}/web/formitembar/toNew.form?formItemId=${fn:escapeXml(param.formItemId)}">新建条目</a>
	<a href="javascript:history.back()">返回</a></p>
<%-- 在表格中直接改文字与值、加行，批量保存 --%>
<table id="bars" border="1"><thead><tr><th>文字</th><th>值</th><th>操作</th></tr></thead><tbody></tbody></table>
<p><button onclick="addRow({})">加一行</button> <button onclick="submitAll()">批量保存</button></p>
<p id="message"></p>
<script>
var BAR = '/web/formitembar/', formItemId = '${fn:escapeXml(param.formItemId)}';
function addRow(bar) {
	var tr = document.querySelector('#bars tbody').insertRow();
	tr.dataset.id = bar.id || '';
	['text', 'val'].forEach(function (name) { var input = document.createElement('input'); input.name = name; input.value = bar[name] || ''; tr.insertCell().appendChild(input); });
	var cell = tr.insertCell();
	if (bar.id) {
		cell.innerHTML = '<a href="' + ctx + BAR + 'toEdit.form?id=' + bar.id + '">编辑</a> <a href="#">删除</a>';
		cell.lastChild.onclick = function () { if (confirm('确定删除？')) send(BAR + 'deleteDatas.form', {id: bar.id}).then(function (r) { if (showResult(r)) load(); }); return false; };
	}
}
function submitAll() {
	var rows = Array.prototype.map.call(document.querySelectorAll('#bars tbody tr'), function (tr) {
		return JSON.stringify({id: tr.dataset.id, text: tr.querySelector('[name=text]').value, val: tr.querySelector('[name=val]').value, formItemId: formItemId});
	});
	send(BAR + 'submitData.form', {formItemBarData: rows.join(',')}).then(function (r) { if (showResult(r)) load(); });
}
function load() {
	document.querySelector('#bars tbody').innerHTML = '';
	send(BAR + 'listData.form', {formItemId: formItemId}).then(function (r) { r.rows.forEach(addRow); });
}
load();
</script>
</body>
</html>
