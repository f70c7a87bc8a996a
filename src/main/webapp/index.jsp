<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Security</title></head>
<body>
<h1>Security 权限管理</h1>
</body>
</html>
