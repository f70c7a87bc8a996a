<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新增小窗口</title></head>
<body>
<h1>新增小窗口</h1>
<form id="portletForm">
	<p>名称：<input name="name"></p>
	<p>地址：<input name="url" size="60"></p>
	<p>高度：<input name="height" size="6"></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/desktopNavigator/toPortletIndex.form">返回</a></p>
</form>
<%@ include file="../basic-form.jspf" %>
<%@ include file="portlet.jspf" %>
<script>
document.getElementById('portletForm').onsubmit = function (event) {
	event.preventDefault();
	var form = this;
	loadLayout(function (layout) {
		layout.portlets.push({name: form.name.value, url: form.url.value, height: form.height.value});
		saveLayout(layout);
	});
};
</script>
</body>
</html>
