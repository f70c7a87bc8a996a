/*
 * Year plan CRUD that also acts as the process business handler: changeBizState sets the state of
 * the plan whose id equals the business key. New plans always start in STATE_NEW with the current
 * time as record date. Updates copy only name, plan year, content and prop1 onto the stored plan,
 * so state and record date stay under process and creation control.
 */
package framework.bpm.service.impl;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.bpm.dao.IYearplanDAO;
import framework.bpm.domain.Yearplan;
import framework.bpm.extention.bizform.IBizProcessHandler;
import framework.bpm.service.IYearplanService;
import framework.common.dao.IBaseDAO;

/**
 * 年度计划服务，也是流程 demo1 的业务处理器(serviceBean yearplanService)：流程改变计划的状态.
 */
@Service
public class YearplanService implements IYearplanService, IBizProcessHandler {

	/** 未提交. */
	public static final String STATE_NEW = "0";

	@Resource
	private IYearplanDAO yearplanDAO;

	@Override
	public Yearplan getYearplanById(String id) {
		return yearplanDAO.get(id);
	}

	@Override
	public List<Yearplan> yearplanList() {
		// The true flag means descending, so the newest recordDate comes first.
		return yearplanDAO.list(new IBaseDAO.Order[] { IBaseDAO.Order.create("recordDate", true) });
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Yearplan saveYearplan(Yearplan yearplan) {
		// Clearing the id makes the save an insert, and state and record date are set here
		// whatever the caller sent.
		yearplan.setId(null);
		yearplan.setState(STATE_NEW);
		yearplan.setRecordDate(new Date());
		return yearplanDAO.save(yearplan);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Yearplan updateYearplan(Yearplan yearplan) {
		// Fields are copied onto the loaded plan and no save call follows, so the change is
		// written only if that plan is managed in this transaction.
		Yearplan old = yearplanDAO.get(yearplan.getId());
		old.setName(yearplan.getName());
		old.setPlanYear(yearplan.getPlanYear());
		old.setContent(yearplan.getContent());
		old.setProp1(yearplan.getProp1());
		return old;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteYearplanByIds(String... ids) {
		yearplanDAO.removeById(ids);
	}

	/** 计划不存在时不处理(如用其他业务主键试启动 demo1). */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public void changeBizState(String businessKey, String state) {
		Yearplan yearplan = yearplanDAO.get(businessKey);
		if (yearplan != null) {
			yearplan.setState(state);
		}
	}
}
