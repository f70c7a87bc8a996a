/*
 * Manages log format definitions and writes operation logs. log finds the LogFormat for a class
 * and method, evaluates its format text with the script engine from TaskJob, binding the call
 * arguments as p0, p1, … and the return value as r. It then fills in module, type, operator, time
 * and ip. The entry is saved to the database or written to the SLF4J log depending on the static
 * IS_DB flag, and it is returned either way; with no matching format nothing is logged and null is
 * returned.
 */
package framework.basic.service.impl;

import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;
import javax.script.Bindings;
import javax.script.SimpleBindings;

import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.util.HtmlUtils;

import framework.basic.dao.ILogFormatDAO;
import framework.basic.dao.ILoggerDAO;
import framework.basic.domain.LogFormat;
import framework.basic.domain.Logger;
import framework.basic.service.ILoggerService;
import framework.basic.task.job.TaskJob;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.utils.AccountHelper;
import framework.right.utils.UserView;

/**
 * 操作日志.
 */
@Service
public class LoggerService implements ILoggerService {

	/** 日志保存到数据库(resource.properties 的 logSaveMode，启动时由 ConfigManager 设置). */
	public static boolean IS_DB = true;

	private static final org.slf4j.Logger LOG = LoggerFactory.getLogger(LoggerService.class);

	@Resource
	private ILogFormatDAO logFormatDAO;

	@Resource
	private ILoggerDAO loggerDAO;

	@Override
	public PaginationObject<LogFormat> getLogFormatPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
		return logFormatDAO.getLogFormatPaginationObjectByParams4HQL(parameters, paginParam);
	}

	@Override
	public LogFormat getLogFormatById(String id) {
		return logFormatDAO.get(id);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public LogFormat saveLogFormat(LogFormat logFormat) {
		// The id is cleared so a save always inserts a new format.
		logFormat.setId(null);
		return logFormatDAO.save(logFormat);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public LogFormat updateLogFormat(LogFormat logFormat) {
		return logFormatDAO.update(logFormat);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteLogFormatByIds(String[] ids) {
		logFormatDAO.removeById(ids);
	}

	@Override
	public PaginationObject<Logger> getLoggerPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
		return loggerDAO.getLoggerPaginationObjectByParams4HQL(parameters, paginParam);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteLoggerByIds(String[] ids) {
		loggerDAO.removeById(ids);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Logger log(Class<?> type, String methodName, Object[] params, Object result, String ip) throws Exception {
		LogFormat format = logFormatDAO.getLogFormat(type, methodName);
		if (format == null) {
			// With no format configured for this class and method, the call is not logged.
			return null;
		}
		Bindings bindings = new SimpleBindings();
		// params must not be null; a call with two arguments binds p0 and p1.
		for (int i = 0; i < params.length; i++) {
			bindings.put("p" + i, params[i]);
		}
		bindings.put("r", result);
		Logger log = new Logger();
		log.setModule(format.getModuleName());
		log.setOperatorType(format.getOperatorType());
		log.setClassName(format.getClassName());
		log.setMethodName(methodName);
		// 提交的格式经注入防御转义为 HTML 实体，执行前还原
		log.setContent(String.valueOf(TaskJob.getScriptEngine().eval(HtmlUtils.htmlUnescape(format.getFormat()), bindings)));
		// The content above is String.valueOf of the script result, so a null result is stored as
		// the text "null". With no user view the operator fields stay empty.
		UserView userView = AccountHelper.getUserView();
		if (userView != null) {
			log.setOperatorId(userView.getAccountId());
			log.setOperator(userView.getUser().getName());
		}
		log.setOperateTime(new Date());
		log.setIp(ip);
		// IS_DB is static, so one setting applies to every caller.
		if (IS_DB) {
			loggerDAO.save(log);
		} else {
			// In this mode the entry is not persisted and has no id, but it is still returned.
			LOG.info("{} {} {}: {}", log.getOperator(), log.getModule(), log.getOperatorType(), log.getContent());
		}
		return log;
	}
}
