<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>查看附件</title></head>
<body>
<iframe src="${pageContext.request.contextPath}/<c:out value="${filePath}"/>" width="100%" height="800"></iframe>
</body>
</html>
