/*
 * Spring date property editor that parses with the given DateFormat, optionally accepting empty
 * text.
 */
package framework.web.bind;

import java.text.DateFormat;

/**
 * 日期绑定：按给定格式解析，可为空.
 */
public class CustomDateEditor extends org.springframework.beans.propertyeditors.CustomDateEditor {

	/**
	 * Spring rejects text whose length differs from exactDateLength; a negative value turns that
	 * length check off.
	 */
	public CustomDateEditor(DateFormat dateFormat, boolean allowEmpty, int exactDateLength) {
		super(dateFormat, allowEmpty, exactDateLength);
	}
}
