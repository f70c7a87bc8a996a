<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>物理分组列表</title></head>
<body>
<h1>物理分组列表</h1>
<form id="searchForm">
	名称：<input name="keyword"> <button type="submit">查询</button>
	<a href="#" id="export">导出</a>
	<a href="${pageContext.request.contextPath}/web/jmsphysicaltype/toIndex.form">分组树</a>
</form>
<table border="1">
	<thead><tr><th>名称</th><th>上级</th><th>层次码</th><th colspan="3">操作</th></tr></thead>
	<tbody id="rows"></tbody>
</table>
<%@ include file="../basic-form.jspf" %>
<%@ include file="jms-grid.jspf" %>
<script>
grid('${pageContext.request.contextPath}/web/jmsphysicaltype/', {}, 'namespaceparentIdspacelayerOrder', '名称space上级space层次码',
	function (row, type) {
		cell(row, type.name);
		cell(row, type.parentId);
		cell(row, type.layerOrder);
	});
</script>
</body>
</html>
