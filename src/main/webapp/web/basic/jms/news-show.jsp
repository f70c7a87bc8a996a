<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>物理分组</title></head>
<body>
<h1>物理分组</h1>
<p>名称：${model.name}</p>
<p>上级：${model.parentId}</p>
<p>层次码：${model.layerOrder}</p>
<p><a href="${pageContext.request.contextPath}/web/jmsphysical/toJMSPhysicalIndex.form?mainId=${model.id}">节点</a>
	<a href="${pageContext.request.contextPath}/web/jmsphysicaltype/toIndex.form">返回</a></p>
</body>
</html>
