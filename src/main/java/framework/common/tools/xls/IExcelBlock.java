package framework.common.tools.xls;

/**
 * Excel 数据块：从第 sheetNo 个工作表第 startRow 行、第 startColumn 列起(均从1计)，每行一个对象，每列一个属性.
 */
public interface IExcelBlock {

	IExcelCell[] getCells();

	int getSheetNo();

	int getStartRow();

	int getStartColumn();
}
