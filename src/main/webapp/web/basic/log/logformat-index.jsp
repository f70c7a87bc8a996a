<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>日志规则</title></head>
<body>
<h1>日志规则</h1>
<form id="searchForm">
	关键字：<input name="keyword"> 操作类型：<select name="operatorType" class="operatorType"><option value="">全部</option></select>
	<button type="submit">查询</button>
	<a href="${pageContext.request.contextPath}/web/logformat/toNew.form">新增</a>
	<a href="#" id="export">导出</a>
	<a href="${pageContext.request.contextPath}/web/logger/toIndex.form">操作日志</a>
</form>
<table border="1">
	<thead><tr><th>模块</th><th>类名</th><th>方法名</th><th>操作类型</th><th>备注</th><th colspan="3">操作</th></tr></thead>
	<tbody id="rows"></tbody>
</table>
<%@ include file="../basic-form.jspf" %>
<%@ include file="log-list.jspf" %>
<script>
var base = '${pageContext.request.contextPath}/web/logformat/';
operatorTypes(base + 'listLogFormatsOperateeData.form');
exportLink(base, 'moduleNamespaceclassNamespacemethodNamespaceoperatorTypeNamespaceremark', '模块space类名space方法名space操作类型space备注');
listRows(base, function (row, format) {
	cell(row, format.moduleName);
	cell(row, format.className);
	cell(row, format.methodName);
	cell(row, format.operatorTypeName);
	cell(row, format.remark);
	link(row, '查看', function () { location.href = base + 'toShow.form?id=' + format.id; });
	link(row, '编辑', function () { location.href = base + 'toEdit.form?id=' + format.id; });
});
</script>
</body>
</html>
