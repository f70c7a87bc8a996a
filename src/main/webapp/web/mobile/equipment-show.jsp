<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>设备</title></head>
<body>
<h1>设备</h1>
<p>名称：${model.name}</p>
<p>IMEI：${model.imei}</p>
<p>启用：${model.enable}</p>
<p>超级设备：${model.isSuper}</p>
<p>绑定账户：${model.accountName}</p>
<p><a href="${pageContext.request.contextPath}/web/equipment/toIndex.form">返回</a></p>
</body>
</html>
