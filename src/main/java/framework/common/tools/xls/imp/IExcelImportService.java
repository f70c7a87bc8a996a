package framework.common.tools.xls.imp;

import java.util.List;

import framework.common.exception.FrameworkException;

/**
 * Excel 导入.
 */
public interface IExcelImportService {

	/**
	 * 校验文件，返回不能转换为目标属性类型的单元格；没有时为空列表.
	 */
	List<ExcelImportError> checkExcel(String filePath) throws FrameworkException;

	/**
	 * 读入文件，把每行转换成的对象加入各数据块的目标列表.
	 */
	void importExcel(String filePath) throws FrameworkException;
}
