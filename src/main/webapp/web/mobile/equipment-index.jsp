<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>设备管理</title></head>
<body>
<h1>设备管理</h1>
<form id="searchForm">
	账户姓名：<input name="keyword"> <button type="submit">查询</button>
	<a href="${pageContext.request.contextPath}/web/equipment/toNew.form">新增</a>
	<a href="#" id="export">导出</a>
	<a href="${pageContext.request.contextPath}/index.jsp">返回首页</a>
</form>
<form id="importForm">
	导入(第1行为标题，A列设备名称)：<input type="file" name="file"><input type="hidden" name="entityName" value="Equipment">
	<button type="submit">导入</button>
</form>
<table border="1">
	<thead><tr><th>名称</th><th>IMEI</th><th>绑定账户</th><th>状态</th><th colspan="3">操作</th></tr></thead>
	<tbody id="rows"></tbody>
</table>
<%@ include file="../basic/basic-form.jspf" %>
<%@ include file="../basic/jms/jms-grid.jspf" %>
<script>
grid('${pageContext.request.contextPath}/web/equipment/', {}, 'namespaceimeispaceaccountName', '名称spaceIMEIspace绑定账户',
	function (row, equipment) {
		cell(row, equipment.name);
		cell(row, equipment.imei);
		cell(row, equipment.accountName);
		cell(row, equipment.identification);
	});
</script>
</body>
</html>
