/*
 * Reads system variables by key through ISystemVarDAO and updates them inside a transaction.
 * getValue goes through getSystemVarByKey, so a blank key and an unknown key both yield null.
 */
package framework.basic.service.impl;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.basic.dao.ISystemVarDAO;
import framework.basic.domain.SystemVar;
import framework.basic.service.ISystemVarService;
import framework.common.exception.FrameworkException;

@Service("systemVarService")
public class SystemVarService implements ISystemVarService {

	@Resource
	private ISystemVarDAO systemVarDAO;

	@Override
	public String getValue(String key) {
		SystemVar systemVar = getSystemVarByKey(key);
		return systemVar == null ? null : systemVar.getValue();
	}

	@Override
	public SystemVar getSystemVarByKey(String key) {
		// A blank key returns null without querying the DAO.
		return StringUtils.isBlank(key) ? null : systemVarDAO.getSystemVarByKey(key);
	}

	/**
	 * Rolls back on any exception, checked ones included.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public SystemVar updateSystemVar(SystemVar systemVar) throws FrameworkException {
		// Only a variable that already has an id may be updated; otherwise error B006 is raised
		// before the DAO is called.
		if (systemVar == null || StringUtils.isBlank(systemVar.getId())) {
			throw new FrameworkException("B006", "系统变量不存在");
		}
		return systemVarDAO.update(systemVar);
	}
}
