package framework.basic.service;

import java.util.List;

import framework.basic.domain.Code;
import framework.basic.dto.CodeDTO;
import framework.common.exception.FrameworkException;

/**
 * 数据字典：编码树，layerOrder 每级4位(根 0001，其下分组 0001xxxx，分组下的编码再加4位).
 */
public interface ICodeService {

	/** 没有上级的编码(根)，按层次码排序. */
	List<Code> getRootList();

	Code getCodeById(String id);

	/** 编码本身(排第一)及其全部下级，按层次码排序；parentId 为 null 时为全部编码. */
	List<Code> getSubCodeListByParentId(String parentId);

	/** 直接下级，按层次码排序. */
	List<Code> getCodeListByParentId(String parentId);

	/** 标识为 mark 的编码，没有时为 null. */
	Code getCodeByMark(String mark);

	/** 标识为 mark 的编码的下级(不含其本身)，见 getCodesByLayerOrder；没有该标识时为空列表. */
	List<CodeDTO> getCodesByMark(String mark, boolean isAll);

	/** 层次码为 layerOrder 的编码的下级(不含其本身)：isAll 为 true 时为全部各级下级，否则只有直接下级；按层次码排序. */
	List<CodeDTO> getCodesByLayerOrder(String layerOrder, boolean isAll);

	/** 全部编码，按层次码排序. */
	List<CodeDTO> getAllCode();

	/**
	 * 新增编码：挂在 parentId 之下(为空时作为根一级)，层次码取同级最大者的下一个；"TMP" 开头的临时 id 不保留.
	 */
	Code saveCode(Code code, String parentId) throws FrameworkException;

	/** 修改编码；上级改变时重排层次码(连同下级). */
	Code updateCode(Code code) throws FrameworkException;

	/** 删除编码及其全部下级. */
	void deleteCodeById(String[] ids);

	/** 交换两个同级编码的顺序(层次码，连同各自的下级). */
	@Deprecated
	void layerOrderRender(String id1, String id2) throws FrameworkException;

	/** 除 id 之外没有编码的 fieldName(mark、name、value)等于 value 时为 true. */
	Boolean isUnique(String id, String fieldName, String value);
}
