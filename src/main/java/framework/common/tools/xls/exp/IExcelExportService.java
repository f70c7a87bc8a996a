package framework.common.tools.xls.exp;

import java.io.IOException;
import java.io.OutputStream;

import framework.common.exception.FrameworkException;

/**
 * Excel 导出.
 */
public interface IExcelExportService {

	/**
	 * 写出 Excel 并关闭输出流.
	 */
	void exportExcel(OutputStream outputStream) throws FrameworkException, IOException;
}
