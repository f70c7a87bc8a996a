/*
 * Immutable import block read by POIExcelImportService: the 1-based sheet, start row and start
 * column, the column-to-property list, the bean class built per row and the list that receives the
 * beans.
 */
package framework.common.tools.xls.impl;

import java.util.List;

import framework.common.tools.xls.IExcelBlock;
import framework.common.tools.xls.IExcelCell;

/**
 * 导入数据块. 从第 sheetNo 个工作表第 startRow 行起(均从1计)每行建一个 voClass 对象，
 * 第 startColumn 列起的单元格依次设到 cells 的属性上，对象加入 targetList.
 * 例如 (cells, 1, 2, 1, list, XxxVO.class)：第1个工作表，跳过第1行(列标题)，从A列读起.
 */
public class SimpleExcelBlock implements IExcelBlock {

	private final IExcelCell[] cells;

	private final int sheetNo;

	private final int startRow;

	private final int startColumn;

	/**
	 * Receives beans only after a whole import with no errors; it is not cleared first, so earlier
	 * contents stay.
	 */
	private final List<?> targetList;

	/**
	 * Needs a no-arg constructor, since each row instance is created through it.
	 */
	private final Class<?> voClass;

	public SimpleExcelBlock(IExcelCell[] cells, int sheetNo, int startRow, int startColumn, List<?> targetList,
			Class<?> voClass) {
		this.cells = cells;
		this.sheetNo = sheetNo;
		this.startRow = startRow;
		this.startColumn = startColumn;
		this.targetList = targetList;
		this.voClass = voClass;
	}

	public IExcelCell[] getCells() {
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

	public List<?> getTargetList() {
		return targetList;
	}

	public Class<?> getVoClass() {
		return voClass;
	}
}
