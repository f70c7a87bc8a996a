/*
 * Declares create, read, update and delete operations for the year plan sample entity.
 */
package framework.bpm.service;

import java.util.List;

import framework.bpm.domain.Yearplan;

/**
 * 年度计划(流程示例).
 */
public interface IYearplanService {

	Yearplan getYearplanById(String id);

	/** 全部，新的在前. */
	List<Yearplan> yearplanList();

	/** 新增(忽略 id，状态为未提交). */
	Yearplan saveYearplan(Yearplan yearplan);

	/** 修改名称、年度、内容与类型. */
	Yearplan updateYearplan(Yearplan yearplan);

	/**
	 * Varargs, so one call can delete one id or several.
	 */
	void deleteYearplanByIds(String... ids);
}
