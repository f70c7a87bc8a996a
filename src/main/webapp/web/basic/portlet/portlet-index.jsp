<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>桌面小窗口</title></head>
<body>
<h1>桌面小窗口</h1>
<form id="layoutForm">
	布局：<input name="layout"> 列数：<input name="colNum" size="3">
	<button type="submit">保存布局</button>
	<a href="${pageContext.request.contextPath}/web/desktopNavigator/toAddPortlet.form">新增小窗口</a>
</form>
<table border="1">
	<thead><tr><th>名称</th><th>地址</th><th>高度</th><th colspan="3">操作</th></tr></thead>
	<tbody id="rows"></tbody>
</table>
<h2>桌面导航</h2>
<ul id="navigator"></ul>
<%@ include file="../basic-form.jspf" %>
<%@ include file="portlet.jspf" %>
<script>
loadLayout(function (layout) {
	var form = document.getElementById('layoutForm');
	form.layout.value = layout.layout || '';
	form.colNum.value = layout.colNum || '';
	var body = document.getElementById('rows');
	layout.portlets.forEach(function (portlet, index) {
		var row = body.insertRow();
		cell(row, portlet.name);
		cell(row, portlet.url);
		cell(row, portlet.height);
		link(row, '编辑', function () { location.href = portletBase + 'toUpdatePortlet.form?id=' + portlet.id; });
		link(row, '上移', function () {
			if (index > 0) { layout.portlets.splice(index - 1, 0, layout.portlets.splice(index, 1)[0]); saveLayout(layout); }
		});
		link(row, '删除', function () { layout.portlets.splice(index, 1); saveLayout(layout); });
	});
	form.onsubmit = function (event) {
		event.preventDefault();
		layout.layout = form.layout.value;
		layout.colNum = form.colNum.value;
		saveLayout(layout);
	};
});
fetch(portletBase + 'listForVerticalDesktopNavigator.form').then(function (response) { return response.json(); }).then(function (result) {
	result.jsonArray.forEach(function (menu) {
		var item = document.createElement('li');
		item.textContent = '\u3000'.repeat(menu.layer.length / 4 - 1) + menu.name + (menu.url ? '(' + menu.url + ')' : '');
		document.getElementById('navigator').appendChild(item);
	});
});
</script>
</body>
</html>
