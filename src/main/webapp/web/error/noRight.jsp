<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>没有权限</title></head>
<body>
<h1>没有权限</h1>
<p>您没有访问该业务系统或功能的权限。</p>
<p><a href="${pageContext.request.contextPath}/index.jsp">返回首页</a></p>
</body>
</html>
