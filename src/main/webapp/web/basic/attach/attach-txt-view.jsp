<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>查看附件</title></head>
<body>
<pre><c:out value="${fileContent}"/></pre>
</body>
</html>
