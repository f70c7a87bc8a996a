<#-- 表单模板. 预览(FormController.toShow)取第一个 <div> 起的部分；发布(published)时整页写成 JSP：
     FormStoreController.toAudit 以它显示用户表单记录 model，输入项带记录的值、只读. -->
<#assign validateStr = "framework.form.util.ValidateStrMethod"?new()>
<#macro el expr>${"$"}{${expr}}</#macro>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${form.name!}</title></head>
<body>
<div>
<h2>${form.name!}</h2>
<table border="1">
<#list form.formItems as item>
<#assign id = item.identifier!"" attrs = validateStr(item.checkRule!"") value = "">
<#if published??><#assign value><@el "fn:escapeXml(model.${id})"/></#assign><#assign attrs = attrs + " disabled"></#if>
	<tr><th>${item.name!}<#if (item.checkRule!"") == "1"> *</#if></th><td>
<#switch item.inputType!"1">
<#case "3"><#case "4">
<#list item.formItemBars as bar>		<label><input type="${(item.inputType == "3")?then("checkbox", "radio")}" name="${id}" value="${bar.val!}" ${attrs}<#if published??> <c:forTokens items="<@el "model.${id}"/>" delims="," var="v"><@el "v == '${bar.val!}' ? 'checked' : ''"/></c:forTokens></#if>>${bar.text!}</label>
</#list><#break>
<#case "5">
		<select name="${id}" ${attrs}><option value="">请选择</option><#list item.formItemBars as bar><option value="${bar.val!}"<#if published??> <@el "model.${id} == '${bar.val!}' ? 'selected' : ''"/></#if>>${bar.text!}</option></#list></select>
<#break>
<#case "6">
		<textarea name="${id}" rows="4" cols="60" ${attrs}>${value}</textarea>
<#break>
<#default>
		<input type="${(item.inputType! == "2")?then("date", "text")}" name="${id}" value="${value}" ${attrs}>
</#switch>
		${item.promptMsg!}</td></tr>
</#list>
</table>
</div>
</body>
</html>
