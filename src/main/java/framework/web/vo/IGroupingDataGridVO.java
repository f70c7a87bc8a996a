package framework.web.vo;

/**
 *
 * @description: 分组展示列表视图对象
 * <p> 
 * @fileName: IGroupingDataGridVO
 */
@Deprecated
public interface IGroupingDataGridVO {
	/**分组字段*/
	public String category = "";
	/**是否已阅*/
	public Integer read = 0;
}
