/*
 * Declares lookups for the latest process definitions, filtered by name, business name and process
 * type, plus organization name or organization id, each offered as a table model and as a paged
 * list.
 */
package framework.bpm.jsp;

import framework.bpm.service.IRepositoryService;
import framework.web.table.ITableModel;

import java.util.List;

public interface JspRepositoryService extends IRepositoryService {

	public ITableModel findLatestProcessDefinitions(String name,
			String organizationName, String businessName,
			String processType);

	public ITableModel findLatestProcessDefinitionsByOrganizationId(
			String organizationId, String name, String businessName,
			String processType);

	public List<Object> findLatestProcessDefinitions4Paged(String name,
			String organizationName, String businessName,
			String processType);

	public List<Object> findLatestProcessDefinitionsByOrganizationId4Paged(
			String organizationId, String name, String businessName,
			String processType);

}
