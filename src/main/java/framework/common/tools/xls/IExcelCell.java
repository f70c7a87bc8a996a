package framework.common.tools.xls;

/**
 * Excel 单元格定义：对应对象的一个属性(可为 "a.b" 嵌套路径).
 */
public interface IExcelCell {

	String getPropertyName();
}
