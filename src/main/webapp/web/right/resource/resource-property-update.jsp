<%@ page pageEncoding="UTF-8" %>
<%-- 新增实体属性：与修改共用表单 --%>
<%@ include file="propertyresource-update.jsp" %>
