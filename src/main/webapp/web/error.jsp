<%@ page contentType="text/html;charset=UTF-8" isErrorPage="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>错误</title></head>
<body>
<h1>操作失败</h1>
<p><c:out value="${errorInfo}${requestScope['javax.servlet.error.message']}" /></p>
<p><a href="${pageContext.request.contextPath}/index.jsp">返回首页</a></p>
</body>
</html>
