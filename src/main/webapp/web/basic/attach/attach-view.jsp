<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>查看附件</title></head>
<body>
<h1>查看附件</h1>
<p><a href="${pageContext.request.contextPath}/<c:out value="${filePath}"/>" target="_blank">打开文档</a></p>
</body>
</html>
