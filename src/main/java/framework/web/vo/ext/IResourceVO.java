package framework.web.vo.ext;

import framework.web.vo.ITreeGridVO;

/**
 *
 * @description: 资源视图对象
 * <p> 
 * @fileName: IResourceVO
 */
public interface IResourceVO extends ITreeGridVO {
	/**类型名称*/
	public String typeName = "";
	/**分类名称*/
	public String categoryName = "";
}
