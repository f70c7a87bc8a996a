<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>操作日志</title></head>
<body>
<h1>操作日志</h1>
<form id="searchForm">
	关键字：<input name="keyword"> 操作类型：<select name="operatorType" class="operatorType"><option value="">全部</option></select>
	<button type="submit">查询</button>
	<a href="#" id="export">导出</a>
	<a href="${pageContext.request.contextPath}/web/logformat/toIndex.form">日志规则</a>
</form>
<table border="1">
	<thead><tr><th>时间</th><th>操作人</th><th>模块</th><th>操作类型</th><th>内容</th><th>IP</th><th>操作</th></tr></thead>
	<tbody id="rows"></tbody>
</table>
<%@ include file="../basic-form.jspf" %>
<%@ include file="log-list.jspf" %>
<script>
var base = '${pageContext.request.contextPath}/web/logger/';
operatorTypes(base + 'listLoggersOperateeData.form');
exportLink(base, 'operateTimespaceoperatorspacemodulespaceoperatorTypeNamespacecontentspaceip', '时间space操作人space模块space操作类型space内容spaceIP');
listRows(base, function (row, log) {
	cell(row, log.operateTime);
	cell(row, log.operator);
	cell(row, log.module);
	cell(row, log.operatorTypeName);
	cell(row, log.content);
	cell(row, log.ip);
});
</script>
</body>
</html>
