/*
 * Keeps a tree of dictionary codes in which each code's layer order is its parent's layer order
 * followed by one four-digit segment. Reads go through ICodeDAO and are turned into CodeDTO. Most
 * reads use getCodeListByLayerOrder(prefix), whose result this class treats as the prefix code
 * together with its descendants. Every write (save, update, delete or sibling swap) first fixes
 * the layer orders it touches and then calls refreshCodeMap, which rebuilds the shared
 * UIComponents.CODE_MAP. New segments always come from nextLayerOrder, which reads the largest
 * child layer order under a prefix from the DAO.
 */
package framework.basic.service.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.proxy.HibernateProxy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.basic.dao.ICodeDAO;
import framework.basic.domain.Code;
import framework.basic.dto.CodeDTO;
import framework.basic.service.ICodeService;
import framework.common.exception.FrameworkException;
import framework.common.tree.domain.TreeModel;
import framework.web.ui.UIComponents;

/**
 * 数据字典编码树. 层次码每级4位：新编码取同级最大层次码的末段加1(没有同级时为上级层次码+"0001")，下级以上级的层次码为前缀.
 */
@Service
public class CodeService implements ICodeService {

	/** 每级层次码的位数. */
	private static final int SEGMENT = 4;

	@Resource
	private ICodeDAO codeDAO;

	@Override
	public List<Code> getRootList() {
		return codeDAO.getRootList();
	}

	@Override
	public Code getCodeById(String id) {
		// A blank id returns null without a DAO call, and saveCode and updateCode read that null
		// as "no parent".
		return StringUtils.isBlank(id) ? null : codeDAO.get(id);
	}

	@Override
	public List<Code> getSubCodeListByParentId(String parentId) {
		// A null parentId returns the whole list, the same query getAllCode uses; a blank but
		// non-null id fails the lookup below and returns an empty list.
		if (parentId == null) {
			return codeDAO.getCodeListByLayerOrder(null);
		}
		Code node = getCodeById(parentId);
		if (node == null || node.getLayerOrder() == null) {
			// A code with no layer order cannot act as a prefix, so only the code itself comes
			// back. Both branches return a mutable list.
			return node == null ? new ArrayList<Code>() : new ArrayList<Code>(Collections.singletonList(node));
		}
		return codeDAO.getCodeListByLayerOrder(node.getLayerOrder());
	}

	@Override
	public List<Code> getCodeListByParentId(String parentId) {
		return StringUtils.isBlank(parentId) ? new ArrayList<Code>() : codeDAO.getCodeListByParentId(parentId);
	}

	@Override
	public Code getCodeByMark(String mark) {
		return StringUtils.isBlank(mark) ? null : codeDAO.getCodeByMark(mark);
	}

	@Override
	public List<CodeDTO> getCodesByMark(String mark, boolean isAll) {
		Code group = getCodeByMark(mark);
		return group == null ? new ArrayList<CodeDTO>() : getCodesByLayerOrder(group.getLayerOrder(), isAll);
	}

	@Override
	public List<CodeDTO> getCodesByLayerOrder(String layerOrder, boolean isAll) {
		List<CodeDTO> result = new ArrayList<CodeDTO>();
		if (StringUtils.isBlank(layerOrder)) {
			return result;
		}
		for (Code code : codeDAO.getCodeListByLayerOrder(layerOrder)) {
			int length = code.getLayerOrder().length();
			// With layerOrder "0001": "0001" itself fails the length test, "00010003" (length 8 =
			// 4 + SEGMENT) is always kept, and "000100030001" is kept only when isAll is true.
			if (length > layerOrder.length() && (isAll || length == layerOrder.length() + SEGMENT)) {
				result.add(toDTO(code));
			}
		}
		return result;
	}

	@Override
	public List<CodeDTO> getAllCode() {
		List<CodeDTO> result = new ArrayList<CodeDTO>();
		for (Code code : codeDAO.getCodeListByLayerOrder(null)) {
			result.add(toDTO(code));
		}
		return result;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Code saveCode(Code code, String parentId) throws FrameworkException {
		Code parent = getCodeById(parentId);
		// A blank parentId makes a top-level code, but an id that matches no code is rejected
		// rather than silently treated as top level.
		if (StringUtils.isNotBlank(parentId) && parent == null) {
			throw new FrameworkException("B001", "上级编码不存在: " + parentId);
		}
		// 新建页面提交的是临时 id(TMP+毫秒)
		if (code.getId() != null && code.getId().startsWith("TMP")) {
			// The entity is saved without the page's temporary id, so it is inserted as a new
			// record.
			code.setId(null);
		}
		code.setParent(parent);
		// Any submitted layer order is ignored; the code always gets the next free segment under
		// its parent.
		code.setLayerOrder(nextLayerOrder(parent));
		Date now = new Date();
		if (code.getRecordDate() == null) {
			code.setRecordDate(now);
		}
		code.setModifyDate(now);
		if (code.getEnabled() == null) {
			code.setEnabled(Boolean.TRUE);
		}
		if (code.getIsSystem() == null) {
			code.setIsSystem(Boolean.FALSE);
		}
		if (code.getOrderNo() == null) {
			// The default order number is the last segment read as a number: "00020007" gives 7.
			code.setOrderNo(Integer.valueOf(code.getLayerOrder().substring(code.getLayerOrder().length() - SEGMENT)));
		}
		Code saved = codeDAO.save(code);
		refreshCodeMap();
		return saved;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Code updateCode(Code code) throws FrameworkException {
		// idOf reads the parent id without loading a lazy parent proxy.
		String parentId = idOf(code.getParent());
		Code parent = getCodeById(parentId);
		if (StringUtils.isNotBlank(parentId) && parent == null) {
			throw new FrameworkException("B001", "上级编码不存在: " + parentId);
		}
		code.setParent(parent);
		String prefix = parent == null ? "" : StringUtils.defaultString(parent.getLayerOrder());
		String old = code.getLayerOrder();
		// The layer order is kept only when it lies exactly one segment under the current parent.
		// With parent "0001", "00010005" is kept, while "00020003" or null is recomputed.
		if (old == null || old.length() != prefix.length() + SEGMENT || !old.startsWith(prefix)) {
			// 上级改变：取新上级下的层次码，下级随之换前缀
			if (old != null && parent != null && prefix.startsWith(old)) {
				// Reached when the new parent's layer order starts with the code's own, meaning
				// the parent is the code or one of its descendants: old "0001" under parent
				// "00010002" would create a cycle.
				throw new FrameworkException("B003", "不能把编码移到它自己或它的下级之下");
			}
			// The code still holds its old layer order at this point, so it is not counted among
			// the new parent's children.
			String layerOrder = nextLayerOrder(parent);
			if (old != null) {
				for (Code sub : codeDAO.getCodeListByLayerOrder(old)) {
					// The code itself is in the subtree list and is skipped here, because it gets
					// its new layer order below.
					if (!sub.getId().equals(code.getId())) {
						// Each descendant keeps the tail after the old prefix: old "00010002", new
						// "00030001", descendant "000100020004" becomes "000300010004".
						// Descendants are changed in place and are not passed to codeDAO.update.
						sub.setLayerOrder(layerOrder + sub.getLayerOrder().substring(old.length()));
					}
				}
			}
			code.setLayerOrder(layerOrder);
		}
		code.setModifyDate(new Date());
		Code updated = codeDAO.update(code);
		refreshCodeMap();
		return updated;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteCodeById(String[] ids) {
		// A null array does nothing, and the cache is not refreshed.
		if (ids == null) {
			return;
		}
		for (String id : ids) {
			Code code = getCodeById(StringUtils.trim(id));
			if (code == null) {
				continue;
			}
			// A code with a layer order takes its whole subtree with it; one without a layer order
			// is removed alone.
			List<Code> subTree = code.getLayerOrder() == null ? Collections.singletonList(code)
					: codeDAO.getCodeListByLayerOrder(code.getLayerOrder());
			// 按层次码倒序删除：下级先于上级
			for (int i = subTree.size() - 1; i >= 0; i--) {
				codeDAO.remove(subTree.get(i));
			}
		}
		// The cache is rebuilt once, after every id has been processed.
		refreshCodeMap();
	}

	@Override
	@Deprecated
	@Transactional(rollbackFor = Exception.class)
	public void layerOrderRender(String id1, String id2) throws FrameworkException {
		Code code1 = getCodeById(id1);
		Code code2 = getCodeById(id2);
		if (code1 == null || code2 == null) {
			throw new FrameworkException("B004", "编码不存在");
		}
		String layerOrder1 = code1.getLayerOrder();
		String layerOrder2 = code2.getLayerOrder();
		// Both codes must be siblings: equal length and equal text except for the last segment,
		// for example "00010002" and "00010005".
		if (layerOrder1 == null || layerOrder2 == null || layerOrder1.length() != layerOrder2.length()
				|| !layerOrder1.regionMatches(0, layerOrder2, 0, layerOrder1.length() - SEGMENT)) {
			throw new FrameworkException("B005", "只能交换同级编码的顺序");
		}
		if (layerOrder1.equals(layerOrder2)) {
			return;
		}
		// Both subtrees are read before either is rewritten, so the second query cannot pick up
		// codes that were just moved into that prefix.
		List<Code> subTree1 = codeDAO.getCodeListByLayerOrder(layerOrder1);
		List<Code> subTree2 = codeDAO.getCodeListByLayerOrder(layerOrder2);
		for (Code code : subTree1) {
			// With "00010002" and "00010005", "000100020001" becomes "000100050001" and the other
			// subtree moves the opposite way. The entities are changed in place and order numbers
			// swap below.
			code.setLayerOrder(layerOrder2 + code.getLayerOrder().substring(layerOrder1.length()));
		}
		for (Code code : subTree2) {
			code.setLayerOrder(layerOrder1 + code.getLayerOrder().substring(layerOrder2.length()));
		}
		Integer orderNo = code1.getOrderNo();
		code1.setOrderNo(code2.getOrderNo());
		code2.setOrderNo(orderNo);
		refreshCodeMap();
	}

	@Override
	public Boolean isUnique(String id, String fieldName, String value) {
		if (StringUtils.isBlank(value)) {
			return Boolean.TRUE;
		}
		// The record's own id is excluded from the count so that it does not clash with itself; a
		// blank value always counts as unique.
		return codeDAO.countByProperty(fieldName, value, StringUtils.isBlank(id) ? null : id) == 0;
	}

	/** 编码写入后重载启动时建立的编码缓存 UIComponents.CODE_MAP(按层次码). */
	private void refreshCodeMap() {
		// A fresh map is built first. putAll replaces entries in the shared map object and
		// retainAll then drops layer orders that no longer exist.
		Map<String, TreeModel> codes = new HashMap<String, TreeModel>();
		for (CodeDTO code : getAllCode()) {
			codes.put(code.getLayerOrder(), code);
		}
		UIComponents.CODE_MAP.putAll(codes);
		UIComponents.CODE_MAP.keySet().retainAll(codes.keySet());
	}

	/**
	 * parent(null 为没有上级的一级)之下的下一个层次码.
	 */
	private String nextLayerOrder(Code parent) throws FrameworkException {
		String prefix = parent == null ? "" : StringUtils.defaultString(parent.getLayerOrder());
		String max = codeDAO.getMaxChildLayerOrder(prefix);
		int next = 1;
		if (max != null && max.length() >= SEGMENT) {
			// The next number is the last segment of the largest child plus one: for parent
			// "0001", max "00010009" gives "00010010". With no child (or a max shorter than four
			// characters) the result is prefix + "0001"; top-level codes use the prefix "".
			next = Integer.parseInt(max.substring(max.length() - SEGMENT)) + 1;
		}
		if (next > 9999) {
			throw new FrameworkException("B002", "同一级的编码已满 9999 个");
		}
		return prefix + String.format("%04d", next);
	}

	/** 关联的 id(未初始化的代理不加载). */
	private static String idOf(Code code) {
		if (code instanceof HibernateProxy) {
			// The identifier is read from the proxy so that the association is not initialized.
			return (String) ((HibernateProxy) code).getHibernateLazyInitializer().getIdentifier();
		}
		return code == null ? null : code.getId();
	}

	/**
	 * The parent is copied through shallowDTO, so a DTO carries only one level of parent fields
	 * and never the parent's own parent.
	 */
	private static CodeDTO toDTO(Code code) {
		CodeDTO dto = shallowDTO(code);
		dto.setValue(code.getValue());
		dto.setOrderNo(code.getOrderNo());
		dto.setEnabled(code.getEnabled());
		dto.setIsSystem(code.getIsSystem());
		dto.setIsDefaultSelect(code.getIsDefaultSelect());
		dto.setRemark(code.getRemark());
		if (code.getParent() != null) {
			dto.setParentId(code.getParent().getId());
			dto.setParent(shallowDTO(code.getParent()));
		}
		return dto;
	}

	private static CodeDTO shallowDTO(Code code) {
		CodeDTO dto = new CodeDTO();
		dto.setId(code.getId());
		dto.setName(code.getName());
		dto.setMark(code.getMark());
		dto.setLayerOrder(code.getLayerOrder());
		return dto;
	}
}
