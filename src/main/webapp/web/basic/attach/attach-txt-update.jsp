<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑附件</title></head>
<body>
<h1>编辑附件：<c:out value="${fileName}"/></h1>
<form method="post" action="${pageContext.request.contextPath}/web/fileupload/saveAttachData4Text.form">
	<input type="hidden" name="attId" value="<c:out value="${attId}"/>">
	<p><textarea name="fileContent" rows="20" cols="80"><c:out value="${fileContent}"/></textarea></p>
	<p><button type="submit">保存</button>
		<a href="${pageContext.request.contextPath}/web/fileupload/downloadData.form?attrId=<c:out value="${attId}"/>">下载</a></p>
</form>
</body>
</html>
