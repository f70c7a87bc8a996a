package framework.basic.dao;

import java.util.List;

import framework.basic.domain.Code;
import framework.common.dao.IBaseDAO;

public interface ICodeDAO extends IBaseDAO<Code, String> {

	/** 没有上级的编码，按层次码排序. */
	List<Code> getRootList();

	/** 直接下级，按层次码排序. */
	List<Code> getCodeListByParentId(String parentId);

	/** 层次码以 layerOrder 开头的编码(含其本身)，按层次码排序；layerOrder 为 null 时为全部编码. */
	List<Code> getCodeListByLayerOrder(String layerOrder);

	/** 标识为 mark 的编码，没有时为 null. */
	Code getCodeByMark(String mark);

	/** 层次码为 parentLayerOrder 加4位(parentLayerOrder 为空时为4位)的编码中最大的层次码，没有时为 null. */
	String getMaxChildLayerOrder(String parentLayerOrder);

	/** 属性 property(mark、name、value)等于 value 且 id 不等于 excludeId(可为 null)的编码数. */
	long countByProperty(String property, String value, String excludeId);
}
