<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择流程</title></head>
<body>
<%-- 由用户表单页打开：选定的流程标识交给打开者提交 --%>
<h1>选择流程</h1>
<c:choose><c:when test="${empty bpmMaps}"><p>没有使用此表单的流程</p></c:when><c:otherwise>
<p><select id="process"><c:forEach items="${bpmMaps}" var="o"><option value="${o.value}">${o.key}</option></c:forEach></select>
	<button onclick="opener.submitProcess(document.getElementById('process').value); window.close()">提交</button></p>
</c:otherwise></c:choose>
</body>
</html>
