/*
 * Export column contract: adds a header title and a hook that adjusts each cell format the
 * exporter builds for the column.
 */
package framework.common.tools.xls.exp;

import framework.common.tools.xls.IExcelCell;
import jxl.write.WritableCellFormat;
import jxl.write.WriteException;

/**
 * 导出单元格定义：属性名、列标题与单元格样式.
 */
public interface IExcelExportCell extends IExcelCell {

	String getColumnTitle();

	/**
	 * 修饰本列(标题行与数据行)的单元格格式.
	 */
	void decorate(WritableCellFormat format) throws WriteException;
}
