/*
 * Checks the code service's tree rules against the seeded in-memory data. New codes get a layer
 * order one four-digit step past their last sibling, uniqueness checks skip the code itself, and
 * lookups by layer order or mark return descendants. Moving or deleting a code carries its subtree
 * along. The class is @Transactional, so Spring rolls back each test and every test starts from
 * the same seeded rows.
 */
package framework.basic.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

import framework.basic.domain.Code;
import framework.basic.dto.CodeDTO;

/**
 * 数据字典编码树的规则：层次码分配、唯一性、按层次码取下级、全部编码(启动缓存)，基于内存库中的初始数据.
 */
@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class CodeServiceTest {

	@Resource
	private ICodeService codeService;

	@Test
	void savingUnderAGroupTakesTheNextFourDigitLayerOrder() throws Exception {
		Code leave = codeService.getCodeByMark("askforleave");
		// An id starting with TMP is replaced by a generated one on save; under askforleave's code
		// 00010003, the next free child numbers are 0004 and then 0005.
		Code marriage = codeService.saveCode(code("TMP1700000000000", "leaveMarriage", "婚假"), leave.getId());
		Code maternity = codeService.saveCode(code(null, "leaveMaternity", "产假"), leave.getId());
		assertEquals("000100030004", marriage.getLayerOrder());
		assertEquals("000100030005", maternity.getLayerOrder());
		assertFalse(marriage.getId().startsWith("TMP"));
		assertEquals(leave.getId(), marriage.getParent().getId());
		// New codes default to enabled and to not being system codes.
		assertEquals(Boolean.TRUE, marriage.getEnabled());
		assertEquals(Boolean.FALSE, marriage.getIsSystem());

		Code root = codeService.getRootList().get(0);
		Code group = codeService.saveCode(code(null, "testGroup", "测试分组"), root.getId());
		// A new group under the root takes the next number there, and its first child starts at
		// 0001.
		assertEquals("00010022", group.getLayerOrder());
		assertEquals("000100220001", codeService.saveCode(code(null, "testItem", "测试项"), group.getId()).getLayerOrder());
	}

	@Test
	void isUniqueRefusesADuplicateMarkOrNameOfAnotherCode() {
		Code enable = codeService.getCodeByMark("enable");
		// isUnique(id, field, value) is true only when no other code holds that value; the same
		// value on the code's own id passes.
		assertFalse(codeService.isUnique(null, "mark", "enable"));
		assertFalse(codeService.isUnique("TMP1700000000000", "name", "是"));
		assertTrue(codeService.isUnique(enable.getId(), "mark", "enable"));
		assertTrue(codeService.isUnique(null, "mark", "noSuchMark"));
		// A field argument that is not a plain property name is refused with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> codeService.isUnique(null, "id) or (1=1", "x"));
	}

	@Test
	void codesByLayerOrderLeaveOutTheGroupItselfAndGoOneOrAllLevelsDown() {
		// The group itself is left out; false goes one level down, and true returns every
		// descendant in layer order.
		assertEquals(Arrays.asList("operatorType"), marks(codeService.getCodesByLayerOrder("00010021", false)));
		assertEquals(Arrays.asList("operatorType", "operatorSave", "operatorUpdate", "operatorDelete", "operatorQuery"),
				marks(codeService.getCodesByLayerOrder("00010021", true)));

		// Returns the children of the code with the given mark, carrying their value and their
		// parent; an unknown mark yields an empty list.
		List<CodeDTO> enable = codeService.getCodesByMark("enable", false);
		assertEquals(Arrays.asList("enableTrue", "enableFalse"), marks(enable));
		assertEquals("true", enable.get(0).getValue());
		assertEquals("enable", enable.get(0).getParent().getMark());
		assertTrue(codeService.getCodesByMark("noSuchMark", true).isEmpty());
	}

	@Test
	void allCodesCarryTheSeededGroupsInLayerOrder() {
		List<CodeDTO> all = codeService.getAllCode();
		List<String> marks = marks(all);
		assertTrue(marks.containsAll(Arrays.asList("codeRoot", "enable", "ProcessAuditMessage", "askforleave", "operatorType")));
		assertEquals("codeRoot", marks.get(0));
		// Strictly ascending, so no two codes share a layer order.
		for (int i = 1; i < all.size(); i++) {
			assertTrue(all.get(i - 1).getLayerOrder().compareTo(all.get(i).getLayerOrder()) < 0);
		}
		assertEquals("codeRoot", codeService.getRootList().get(0).getMark());
	}

	@Test
	void movingOrDeletingACodeTakesItsSubTreeAlong() throws Exception {
		Code log = codeService.getCodeByMark("log");
		Code operatorType = codeService.getCodeByMark("operatorType");
		// Moving under askforleave renumbers the code and its descendants beneath the new parent
		// and leaves log with no descendants.
		operatorType.setParent(codeService.getCodeByMark("askforleave"));
		codeService.updateCode(operatorType);
		assertEquals("000100030004", operatorType.getLayerOrder());
		assertEquals("0001000300040001", codeService.getCodeByMark("operatorSave").getLayerOrder());
		assertTrue(codeService.getCodesByLayerOrder(log.getLayerOrder(), true).isEmpty());

		// Deleting takes operatorQuery and the rest of the subtree with it, while the former
		// parent log remains.
		codeService.deleteCodeById(new String[] { operatorType.getId() });
		assertNull(codeService.getCodeByMark("operatorQuery"));
		assertEquals(4, codeService.getSubCodeListByParentId(codeService.getCodeByMark("askforleave").getId()).size());
		assertNotNull(codeService.getCodeByMark("log"));
	}

	/**
	 * The value is set to the mark; the id may be null to let the service assign one.
	 */
	private static Code code(String id, String mark, String name) {
		Code code = new Code();
		code.setId(id);
		code.setMark(mark);
		code.setName(name);
		code.setValue(mark);
		return code;
	}

	/**
	 * Collects getContent of each DTO, which the asserts compare against marks.
	 */
	private static List<String> marks(List<CodeDTO> codes) {
		List<String> marks = new ArrayList<String>();
		for (CodeDTO code : codes) {
			marks.add(code.getContent());
		}
		return marks;
	}
}
