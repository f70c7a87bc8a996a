<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>预览：${fn:escapeXml(form.name)}</title></head>
<body>
<%-- pageStr 为表单模板生成的 HTML --%>
${pageStr}
<p><a href="${pageContext.request.contextPath}/web/form/toIndex.form">返回</a></p>
</body>
</html>
