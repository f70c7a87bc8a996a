/*
 * Import column that names only the bean property, possibly a nested a.b path, that the matching
 * cell is converted into.
 */
package framework.common.tools.xls.imp.impl.cell;

import framework.common.tools.xls.IExcelCell;

/**
 * 导入单元格：把单元格的值设到对象的 propertyName 属性.
 */
public class SimpleHSSFCellExcelCell implements IExcelCell {

	private final String propertyName;

	public SimpleHSSFCellExcelCell(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}
}
