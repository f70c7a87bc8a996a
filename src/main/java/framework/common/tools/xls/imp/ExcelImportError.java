/*
 * Immutable 1-based row and column of a cell that failed conversion, collected by
 * POIExcelImportService.
 */
package framework.common.tools.xls.imp;

/**
 * 导入校验错误：不能转换的单元格所在的行与列(均从1计).
 */
public class ExcelImportError {

	private final int row;

	private final int column;

	public ExcelImportError(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}
}
