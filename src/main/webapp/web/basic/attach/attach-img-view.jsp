<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>查看图片</title></head>
<body>
<img src="${pageContext.request.contextPath}/<c:out value="${filePath}"/>" alt="<c:out value="${fileName}"/>">
</body>
</html>
