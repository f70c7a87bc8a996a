/*
 * Reads xls or xlsx files through POI and turns rows into beans for each configured
 * SimpleExcelBlock. checkExcel and importExcel both run read, which opens the file and lets
 * readBlock build one list per block while collecting cell conversion errors. Only when filling
 * with no errors are the lists appended to the target lists, so an import with any bad cell adds
 * nothing anywhere. convert maps one cell to the property type and parseDate handles date text. A
 * missing sheet or property aborts with FrameworkException instead of being collected.
 */
package framework.common.tools.xls.imp.impl;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.ClassUtils;
import org.springframework.util.NumberUtils;

import framework.common.exception.FrameworkException;
import framework.common.tools.xls.IExcelBlock;
import framework.common.tools.xls.IExcelCell;
import framework.common.tools.xls.imp.ExcelImportError;
import framework.common.tools.xls.imp.IExcelImportService;
import framework.common.tools.xls.impl.SimpleExcelBlock;

/**
 * 用 POI 导入 Excel(.xls/.xlsx). 按 SimpleExcelBlock 从起始行起每个非空行建一个对象，单元格依次转换为属性类型后设入：
 * 字符串(整数值的数字不带".0")、数字(整数类型不接受小数)、日期(日期单元格或 yyyy-MM-dd[ HH:mm[:ss]] 文本)、布尔；
 * 空单元格为 null. 不能转换的单元格即校验错误.
 */
public class POIExcelImportService implements IExcelImportService {

	/**
	 * Text date layouts, tried in order by parseDate; the first also formats date cells read into
	 * String properties.
	 */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd" };

	private final SimpleExcelImportConfig config;

	public POIExcelImportService(SimpleExcelImportConfig config) {
		this.config = config;
	}

	/**
	 * Validation only: all conversion errors across all blocks are returned and no target list is
	 * touched.
	 */
	public List<ExcelImportError> checkExcel(String filePath) throws FrameworkException {
		List<ExcelImportError> errors = new ArrayList<ExcelImportError>();
		read(filePath, errors, false);
		return errors;
	}

	public void importExcel(String filePath) throws FrameworkException {
		List<ExcelImportError> errors = new ArrayList<ExcelImportError>();
		read(filePath, errors, true);
		// Only the first error is reported; errors are collected by block, then row, then column,
		// so this is the earliest bad cell in that order.
		if (!errors.isEmpty()) {
			throw new FrameworkException("X001", "第" + errors.get(0).getRow() + "行，第" + errors.get(0).getColumn()
					+ "列格式错误");
		}
	}

	/**
	 * Reads every SimpleExcelBlock into a list; with fill true and no errors, each list is
	 * appended to its block's target list.
	 */
	@SuppressWarnings("unchecked")
	private void read(String filePath, List<ExcelImportError> errors, boolean fill) throws FrameworkException {
		List<List<Object>> results = new ArrayList<List<Object>>();
		// File, POI and bean instantiation failures are wrapped in FrameworkException, while
		// FrameworkExceptions from readBlock pass through unchanged.
		try (InputStream in = new FileInputStream(filePath)) {
			Workbook workbook = WorkbookFactory.create(in);
			for (IExcelBlock block : config.getBlocks()) {
				if (block instanceof SimpleExcelBlock) {
					results.add(readBlock(workbook, (SimpleExcelBlock) block, errors));
				}
			}
		} catch (FrameworkException e) {
			throw e;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		// results.get(i) lines up with the i-th SimpleExcelBlock because both loops skip other
		// block types in the same order.
		if (fill && errors.isEmpty()) {
			int i = 0;
			for (IExcelBlock block : config.getBlocks()) {
				if (block instanceof SimpleExcelBlock) {
					((List<Object>) ((SimpleExcelBlock) block).getTargetList()).addAll(results.get(i++));
				}
			}
		}
	}

	/**
	 * Walks from the 1-based startRow to the sheet's last row, skipping blank rows, and builds one
	 * voClass instance per remaining row through an accessible no-arg constructor.
	 */
	private List<Object> readBlock(Workbook workbook, SimpleExcelBlock block, List<ExcelImportError> errors)
			throws Exception {
		// A sheet number past the sheet count stops the whole read with X002.
		if (block.getSheetNo() > workbook.getNumberOfSheets()) {
			throw new FrameworkException("X002", "工作表不存在: " + block.getSheetNo());
		}
		Sheet sheet = workbook.getSheetAt(block.getSheetNo() - 1);
		IExcelCell[] cells = block.getCells();
		int firstCol = block.getStartColumn() - 1;
		List<Object> list = new ArrayList<Object>();
		for (int r = block.getStartRow() - 1; r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			// Blank rows are skipped, so gaps inside the data create no empty beans and no errors.
			if (isBlankRow(row, firstCol, cells.length)) {
				continue;
			}
			BeanWrapperImpl wrapper = new BeanWrapperImpl(block.getVoClass().getDeclaredConstructor().newInstance());
			// Auto-growing lets a nested path like a.b be set while a is still null, by creating
			// the intermediate object.
			wrapper.setAutoGrowNestedPaths(true);
			for (int i = 0; i < cells.length; i++) {
				String property = cells[i].getPropertyName();
				Class<?> type = wrapper.getPropertyType(property);
				// A property the class lacks is a configuration error, not a cell error, so the
				// whole read stops with X003.
				if (type == null) {
					throw new FrameworkException("X003", block.getVoClass().getName() + " 没有属性: " + property);
				}
				try {
					// row is non-null here because isBlankRow treats a null row as blank.
					Object value = convert(row.getCell(firstCol + i), type);
					// Empty cells give null and leave the property at its default, so primitive
					// fields never receive null.
					if (value != null) {
						wrapper.setPropertyValue(property, value);
					}
				} catch (RuntimeException e) {
					// Any runtime conversion or setter failure records the 1-based position and
					// moves to the next cell; one row can yield several errors, and the bean is
					// still added.
					errors.add(new ExcelImportError(r + 1, firstCol + i + 1));
				}
			}
			list.add(wrapper.getWrappedInstance());
		}
		return list;
	}

	/**
	 * A row is blank when it is missing or every cell in the block's columns is absent, of blank
	 * type or whitespace-only text; a formula or number cell makes it non-blank.
	 */
	private boolean isBlankRow(Row row, int firstCol, int count) {
		if (row != null) {
			for (int i = 0; i < count; i++) {
				Cell cell = row.getCell(firstCol + i);
				if (cell != null && cell.getCellType() != Cell.CELL_TYPE_BLANK
						&& !(cell.getCellType() == Cell.CELL_TYPE_STRING && cell.getStringCellValue().trim().isEmpty())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 单元格值转为 type；空单元格为 null，不能转换时抛出 RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	private Object convert(Cell cell, Class<?> type) throws Exception {
		if (cell == null) {
			return null;
		}
		// Formula cells are handled as their cached result type, so nothing is re-evaluated here.
		int cellType = cell.getCellType() == Cell.CELL_TYPE_FORMULA ? cell.getCachedFormulaResultType()
				: cell.getCellType();
		String text = cellType == Cell.CELL_TYPE_STRING ? cell.getStringCellValue().trim() : null;
		// Whitespace-only text counts as empty, matching isBlankRow.
		if (cellType == Cell.CELL_TYPE_BLANK || "".equals(text)) {
			return null;
		}
		if (cellType == Cell.CELL_TYPE_ERROR) {
			throw new IllegalArgumentException("错误单元格");
		}
		// Primitive property types map to their wrappers so int and Integer take the same branch.
		Class<?> target = ClassUtils.resolvePrimitiveIfNecessary(type);
		if (Date.class.isAssignableFrom(target)) {
			Date date = cellType == Cell.CELL_TYPE_NUMERIC ? cell.getDateCellValue() : parseDate(text);
			// A numeric cell is read as an Excel date value whatever its display format; Date
			// subclasses are built through a public long constructor from the millisecond time.
			return target == Date.class ? date : target.getConstructor(long.class).newInstance(date.getTime());
		}
		if (Number.class.isAssignableFrom(target)) {
			BigDecimal number = cellType == Cell.CELL_TYPE_NUMERIC ? BigDecimal.valueOf(cell.getNumericCellValue())
					: new BigDecimal(text);
			if (target == Integer.class || target == Long.class || target == Short.class || target == Byte.class
					|| target == java.math.BigInteger.class) {
				// toBigIntegerExact rejects any fraction with ArithmeticException, recorded as a
				// cell error: 12.0 passes as 12, 12.5 fails.
				number = new BigDecimal(number.toBigIntegerExact());
			}
			// NumberUtils rejects values outside the target range with IllegalArgumentException,
			// for example 300 for Byte.
			return NumberUtils.convertNumberToTargetClass(number, (Class<? extends Number>) target);
		}
		if (target == Boolean.class) {
			if (cellType == Cell.CELL_TYPE_BOOLEAN) {
				return cell.getBooleanCellValue();
			}
			// Text must be true or false in any letter case; anything else, such as yes or 1, is
			// an error.
			if (!"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text)) {
				throw new IllegalArgumentException("不是布尔值: " + text);
			}
			return Boolean.valueOf(text);
		}
		// Any other property type receives text: date-formatted numbers use the first pattern,
		// other numbers drop trailing zeros so 100.0 gives 100 and 1.50 gives 1.5, and booleans
		// give true or false.
		if (cellType == Cell.CELL_TYPE_NUMERIC) {
			text = DateUtil.isCellDateFormatted(cell)
					? new SimpleDateFormat(DATE_PATTERNS[0]).format(cell.getDateCellValue())
					: BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
		} else if (cellType == Cell.CELL_TYPE_BOOLEAN) {
			text = String.valueOf(cell.getBooleanCellValue());
		}
		return text;
	}

	/**
	 * Tries each pattern strictly and requires the whole text to be consumed, so trailing
	 * characters or impossible month or day values fall through to the next pattern and finally to
	 * IllegalArgumentException.
	 */
	private Date parseDate(String text) {
		for (String pattern : DATE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(text, position);
			if (date != null && position.getIndex() == text.length()) {
				return date;
			}
		}
		throw new IllegalArgumentException("不是日期: " + text);
	}
}
