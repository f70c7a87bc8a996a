/*
 * Writes configured blocks of beans into an xls workbook through JXL. exportExcel opens either a
 * writable copy of the template file or a new workbook on the given stream. It hands each
 * SimpleExcelExportBlock, in config order, to writeBlock, then writes and closes the workbook;
 * other IExcelBlock types are skipped. writeBlock lays out an optional merged title, optional
 * column headers and one row per bean, and toCell picks the JXL cell type for each value. The
 * stream is closed by try-with-resources on both success and failure, and JXL's BiffException and
 * WriteException are wrapped in FrameworkException.
 */
package framework.common.tools.xls.exp.impl;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.NullValueInNestedPathException;

import framework.common.exception.FrameworkException;
import framework.common.tools.xls.IExcelBlock;
import framework.common.tools.xls.exp.IExcelExportCell;
import framework.common.tools.xls.exp.IExcelExportService;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.read.biff.BiffException;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * 用 JXL 导出 Excel：复制模板 xls(模板不存在时新建空工作簿)，按 SimpleExcelExportBlock 写标题行、带边框的列标题行，
 * 再每个对象一行，每列取该列属性(可为 "a.b"，中间为 null 时为空)的值. 数字写为数字，日期写为 yyyy-MM-dd HH:mm:ss 日期.
 */
public class JxlExcelExportService implements IExcelExportService {

	/**
	 * Width in characters given to setColumnView for every column a block writes.
	 */
	private static final int COLUMN_WIDTH = 20;

	private final SimpleExcelExportConfig config;

	public JxlExcelExportService(SimpleExcelExportConfig config) {
		this.config = config;
	}

	public void exportExcel(OutputStream outputStream) throws FrameworkException, IOException {
		try (OutputStream out = outputStream) {
			String templatePath = config.getTemplateXlsPath();
			WorkbookSettings settings = new WorkbookSettings();
			WritableWorkbook workbook;
			// A template is used only when the path names an existing regular file; a null,
			// missing or directory path falls back to an empty workbook.
			if (templatePath != null && new File(templatePath).isFile()) {
				Workbook template = Workbook.getWorkbook(new File(templatePath), settings);
				// 不沿用模板的 WriteAccess 文本：JXL 按平台编码写入定长记录，多字节字符会越界
				settings.setWriteAccess(null);
				workbook = Workbook.createWorkbook(out, template, settings);
				// The template is closed once the writable copy has been created from it.
				template.close();
			} else {
				workbook = Workbook.createWorkbook(out, settings);
			}
			for (IExcelBlock block : config.getBlocks()) {
				if (block instanceof SimpleExcelExportBlock) {
					writeBlock(workbook, (SimpleExcelExportBlock) block);
				}
			}
			// The workbook is written before it is closed; the stream itself is closed afterwards
			// by the try block.
			workbook.write();
			workbook.close();
		} catch (BiffException | WriteException e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Converts the block's 1-based sheet, row and column to JXL's 0-based indexes. Example:
	 * startRow 3, showHeader true and a title give data from index 2, headers at index 1 and the
	 * title at index 0.
	 */
	private void writeBlock(WritableWorkbook workbook, SimpleExcelExportBlock block) throws WriteException {
		int sheetIndex = block.getSheetNo() - 1;
		// An existing sheet is reused; otherwise a sheet named Sheet<n> is appended at the end
		// rather than at index sheetNo-1, so a workbook with 1 sheet and a block for sheetNo 5
		// gets its data on the second sheet.
		WritableSheet sheet = sheetIndex < workbook.getNumberOfSheets() ? workbook.getSheet(sheetIndex)
				: workbook.createSheet("Sheet" + block.getSheetNo(), workbook.getNumberOfSheets());
		IExcelExportCell[] cells = block.getCells();
		int row = block.getStartRow() - 1;
		int col = block.getStartColumn() - 1;
		int headerRow = block.isShowHeader() ? row - 1 : row;
		// The title needs a free row: headerRow must be at least 1 so headerRow - 1 is a valid
		// index, and at least one column is needed for the merge. Example: startRow 2 with headers
		// gives headerRow 0, so the title is dropped.
		if (block.getTitle() != null && headerRow > 0 && cells.length > 0) {
			WritableCellFormat titleFormat = new WritableCellFormat(
					new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD));
			titleFormat.setAlignment(Alignment.CENTRE);
			sheet.addCell(new Label(col, headerRow - 1, block.getTitle(), titleFormat));
			sheet.mergeCells(col, headerRow - 1, col + cells.length - 1, headerRow - 1);
		}
		// Each column gets its own text and date format so decorate can style columns
		// independently.
		WritableCellFormat[] textFormats = new WritableCellFormat[cells.length];
		WritableCellFormat[] dateFormats = new WritableCellFormat[cells.length];
		for (int i = 0; i < cells.length; i++) {
			textFormats[i] = new WritableCellFormat();
			dateFormats[i] = new WritableCellFormat(new DateFormat("yyyy-MM-dd HH:mm:ss"));
			// Both formats are decorated, so number, text and date cells of one column share the
			// same styling.
			cells[i].decorate(textFormats[i]);
			cells[i].decorate(dateFormats[i]);
			sheet.setColumnView(col + i, COLUMN_WIDTH);
			// Headers are written only if a row exists above the data; startRow 1 with showHeader
			// true writes no header row.
			if (block.isShowHeader() && row > 0) {
				WritableCellFormat headerFormat = new WritableCellFormat(
						new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));
				headerFormat.setAlignment(Alignment.CENTRE);
				headerFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
				// The header format starts as bold centred Arial 10 and the column's decorate adds
				// to it, for example a thin border.
				cells[i].decorate(headerFormat);
				sheet.addCell(new Label(col + i, row - 1, cells[i].getColumnTitle(), headerFormat));
			}
		}
		// A null list leaves only title and headers; an empty list writes no data rows.
		if (block.getData() == null) {
			return;
		}
		for (Object bean : block.getData()) {
			// Property paths are resolved reflectively per bean; a path naming a property the bean
			// lacks throws out of exportExcel.
			BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
			for (int i = 0; i < cells.length; i++) {
				Object value;
				try {
					value = wrapper.getPropertyValue(cells[i].getPropertyName());
				} catch (NullValueInNestedPathException e) {
					// A null step inside a nested path such as a.b yields an empty cell instead of
					// an exception.
					value = null;
				}
				sheet.addCell(toCell(col + i, row, value, textFormats[i], dateFormats[i]));
			}
			row++;
		}
	}

	/**
	 * Picks the cell type from the value's runtime class: any Number becomes a numeric cell
	 * through doubleValue, a Date a DateTime cell with the column's date format, and anything else
	 * a label from String.valueOf, with null giving an empty label.
	 */
	private WritableCell toCell(int col, int row, Object value, WritableCellFormat text, WritableCellFormat date) {
		if (value instanceof Number) {
			return new jxl.write.Number(col, row, ((Number) value).doubleValue(), text);
		}
		if (value instanceof Date) {
			return new DateTime(col, row, (Date) value, date);
		}
		return new Label(col, row, value == null ? "" : String.valueOf(value), text);
	}
}
