/*
 * Renders a form design as an HTML table of label and input cells, with a row width of the form's
 * column amount. getPageStr walks the form's items in their set order and tracks how many grid
 * columns of the current row are used. Each grid column is drawn as two cells: a label cell and a
 * value cell. getItemStr produces the input markup for an item from its numeric input-type code.
 * getValidateStr adds validation-engine attributes chosen by the item's numeric check rule.
 */
package framework.form.util;

import framework.basic.domain.Form;
import framework.basic.domain.FormItem;
import framework.basic.domain.FormItemBar;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 表单工具类
 *
 */
public class FormUtils {
	
	/**
	 * 获取页面
	 * @param form
	 * @return
	 * 		String 返回值
	 */
	public static String getPageStr(Form form){
		StringBuffer buffer = new StringBuffer();
		buffer.append("<table class='formStyle'>");
		// The form's column amount is used as a divisor below, so a value of zero makes the first
		// modulo throw ArithmeticException.
		int formColumnAmount = form.getColumnAmount();
		
		Set<FormItem> formItems = form.getFormItems();
		//用于计算的计数器
		int i = 0;
		// The counter i holds the number of grid columns already used in the open row; it is reset
		// to 0 whenever the row is filled and closed.
		for(FormItem formItem : formItems){
			
			// A row opens only when the counter sits at a row boundary, which is true after a
			// reset and for the first item.
			if(i % formColumnAmount == 0){
				buffer.append("<tr>");
			}
			int itemColumnAmount = formItem.getColumnAmount();
			
			// A width above one means the item's value cell spans several grid columns. The label
			// cell still takes one cell, so the value colspan is 2*width-1.
			if(itemColumnAmount > 1){
				
				//本行剩余表格数量
				int tmp = formColumnAmount - i;
				
				// Handles items wider than the whole form. Such an item always ends up alone on a
				// full row, because i is set to the form width in both branches.
				if(itemColumnAmount > formColumnAmount){
					
					// Mid-row case. The remaining pairs are padded, the row is closed, and the
					// wide item is placed on a new row that is then closed by the check at the end
					// of the loop.
					if(i % formColumnAmount != 0){
						//前面已经有了一组，并且由于数量的原因，所在行已经无法消化本组，直接另行。
						i = formColumnAmount;
						
						//先将本行剩余表格内容填补写入页面
						for(int j = 1; j < tmp; j++){
							// Starts at j=1, so tmp-1 empty pairs are written. For example, with a
							// form width of 3 and i=1, tmp is 2 and one empty pair is written.
							buffer.append("<td>&nbsp;</td><td>&nbsp;</td>");
						}
						buffer.append("</tr><tr>");
						buffer.append("<td class=\"formItem\">");
						buffer.append(formItem.getName());
						buffer.append("</td>");
						buffer.append("<td colspan='").append((2 * itemColumnAmount) - 1).append("'>");
						buffer.append(getItemStr(formItem));
						buffer.append("</td>");
						
					}else{
						//本行刚好就可以完成本组，独占一行。
						i = formColumnAmount;
						buffer.append("<td class=\"formItem\">");
						buffer.append(formItem.getName());
						buffer.append("</td>");
						// At the row start tmp equals the form width, so the value cell spans the
						// whole row. For example, width 2 gives colspan 3, plus the label cell,
						// for four cells.
						buffer.append("<td colspan='").append((2 * tmp) - 1).append("'>");
						buffer.append(getItemStr(formItem));
						buffer.append("</td>");
					}
					
				}else{
						
					// The item fits the form width but not the space left in this row. For
					// example, with a form width of 3, i=2 and an item width of 2, tmp is 1, so
					// the item moves to the next row.
					if(tmp < itemColumnAmount){
							//本组无法在本行进行消化
							//先将本行剩余表格内容填补写入页面
							for(int j = 0; j < tmp; j++){
								// Pads all tmp remaining pairs, so the closed row is exactly the
								// form width.
								buffer.append("<td>&nbsp;</td><td>&nbsp;</td>");
							}
							buffer.append("</tr><tr>");
							buffer.append("<td class=\"formItem\">");
							buffer.append(formItem.getName());
							buffer.append("</td>");
							// After wrapping, the item opens the new row, so the counter becomes
							// its width and not a sum.
							buffer.append("<td colspan='").append((2 * itemColumnAmount) - 1).append("'>");
							buffer.append(getItemStr(formItem));
							buffer.append("</td>");
							
							//记录本组所占用的格子数（非图例表格）
							i = itemColumnAmount;
						}else{
							//本组可以在本行消化
							buffer.append("<td class=\"formItem\">");
							buffer.append(formItem.getName());
							buffer.append("</td>");
							// Fits in place. For example, with a form width of 4, i=1 and an item
							// width of 2, the counter becomes 3 and the row stays open.
							buffer.append("<td colspan='").append((2 * itemColumnAmount) - 1).append("'>");
							buffer.append(getItemStr(formItem));
							buffer.append("</td>");
							
							//记录本组所占用的格子数（非图例表格）
							i += itemColumnAmount;
						}
				}
			}
			else{
				
				// Single-width item: one label cell and one plain value cell.
				i += 1;
				buffer.append("<td class=\"formItem\">");
				buffer.append(formItem.getName());
				buffer.append("</td>");
				buffer.append("<td>");
				buffer.append(getItemStr(formItem));
				buffer.append("</td>");
			}
			
			// Closes the row once the counter reaches a multiple of the form width.
			if(i % formColumnAmount == 0){
				i = 0;
				buffer.append("</tr>");
			}
		}
		buffer.append("</table>");
		return buffer.toString();
	}
	
	
	/**
	 * Maps inputType codes "1" to "10" to input markup, using the item identifier as the id and
	 * name. Any other code, null included, yields an empty string, which leaves the value cell
	 * blank.
	 */
	private static String getItemStr(FormItem formItem) {
		StringBuffer buffer = new StringBuffer();
		String inputType = formItem.getInputType();
		String checkRule = formItem.getCheckRule();
		/**单行文本 1*/
		if("1".equals(inputType)){
			// Single-line text input at full width, with validation attributes from the check
			// rule.
			buffer.append("<input type='text' class='width_100p' ");
			buffer.append("id='").append(formItem.getIdentifier()).append("' ");
			buffer.append("name='").append(formItem.getIdentifier()).append("' ");
			buffer.append(getValidateStr(checkRule));
			buffer.append(">");
		
		}
		/**日期时间 2*/
		else if("2".equals(inputType)){
			// Date field that opens the WdatePicker script on click.
			buffer.append("<input type='text' class='Wdate' onClick='WdatePicker()' ");
			buffer.append("id='").append(formItem.getIdentifier()).append("' ");
			buffer.append("name='").append(formItem.getIdentifier()).append("' ");
			buffer.append(getValidateStr(checkRule));
			buffer.append(">");
		
		}
		/**checkbox 3*/
		else if("3".equals(inputType)){
			// Checkboxes emit one input plus label per option and share the item identifier as
			// their name, with no id. A null option set yields no markup.
			Set<FormItemBar> formItemBars = formItem.getFormItemBars();
			if(formItemBars != null){
				for(FormItemBar formItemBar : formItemBars ){
					buffer.append("<input type='checkbox' ");
					buffer.append(" name='").append(formItem.getIdentifier()).append("' ");
					buffer.append("value='").append(formItemBar.getVal()).append("' ");
					buffer.append(getValidateStr(checkRule));
					buffer.append(">");
					buffer.append("<label>");
					buffer.append(formItemBar.getText());
					buffer.append("</label>");
				}
			}
		}
		/**单选框 4*/
		else if("4".equals(inputType)){
			Set<FormItemBar> formItemBars = formItem.getFormItemBars();
			if(formItemBars != null){
				for(FormItemBar formItemBar : formItemBars ){
					buffer.append("<input type='radio' ");
					buffer.append(" name='").append(formItem.getIdentifier()).append("' ");
					buffer.append("value='").append(formItemBar.getVal()).append("' ");
					buffer.append(getValidateStr(checkRule));
					buffer.append(">");
					buffer.append("<label>");
					buffer.append(formItemBar.getText());
					buffer.append("</label>");
				}	
			}
		}
		/**下拉选择框 5*/
		else if("5".equals(inputType)){
			buffer.append("<select class='topui-select' ");
			buffer.append("id='").append(formItem.getIdentifier()).append("' ");
			buffer.append("name='").append(formItem.getIdentifier()).append("' ");
			buffer.append(getValidateStr(checkRule));
			buffer.append(">");
				
			// The empty first option lets the select start with no value chosen.
			buffer.append("<option value=''>请选择</option>");
			Set<FormItemBar> formItemBars = formItem.getFormItemBars();
			if(formItemBars != null && formItemBars.size() > 0){
				for(FormItemBar formItemBar : formItemBars){
					buffer.append("<option value='").append(formItemBar.getVal()).append("'>");
					buffer.append(formItemBar.getText());
					buffer.append("</option>");
				}
			}
			buffer.append("</select>");
		}
		/**多行文本 6*/
		else if("6".equals(inputType)){
			buffer.append("<textarea type='textarea' class='textarea width_100p' ");
            buffer.append(" id='").append(formItem.getIdentifier()).append("' ");
            buffer.append("name='").append(formItem.getIdentifier()).append("' ");
            buffer.append(getValidateStr(checkRule));
            buffer.append(">");
            buffer.append("</textarea>");
		}
		/**多文本编辑 7*/
		else if("7".equals(inputType)){
			// Rich-text item. A plain-text script element hosts the UE editor. The hidden div with
			// id identifier+"html" holds the initial HTML, which is decoded into the editor once
			// it is ready. The ${rootPath} text is written literally, not substituted here.
			buffer.append("<script id='").append(formItem.getIdentifier()).append("' ");
			buffer.append("name='").append(formItem.getIdentifier()).append("' ");
			buffer.append("type='text/plain'></script>");
			buffer.append("<div id='").append(formItem.getIdentifier()).append("html' ");
			buffer.append("style='height:0;overflow:hidden;'></div>");
			buffer.append("<script type='text/javascript'>");
			buffer.append("$(function(){").append("var ue = UE.getEditor('");
			buffer.append(formItem.getIdentifier());
			buffer.append("',{serverUrl: '${rootPath}web/fileupload/ueeditor-config.jsp',initialFrameHeight : 200});");
			buffer.append("ue.ready(function() {");
			buffer.append("ue.setContent(decodeHtml($('#").append(formItem.getIdentifier()).append("html').html()));");
			buffer.append("});");
			buffer.append("});");
            buffer.append("</script>");
		}
		/**附件上传 8*/
		else if("8".equals(inputType)){

			// The uploader is configured entirely through attributes. Its upload and list URLs
			// carry empty entityName and entityId parameters.
			buffer.append("<div class='topui-uploader' style='height:100' swfPath='topui/swf/Uploader.swf' ");
			buffer.append("uploadUrl='web/fileupload/uploadData.form?entityName=' ");
			buffer.append("downloadUrl='web/fileupload/downloadData.form' ");
			buffer.append("delUrl='web/fileupload/deleteData.form' ");
            buffer.append("listUrl='web/fileupload/listData.form?entityId=&entityName=' ");
			buffer.append("attachWidth = '170' attachAreaHeight = '50' ");
			buffer.append("id='").append(formItem.getIdentifier()).append("' ");
			buffer.append("name='").append(formItem.getIdentifier()).append("'/>");
		}
		/**人员选择 9*/
		else if("9".equals(inputType)){
			buffer.append("<input type='text' size='23px' class='topui-buttoninput'  ");
			buffer.append("readonly='readonly' icon='icon-org' dialogUrl='web/right/selectAccount.jsp' parentDialog= 'true' ");
			buffer.append("id='").append(formItem.getIdentifier()).append("' ");
			buffer.append("name='").append(formItem.getIdentifier()).append("' ");
			buffer.append(getValidateStr(checkRule));
			buffer.append(">");
		}
		/**组织机构选择 10*/
		else if("10".equals(inputType)){
			buffer.append("<input type='text' readonly='readonly' class='topui-buttoninput' ");
			buffer.append(" parentDialog='true' icon='icon-org' dialogUrl='web/right/account/organ/selectUnit.jsp' ");
			buffer.append("idField='orgId' dialogTitle='选择单位' ");
			buffer.append("id='").append(formItem.getIdentifier()).append("' ");
			buffer.append("name='").append(formItem.getIdentifier()).append("' ");
			buffer.append(getValidateStr(checkRule));
			buffer.append(">");
		}
		// Returns an empty string when no branch matched.
		return buffer.toString();
	}

	/**
	 * 根据检验规则返回html标签的属性字符串
	 * @param checkRule
	 * @return
	 * 		String 返回值
	 */
	private static String getValidateStr(String checkRule) {
		// An empty or null rule adds no attributes, not even the prompt position.
		if(StringUtils.isEmpty(checkRule)){
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		// A non-numeric rule throws NumberFormatException. Numbers outside 1 to 10 add only the
		// prompt position attribute.
		int rule = Integer.parseInt(checkRule);
		if(rule == 1){
			//必填
			buffer.append("data-validation-engine=\"validate[required]\" data-errormessage-value-missing=\"不能为空！\" ");
		}else if(rule == 2){
			//数字
			buffer.append("data-validation-engine=\"validate[custom[number]]\" data-errormessage-custom-error=\"必须为数字！\" ");
		}else if(rule == 3){
			//整数
			buffer.append("data-validation-engine=\"validate[custom[integer]]\" data-errormessage-custom-error=\"必须为整数！\" ");
		}else if(rule == 4){
			//电话号码
			buffer.append("data-validation-engine=\"validate[custom[phone]]\" data-errormessage-custom-error=\"必须为电话号码！\" ");
		}else if(rule == 5){
			//email
			buffer.append("data-validation-engine=\"validate[custom[email]]\" data-errormessage-custom-error=\"email格式不对！\" ");
		}else if(rule == 6){
			//url
			buffer.append("data-validation-engine=\"validate[custom[url]]\" data-errormessage-custom-error=\"URL格式不对！\" ");
		}else if(rule == 7){
			//字母和数字
			buffer.append("data-validation-engine=\"validate[custom[onlyLetterNumber]]\" data-errormessage-custom-error=\"只能为数字和字母！\" ");
		}else if(rule == 8){
			//汉字
			buffer.append("data-validation-engine=\"validate[custom[chinese]]\" data-errormessage-custom-error=\"只能输入汉字！\" ");
		}else if(rule == 9){
			//身份证
			buffer.append("data-validation-engine=\"validate[custom[chinaIdLoose]]\" data-errormessage-custom-error=\"身份证输入不正确！\" ");
		}else if(rule == 10){
			//邮编
			buffer.append("data-validation-engine=\"validate[custom[chinaZip]]\" data-errormessage-custom-error=\"邮编格式不正确！\" ");
		}
		// Always appended after a non-empty rule. For example, rule 3 yields the integer
		// validation attributes followed by this one.
		buffer.append(" data-prompt-position=\"bottomLeft\" ");
		return buffer.toString();
	}
	
}
