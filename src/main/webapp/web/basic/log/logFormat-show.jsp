<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>日志规则</title></head>
<body>
<h1>日志规则</h1>
<p>模块：${model.moduleName}</p>
<p>类名：${model.className}</p>
<p>方法名：${model.methodName}</p>
<p>操作类型：${model.operatorType}</p>
<p>格式：</p>
<pre>${model.format}</pre>
<p>备注：${model.remark}</p>
<p><a href="${pageContext.request.contextPath}/web/logformat/toIndex.form">返回</a></p>
</body>
</html>
