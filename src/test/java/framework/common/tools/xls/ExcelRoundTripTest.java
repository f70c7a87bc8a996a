/*
 * Writes Item beans to an .xls file with the jxl-based exporter over an empty template, reads the
 * file back with the POI-based importer into new Items, and compares the two lists. Both sides use
 * one block of the same three columns, name, count and date. The export writes a title and a
 * header row above the data, so the import starts at row 3. Starting the import at row 2 instead
 * makes the importer report the header cells it cannot convert.
 */
package framework.common.tools.xls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import framework.common.tools.xls.exp.IExcelExportCell;
import framework.common.tools.xls.exp.impl.JxlExcelExportService;
import framework.common.tools.xls.exp.impl.SimpleExcelExportBlock;
import framework.common.tools.xls.exp.impl.SimpleExcelExportConfig;
import framework.common.tools.xls.exp.impl.cell.BorderExcelCell;
import framework.common.tools.xls.imp.ExcelImportError;
import framework.common.tools.xls.imp.IExcelImportService;
import framework.common.tools.xls.imp.impl.POIExcelImportService;
import framework.common.tools.xls.imp.impl.SimpleExcelImportConfig;
import framework.common.tools.xls.imp.impl.cell.SimpleHSSFCellExcelCell;
import framework.common.tools.xls.impl.SimpleExcelBlock;
import jxl.Workbook;
import jxl.write.WritableWorkbook;

class ExcelRoundTripTest {

	@Test
	void exportedBeansComeBackOnImport(@TempDir Path dir) throws Exception {
		// The exporter needs an existing workbook as template; this one holds just an empty
		// "Sheet1".
		File template = dir.resolve("Blank.xls").toFile();
		WritableWorkbook blank = Workbook.createWorkbook(template);
		blank.createSheet("Sheet1", 0);
		blank.write();
		blank.close();
		// The second item has null count and date, so empty cells must come back as null.
		List<Item> items = Arrays.asList(new Item("设备一", 3, new Date(1700000000000L)), new Item("b", null, null));
		File xls = dir.resolve("out.xls").toFile();
		new JxlExcelExportService(new SimpleExcelExportConfig(new IExcelBlock[] { new SimpleExcelExportBlock(
				new IExcelExportCell[] { new BorderExcelCell("name", "名称"), new BorderExcelCell("count", "数量"),
						new BorderExcelCell("date", "日期") }, 1, 3, 1, items, true, "标题") }, template.getPath()))
				.exportExcel(new FileOutputStream(xls));

		List<Item> back = new ArrayList<Item>();
		IExcelImportService service = importService(3, back);
		// checkExcel reports conversion errors without importing; the data rows give none.
		assertTrue(service.checkExcel(xls.getPath()).isEmpty());
		service.importExcel(xls.getPath());
		// Item.equals compares all three fields, nulls included, so every cell value is checked.
		assertEquals(items, back);

		// 从第2行(列标题行)读起："数量"、"日期" 两格不能转换
		List<ExcelImportError> errors = importService(2, new ArrayList<Item>()).checkExcel(xls.getPath());
		// Worked case: row 2 is the header row, where "数量" (column 2) and "日期" (column 3) cannot
		// be converted to count and date. The errors are "2/2" and "2/3", in that order.
		assertEquals("2/2 2/3", errors.get(0).getRow() + "/" + errors.get(0).getColumn() + " "
				+ errors.get(1).getRow() + "/" + errors.get(1).getColumn());
		assertEquals(2, errors.size());
	}

	private IExcelImportService importService(int startRow, List<Item> target) {
		// Same three columns as the export. The middle int is the first row read, and each
		// converted row is added to target as an instance of Item.class.
		return new POIExcelImportService(new SimpleExcelImportConfig(new IExcelBlock[] { new SimpleExcelBlock(
				new IExcelCell[] { new SimpleHSSFCellExcelCell("name"), new SimpleHSSFCellExcelCell("count"),
						new SimpleHSSFCellExcelCell("date") }, 1, startRow, 1, target, Item.class) }));
	}

	/**
	 * Public and static, with a public no-argument constructor and setters, so the importer can
	 * build it from Item.class.
	 */
	public static class Item {

		private String name;

		private Integer count;

		private Date date;

		public Item() {
		}

		Item(String name, Integer count, Date date) {
			this.name = name;
			this.count = count;
			this.date = date;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getCount() {
			return count;
		}

		public void setCount(Integer count) {
			this.count = count;
		}

		public Date getDate() {
			return date;
		}

		public void setDate(Date date) {
			this.date = date;
		}

		/**
		 * Field-by-field comparison lets assertEquals on the two lists check the round-trip
		 * values.
		 */
		@Override
		public boolean equals(Object o) {
			return o instanceof Item && Objects.equals(name, ((Item) o).name) && Objects.equals(count, ((Item) o).count)
					&& Objects.equals(date, ((Item) o).date);
		}

		@Override
		public int hashCode() {
			return Objects.hash(name, count, date);
		}

		@Override
		public String toString() {
			// Gives readable values in assertion failure messages.
			return name + "|" + count + "|" + date;
		}
	}
}
