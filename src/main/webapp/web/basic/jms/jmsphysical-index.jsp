<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>物理节点</title></head>
<body>
<h1>物理节点</h1>
<form id="searchForm">
	名称：<input name="keyword"> <button type="submit">查询</button>
	<a href="${pageContext.request.contextPath}/web/jmsphysical/toNew.form?mainId=${mainId}">新增</a>
	<a href="#" id="export">导出</a>
	<a href="${pageContext.request.contextPath}/web/jmsphysicaltype/toIndex.form">物理分组</a>
</form>
<form id="importForm">
	导入(第1行为标题，A列名称，B列分组ID)：<input type="file" name="file">
	<input type="hidden" name="entityId" value="${mainId}"><input type="hidden" name="entityName" value="JMSPhysical">
	<button type="submit">导入</button>
</form>
<table border="1">
	<thead><tr><th>名称</th><th>分组</th><th>类型</th><th colspan="3">操作</th></tr></thead>
	<tbody id="rows"></tbody>
</table>
<%@ include file="../basic-form.jspf" %>
<%@ include file="jms-grid.jspf" %>
<script>
grid('${pageContext.request.contextPath}/web/jmsphysical/', {mainId: '${mainId}'}, 'namespacemainIdspacephysicalType', '名称space分组space类型',
	function (row, node) {
		cell(row, node.name);
		cell(row, node.mainId);
		cell(row, node.physicalType);
	});
</script>
</body>
</html>
