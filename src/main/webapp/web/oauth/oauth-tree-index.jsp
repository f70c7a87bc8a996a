<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>密钥</title></head>
<body>
<h1>密钥</h1>
<p><a href="${pageContext.request.contextPath}/index.jsp">返回首页</a>　部署模式：${deployMode}　超级管理员：${superAdmin}　系统管理员：${sysAdmin}</p>
<table><tr><td style="vertical-align:top;width:25%">
	<h3>机构与业务系统</h3>
	<div id="tree"></div>
</td><td style="vertical-align:top">
	<iframe name="accounts" src="toSecretkeyIndex.form" style="width:100%;height:700px;border:0"></iframe>
</td></tr></table>
<script>
/* 异步树：点名称列出该机构或业务系统的账户，点 + 展开下级机构 */
function loadTree(parent, id) {
	fetch('listTreeData.form', {method: 'POST', body: new URLSearchParams(id ? {id: id} : {})}).then(function (r) { return r.json(); })
		.then(function (result) {
			var list = document.createElement('ul');
			(result.jsonArray || []).forEach(function (node) {
				var item = document.createElement('li');
				if (node.isParent) {
					var open = document.createElement('a');
					open.href = '#';
					open.textContent = '+ ';
					open.onclick = function () { if (!item.querySelector('ul')) loadTree(item, node.id); return false; };
					item.appendChild(open);
				}
				var link = document.createElement('a');
				link.href = 'toSecretkeyIndex.form?businessAndOrgId=' + encodeURIComponent(node.id);
				link.target = 'accounts';
				link.textContent = node.name;
				item.appendChild(link);
				list.appendChild(item);
			});
			parent.appendChild(list);
		});
}
loadTree(document.getElementById('tree'));
</script>
</body>
</html>
