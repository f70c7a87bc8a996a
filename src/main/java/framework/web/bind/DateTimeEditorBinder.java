/*
 * Property editor that converts form text into java.sql.Timestamp with a given DateFormat and
 * formats values back to text for display.
 */
package framework.web.bind;

import java.beans.PropertyEditorSupport;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.springframework.util.StringUtils;

/**
 * java.sql.Timestamp 的绑定：按给定格式解析，可为空.
 */
public class DateTimeEditorBinder extends PropertyEditorSupport {

	private final DateFormat dateFormat;

	private final boolean allowEmpty;

	public DateTimeEditorBinder(DateFormat dateFormat, boolean allowEmpty) {
		this.dateFormat = dateFormat;
		this.allowEmpty = allowEmpty;
	}

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		// Blank text means null only when allowEmpty is set; otherwise it goes to the parser and
		// fails.
		if (allowEmpty && !StringUtils.hasText(text)) {
			setValue(null);
			return;
		}
		try {
			// The parsed Date's milliseconds carry over unchanged into the Timestamp.
			setValue(new Timestamp(dateFormat.parse(text).getTime()));
		} catch (ParseException ex) {
			// Parse errors become IllegalArgumentException, as PropertyEditor.setAsText requires.
			throw new IllegalArgumentException("Could not parse date: " + ex.getMessage(), ex);
		}
	}

	@Override
	public String getAsText() {
		Date value = (Date) getValue();
		// A null value is shown as an empty string.
		return value != null ? dateFormat.format(value) : "";
	}
}
