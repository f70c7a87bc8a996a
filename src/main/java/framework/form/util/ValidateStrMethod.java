/*
 * Exposes a FreeMarker template method that turns a numeric rule code into HTML data attributes
 * for a jQuery Validation Engine field. The code selects the validator and its error message, and
 * it always appends a bottom-left prompt position.
 */
package framework.form.util;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ValidateStrMethod implements TemplateMethodModel{

	@Override
	public Object exec(List args) throws TemplateModelException {
		
		String checkRule = (String) args.get(0);
		
		// A null or empty first argument returns an empty string, so no attributes are written,
		// not even the prompt position.
		if(StringUtils.isEmpty(checkRule)){
			return "";
		}
		StringBuffer  buffer = new StringBuffer();
		// The argument must be a decimal integer string, or parseInt throws NumberFormatException.
		// Codes 1 to 10 each add one validator; for example "5" selects the email check.
		int rule = Integer.parseInt(checkRule);
		if(rule == 1){
			buffer.append("data-validation-engine=\"validate[required]\" data-errormessage-value-missing=\"不能为空！\" ");
		}else if(rule == 2){
			//数字
			buffer.append("data-validation-engine=\"validate[custom[number]]\" data-errormessage-custom-error=\"必须为数字！\" ");
		}else if(rule == 3){
			//整数 integer
			buffer.append("data-validation-engine=\"validate[custom[integer]]\" data-errormessage-custom-error=\"必须为整数！\" ");
		}else if(rule == 4){
			//电话号码
			buffer.append("data-validation-engine=\"validate[custom[phone]]\" data-errormessage-custom-error=\"必须为电话号码！\" ");
		}else if(rule == 5){
			//email
			buffer.append("data-validation-engine=\"validate[custom[email]]\" data-errormessage-custom-error=\"email格式不对！\" ");
		}else if(rule == 6){
			//URL
			buffer.append("data-validation-engine=\"validate[custom[url]]\" data-errormessage-custom-error=\"URL格式不对！\" ");
		}else if(rule == 7){
			//数字字母
			buffer.append("data-validation-engine=\"validate[custom[onlyLetterNumber]]\" data-errormessage-custom-error=\"只能为数字和字母！\" ");
		}else if(rule == 8){
			//汉字
			buffer.append("data-validation-engine=\"validate[custom[chinese]]\" data-errormessage-custom-error=\"只能输入汉字！\" ");
		}else if(rule == 9){
			//身份证号码
			buffer.append("data-validation-engine=\"validate[custom[chinaIdLoose]]\" data-errormessage-custom-error=\"身份证输入不正确！\" ");
		}else if(rule == 10){
			//邮编
			buffer.append("data-validation-engine=\"validate[custom[chinaZip]]\" data-errormessage-custom-error=\"邮编格式不正确！\" ");
		}
		// This is appended for every non-empty code, including codes outside 1 to 10. For those,
		// it is the only attribute returned.
		buffer.append(" data-prompt-position=\"bottomLeft\" ");
		return buffer.toString() ;
	}

}
