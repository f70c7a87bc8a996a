<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>物理分组</title></head>
<body>
<h1>物理分组</h1>
<p><a href="${pageContext.request.contextPath}/web/jmsphysicaltype/toGridIndex.form">列表</a>
	<a href="${pageContext.request.contextPath}/index.jsp">返回首页</a></p>
<ul id="tree"></ul>
<%@ include file="../basic-form.jspf" %>
<script>
var base = '${pageContext.request.contextPath}/web/jmsphysicaltype/';
function a(text, href, onclick) {
	var link = document.createElement('a');
	link.href = href || '#';
	link.textContent = ' ' + text;
	if (onclick) { link.onclick = function (event) { event.preventDefault(); onclick(); }; }
	return link;
}
function expand(id, list) {
	post(base + 'listTreeData.form', id ? {id: id} : {}).then(function (result) {
		list.innerHTML = '';
		result.jsonArray.forEach(function (node) {
			if (!id && result.jsonArray.some(function (other) { return other.id === node.pId; })) { return; }
			var item = document.createElement('li');
			var children = document.createElement('ul');
			item.appendChild(a(node.name, null, function () { expand(node.id, children); }));
			item.appendChild(a('[新增下级]', base + 'toNew.form?parentId=' + node.id));
			item.appendChild(a('[编辑]', base + 'toEdit.form?id=' + node.id));
			item.appendChild(a('[查看]', base + 'toShow.form?id=' + node.id));
			item.appendChild(a('[节点]', '${pageContext.request.contextPath}/web/jmsphysical/toJMSPhysicalIndex.form?mainId=' + node.id));
			item.appendChild(a('[删除]', null, function () {
				if (confirm('删除“' + node.name + '”？')) { post(base + 'deleteDatas.form', {id: node.id}).then(function () { expand(id, list); }); }
			}));
			item.appendChild(children);
			list.appendChild(item);
		});
	});
}
expand(null, document.getElementById('tree'));
</script>
</body>
</html>
