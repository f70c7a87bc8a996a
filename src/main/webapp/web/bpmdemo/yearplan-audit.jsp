<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>年度计划</title></head>
<body>
<%-- 审核时在办理页面中显示的计划 --%>
<h2>年度计划：${fn:escapeXml(yearplan.name)}</h2>
<p>年度：${fn:escapeXml(yearplan.planYear)}</p>
<p>类型：${fn:escapeXml(yearplan.prop1)}</p>
<p>内容：${fn:escapeXml(yearplan.content)}</p>
</body>
</html>
