<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑小窗口</title></head>
<body>
<h1>编辑小窗口：<c:out value="${model.name}"/></h1>
<form id="portletForm">
	<input type="hidden" name="id" value="${model.id}">
	<p>地址：<input name="url" size="60" value="${model.url}"></p>
	<p>高度：<input name="height" size="6" value="${model.height}"></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/desktopNavigator/toPortletIndex.form">返回</a></p>
</form>
<%@ include file="../basic-form.jspf" %>
<%@ include file="portlet.jspf" %>
<script>
loadLayout(function (layout) {
	var form = document.getElementById('portletForm');
	layout.portlets.forEach(function (portlet) {
		if (portlet.id === form.id.value) { form.url.value = portlet.url || ''; form.height.value = portlet.height || ''; }
	});
});
document.getElementById('portletForm').onsubmit = function (event) {
	event.preventDefault();
	var form = this;
	loadLayout(function (layout) {
		var portlet = {id: form.id.value, url: form.url.value, height: form.height.value};
		post(portletBase + 'updatePortletData.form', {protlet: JSON.stringify(portlet), protlets: JSON.stringify(layout)})
			.then(function (result) { showResult(result, portletBase + 'toPortletIndex.form'); });
	});
};
</script>
</body>
</html>
