/*
 * Declares the paged query of stored FormStore entries, filtered through the parameters map by
 * form and by recording account.
 */
package framework.basic.dao;

import java.util.Map;

import framework.basic.domain.FormStore;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

public interface IFormStoreDAO extends IBaseDAO<FormStore, String> {

	/** 条件 formId、accountId(记录人)，新的在前. */
	PaginationObject<FormStore> queryListByParam(Map<String, Object> parameters, PaginationParam paginParam);
}
