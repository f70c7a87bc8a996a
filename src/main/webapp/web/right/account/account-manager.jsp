<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>账户管理</title></head>
<body>
<h1>账户管理</h1>
<p><a href="${pageContext.request.contextPath}/web/account/toIndexNew.form">账户管理(分页签)</a></p>
<p><a href="${pageContext.request.contextPath}/index.jsp">返回首页</a></p>
</body>
</html>
