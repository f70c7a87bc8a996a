package framework.web.vo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @description: 显示桌面分类视图对象
 * <p> 
 * @fileName: IDesktopNavigatorVO
 */
@Deprecated
public interface IDesktopNavigatorVO {
	/**id*/
	public String _id = "";
	/**资源名称*/
	public String _title = "";
	/**样式类*/
	public String _icon = "";
	/**地址*/
	public String _url = "";
	/**消息数量*/
	public Integer _count = 0;
	/**类别*/
	public String _category = "";
	/**是否为弹出窗口*/
	public String _popup = "";
	/**子菜单列表*/
	public List<IDesktopNavigatorVO> _children = new ArrayList<IDesktopNavigatorVO>();
}
