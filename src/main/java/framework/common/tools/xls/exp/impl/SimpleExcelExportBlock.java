/*
 * Immutable description of one export block read by JxlExcelExportService.writeBlock: the 1-based
 * sheet and start cell, the columns, the beans to write and the optional header row and title. The
 * cells array and data list are stored as given, not copied.
 */
package framework.common.tools.xls.exp.impl;

import java.util.List;

import framework.common.tools.xls.IExcelBlock;
import framework.common.tools.xls.exp.IExcelExportCell;

/**
 * 导出数据块. 数据从第 sheetNo 个工作表第 startRow 行、第 startColumn 列写起(均从1计)；
 * showHeader 时列标题在数据上一行，title 不为空时标题在列标题(或数据)上一行并跨全部列.
 * 例如 (cells, 1, 3, 1, data, true, title)：第1行标题，第2行列标题，第3行起数据.
 */
public class SimpleExcelExportBlock implements IExcelBlock {

	private final IExcelExportCell[] cells;

	private final int sheetNo;

	private final int startRow;

	private final int startColumn;

	/**
	 * Beans written one per row; null writes no data rows.
	 */
	private final List<?> data;

	/**
	 * When true, headers occupy the row above startRow, which must be 2 or more for them to
	 * appear.
	 */
	private final boolean showHeader;

	/**
	 * Null means no title; a title also needs a free row above the headers or data.
	 */
	private final String title;

	public SimpleExcelExportBlock(IExcelExportCell[] cells, int sheetNo, int startRow, int startColumn, List<?> data,
			boolean showHeader, String title) {
		this.cells = cells;
		this.sheetNo = sheetNo;
		this.startRow = startRow;
		this.startColumn = startColumn;
		this.data = data;
		this.showHeader = showHeader;
		this.title = title;
	}

	public IExcelExportCell[] getCells() {
		return cells;
	}

	public int getSheetNo() {
		return sheetNo;
	}

	public int getStartRow() {
		return startRow;
	}

	public int getStartColumn() {
		return startColumn;
	}

	public List<?> getData() {
		return data;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public String getTitle() {
		return title;
	}
}
