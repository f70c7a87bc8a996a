package framework.basic.service;

import java.util.Map;

import framework.basic.domain.Form;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

/**
 * 表单设计：表单(连同其表单项与条目)的增改删，发布为 JSP.
 */
public interface IFormService {

	Form getById(String id);

	/** 条件 name(like)，新的在前. */
	PaginationObject<Form> getFormPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam);

	/** 新增(连同其表单项与条目)；没有记录时间时为现在. */
	Form save(Form form);

	Form update(Form form);

	/** 删除表单及其表单项与条目. */
	void deleteByIds(String[] ids);

	/**
	 * 发布：以 projectPath 下 templateDir 中的模板 formTemplate.ftl 把各表单写成 projectPath 下 jspDir 中的 form-表单id.jsp，
	 * 表单地址指向该 JSP(视图前缀 web/ 之下)、状态为已发布，并登记以表单 id 为主键的流程表单资源(用户表单的查看地址).
	 */
	void publish(String webUrl, String projectPath, String jspDir, String templateDir, String[] ids);
}
