<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>物理节点</title></head>
<body>
<h1>物理节点</h1>
<p>名称：${model.name}</p>
<p>分组：${model.mainId}</p>
<p>类型ID：${model.typeId}</p>
<p>类型：${model.physicalType}</p>
<p><a href="${pageContext.request.contextPath}/web/jmsphysical/toJMSPhysicalIndex.form?mainId=${model.mainId}">返回</a></p>
</body>
</html>
