<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>物理节点</title></head>
<body>
<h1>${empty token ? '新增' : '编辑'}物理节点</h1>
<form id="nodeForm">
	<input type="hidden" name="nonce" value="${nonce}">
	<input type="hidden" name="token" value="${token}">
	<input type="hidden" name="id" value="${model.id}">
	<input type="hidden" name="mainId" value="${model.mainId}">
	<p>名称：<input name="name" value="${model.name}"></p>
	<p>类型ID：<input name="typeId" value="${model.typeId}"></p>
	<p>类型：<input name="physicalType" value="${model.physicalType}"></p>
	<p><button type="submit">保存</button>
		<a href="${pageContext.request.contextPath}/web/jmsphysical/toJMSPhysicalIndex.form?mainId=${model.mainId}">返回</a></p>
</form>
<%@ include file="../basic-form.jspf" %>
<script>
document.getElementById('nodeForm').onsubmit = function (event) {
	event.preventDefault();
	var base = '${pageContext.request.contextPath}/web/jmsphysical/';
	post(base + '${empty token ? "saveData" : "updateData"}.form', this).then(function (result) {
		showResult(result, base + 'toJMSPhysicalIndex.form?mainId=${model.mainId}');
	});
};
</script>
</body>
</html>
