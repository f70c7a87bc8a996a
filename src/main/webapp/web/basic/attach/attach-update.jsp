<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑附件</title></head>
<body>
<h1>编辑附件：<c:out value="${fileName}"/></h1>
<p><a href="${pageContext.request.contextPath}/<c:out value="${filePath}"/>" target="_blank">下载当前文档</a>，修改后上传：</p>
<form method="post" enctype="multipart/form-data" action="${pageContext.request.contextPath}/web/fileupload/saveAttachData.form">
	<input type="hidden" name="attId" value="<c:out value="${attId}"/>">
	<p><input type="file" name="upLoadFile"> <button type="submit">保存</button></p>
</form>
</body>
</html>
