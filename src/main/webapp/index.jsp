<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Security</title></head>
<body>
<h1>Security 权限管理</h1>
<c:choose>
	<c:when test="${empty sessionScope.USER_VIEW}">
		<p><a href="${pageContext.request.contextPath}/web/right/auth/login.jsp">登录</a></p>
	</c:when>
	<c:otherwise>
		<p>当前用户：<c:out value="${sessionScope.USER_VIEW.user.name}" />
			(<c:out value="${sessionScope.USER_VIEW.curSystem.name}" />)
			<a href="${pageContext.request.contextPath}/web/account/toIndexNew.form">后台管理</a>
			<a href="#" onclick="fetch('${pageContext.request.contextPath}/web/right/auth/logout.form').then(function () { location.reload(); }); return false;">注销</a></p>
		<ul id="menu"></ul>
		<script>
		function render(menus, list) {
			menus.forEach(function (menu) {
				var item = document.createElement('li');
				if (menu.content) {
					var link = document.createElement('a');
					link.href = '${pageContext.request.contextPath}/' + menu.content;
					link.textContent = menu.name;
					item.appendChild(link);
				} else {
					item.textContent = menu.name;
				}
				if (menu.children && menu.children.length) {
					var sub = document.createElement('ul');
					render(menu.children, sub);
					item.appendChild(sub);
				}
				list.appendChild(item);
			});
		}
		fetch('${pageContext.request.contextPath}/web/right/auth/navigation.form')
			.then(function (response) { return response.json(); })
			.then(function (result) { render(result.jsonArray || [], document.getElementById('menu')); });
		</script>
	</c:otherwise>
</c:choose>
</body>
</html>
