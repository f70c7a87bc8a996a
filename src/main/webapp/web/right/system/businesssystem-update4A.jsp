<%@ page contentType="text/html;charset=UTF-8" %>
<%-- 分布式应用模式：业务系统表单连同其系统账户(type 3) --%>
<% request.setAttribute("withAccount", Boolean.TRUE); %>
<jsp:include page="businesssystem-update.jsp" />
