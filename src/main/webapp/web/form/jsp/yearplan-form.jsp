<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>年度计划</title></head>
<body>
<%-- 年度计划表单(只读) --%>
<h1>年度计划</h1>
<table border="1">
	<tr><th>名称</th><td>${fn:escapeXml(yearplan.name)}</td></tr>
	<tr><th>年度</th><td>${fn:escapeXml(yearplan.planYear)}</td></tr>
	<tr><th>类型</th><td>${fn:escapeXml(yearplan.prop1)}</td></tr>
	<tr><th>内容</th><td>${fn:escapeXml(yearplan.content)}</td></tr>
	<tr><th>状态</th><td>${yearplan.state == '1' ? '审批中' : yearplan.state == '2' ? '已通过' : yearplan.state == '3' ? '已驳回' : '未提交'}</td></tr>
</table>
<p><a href="${pageContext.request.contextPath}/web/bpm/yearplan/toIndex.form">返回</a></p>
</body>
</html>
