/*
 * Adapts a named-query table model so that each page of process definition rows is handed out as
 * ProcessDefinitionVO objects with text fields ready for display.
 */
package framework.bpm.jsp.impl;

import framework.bpm.design.domain.ProcessDefinition;
import framework.bpm.vo.ProcessDefinitionVO;
import framework.web.table.ITableColumn;
import framework.web.table.impl.NamedQueryTableModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProcessDefinitionTableModel extends NamedQueryTableModel {

	/**
	 * 
	 * @param queryName 命名查询名称
	 * @param parameters 参数
	 */
	public ProcessDefinitionTableModel(String queryName,
			Map<String, Object> parameters) {
		super(queryName, parameters);
	}

	/**
	 * 返回当前页行集合
	 * 
	 * @param pageNum 页码
	 * @param pageSize 分页大小
	 * @param filterMap 扩展的过滤条件 
	 * @param tableColumn 显示的列
	 * @return 当前页行集合
	 */
	public List getCurrentRowList(int pageNum, int pageSize, Map filterMap,
			ITableColumn tableColumn) {
		// Rows from the parent query are treated as ProcessDefinition entities, so any other
		// element type fails with ClassCastException inside the loop.
		List<ProcessDefinition> processDefinitions = (List<ProcessDefinition>) super
				.getCurrentRowList(pageNum, pageSize, filterMap, tableColumn);
		List<ProcessDefinitionVO> processDefinitionVOs = new ArrayList<ProcessDefinitionVO>();
		ProcessDefinitionVO processDefinitionVO = null;
		// A new formatter per call means no SimpleDateFormat instance, which is not thread-safe,
		// is shared. It prints a four-digit year, a two-digit month and a two-digit day, each
		// followed by a Chinese unit character.
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy年MM月dd日");
		for (ProcessDefinition processDefinition : processDefinitions) {
			processDefinitionVO = new ProcessDefinitionVO();
			// Null rows are dropped, so the returned list can be shorter than the page.
			if (processDefinition != null) {
				processDefinitionVO
						.setId(processDefinition.getId().toString());
				processDefinitionVO.setName(processDefinition.getName());
				processDefinitionVO.setVersion(String.valueOf(processDefinition
						.getVersion()));
				// A null id or record date throws NullPointerException; of the related objects,
				// only the organization is checked for null.
				processDefinitionVO.setCreateTime(sFormat
						.format(processDefinition.getRecordDate()));
				if (processDefinition.getOrganization() != null)
					processDefinitionVO.setOrganization(processDefinition
							.getOrganization().getName());
				// processFlag and processDefinitionId both receive the same value from
				// getProcessDefinitionId.
				processDefinitionVO.setProcessFlag(processDefinition
						.getProcessDefinitionId());
				processDefinitionVO.setSuspended(processDefinition
						.getSuspended());
				processDefinitionVO.setKey(processDefinition.getCode());
				processDefinitionVO
						.setProcessDefinitionId(processDefinition.getProcessDefinitionId());
				processDefinitionVOs.add(processDefinitionVO);
			}
		}
		return processDefinitionVOs;

	}

}
