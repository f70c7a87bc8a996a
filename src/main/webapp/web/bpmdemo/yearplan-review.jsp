<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>提交审核</title>
<%@ include file="/web/bpm/bpm-common.jspf" %>
</head>
<body>
<h1>提交审核：${fn:escapeXml(yearplan.name)}</h1>
<form onsubmit="return submitForm(this, '/web/bpm/yearplan/reviewData.form', '/web/bpm/yearplan/toIndex.form')">
	<input type="hidden" name="id" value="${fn:escapeXml(yearplan.id)}">
	<input type="hidden" name="processDefinitionKey" value="demo1">
	<p>审核人账户：<input name="reviewId" id="reviewId" value="ACCOUNT-ADMIN" required> <select onchange="if (this.value) document.getElementById('reviewId').value = this.value"
		id="accounts"><option value="">选择账户</option></select></p>
	<p><button type="submit">提交</button> <a href="${pageContext.request.contextPath}/web/bpm/yearplan/toIndex.form">返回</a></p>
</form>
<p id="message"></p>
<script>
/* 可选的账户列表(账户管理的查询) */
send('/web/right/accountManager/searchAccountList.form', {keyword: '', page: 1, rows: 100}).then(function (r) {
	(r.rows || []).forEach(function (a) { document.getElementById('accounts').add(new Option(a.name + '(' + a.loginName + ')', a.id)); });
}, function () {});
</script>
</body>
</html>
