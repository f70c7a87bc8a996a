<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>年度计划</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>${empty yearplan.id ? '新建' : '编辑'}年度计划</h1>
<form onsubmit="return submitForm(this, '/web/bpm/yearplan/${empty yearplan.id ? "saveData" : "updateData"}.form', '/web/bpm/yearplan/toIndex.form')">
	<input type="hidden" name="id" value="${fn:escapeXml(yearplan.id)}">
	<p>名称：<input name="name" value="${fn:escapeXml(yearplan.name)}"></p>
	<p>年度：<input name="planYear" value="${fn:escapeXml(yearplan.planYear)}"></p>
	<p>类型：<select name="prop1">
		<option value="1" ${yearplan.prop1 == '1' ? 'selected' : ''}>事假</option>
		<option value="2" ${yearplan.prop1 == '2' ? 'selected' : ''}>病假</option>
		<option value="3" ${yearplan.prop1 == '3' ? 'selected' : ''}>年假</option></select></p>
	<p>内容：<textarea name="content" rows="5" cols="60">${fn:escapeXml(yearplan.content)}</textarea></p>
	<p><button type="submit">保存</button> <a href="${pageContext.request.contextPath}/web/bpm/yearplan/toIndex.form">返回</a></p>
</form>
<p id="message"></p>
</body>
</html>
