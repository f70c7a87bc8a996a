/*
 * Export column that maps a bean property to a titled column and gives every format it decorates a
 * thin border on all sides.
 */
package framework.common.tools.xls.exp.impl.cell;

import framework.common.tools.xls.exp.IExcelExportCell;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.write.WritableCellFormat;
import jxl.write.WriteException;

/**
 * 带细边框的导出单元格.
 */
public class BorderExcelCell implements IExcelExportCell {

	private final String propertyName;

	private final String columnTitle;

	public BorderExcelCell(String propertyName, String columnTitle) {
		this.propertyName = propertyName;
		this.columnTitle = columnTitle;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getColumnTitle() {
		return columnTitle;
	}

	/**
	 * The exporter calls this for the text, date and header formats of the column, so data and
	 * header cells all get the border.
	 */
	public void decorate(WritableCellFormat format) throws WriteException {
		format.setBorder(Border.ALL, BorderLineStyle.THIN);
	}
}
