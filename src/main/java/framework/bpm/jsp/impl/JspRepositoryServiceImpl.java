/*
 * Builds named-query parameter maps from the search text of a process definition lookup and runs
 * them through table models backed by the process definition DAO of the current command context.
 * The two ITableModel methods return the configured ProcessDefinitionTableModel itself. The two
 * 4Paged methods load rows at once through PaginationUtils under the grid id proDefdatagrid and
 * pass them through BPMUtils.cutProcessDefinitions. Each method pairs a list query with a count
 * query of matching name.
 */
package framework.bpm.jsp.impl;

import framework.bpm.context.Context;
import framework.bpm.engine.BPMUtils;
import framework.bpm.jsp.JspRepositoryService;
import framework.bpm.service.impl.RepositoryService;
import framework.common.dao.impl.AbstractBaseDAO;
import framework.web.flex.PaginationUtils;
import framework.web.table.ITableModel;
import framework.web.table.impl.NamedQueryTableModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JspRepositoryServiceImpl extends RepositoryService implements
		JspRepositoryService {

	@SuppressWarnings("unchecked")
	public ITableModel findLatestProcessDefinitions(String name,
			String organizationName, String businessName, String processType) {

		Map<String, Object> parameters = new HashMap<String, Object>();

		// A flag is 1 only for a non-null, non-empty string, so a blank string such as " " still
		// counts as given and yields 1.
		int useOrganizationName = 0;
		int useBusinessName = 0;
		if (organizationName == null || "".equals(organizationName)) {
			useOrganizationName = 0;
		} else {
			useOrganizationName = 1;
		}
		if (businessName == null || "".equals(businessName)) {
			useBusinessName = 0;
		} else {
			useBusinessName = 1;
		}
		// A null processType maps to 0. An empty or non-numeric string makes Integer.valueOf throw
		// NumberFormatException, so callers must pass digits or null.
		if (processType == null)
			parameters.put("processType", 0);
		else
			parameters.put("processType", Integer.valueOf(processType));

		parameters.put("useOrganizationName", useOrganizationName);
		parameters.put("useBusinessName", useBusinessName);
		// Search strings are wrapped in % on both sides whether or not their flag is set: "leave"
		// becomes "%leave%" and null becomes "%%".
		parameters.put("name", (new StringBuilder("%")).append(
				name == null ? "" : name).append("%").toString());
		parameters.put("organizationName", (new StringBuilder("%")).append(
				organizationName == null ? "" : organizationName).append("%")
				.toString());
		parameters.put("businessName", (new StringBuilder("%")).append(
				businessName == null ? "" : businessName).append("%")
				.toString());
		// ProcessDefinitionTableModel turns each row of the named query into a
		// ProcessDefinitionVO, unlike the plain NamedQueryTableModel of the paged methods.
		ProcessDefinitionTableModel tableModel = new ProcessDefinitionTableModel(
				"findLatestProcessDefinitions", parameters);
		tableModel.setCountHql("findLatestProcessDefinitionsCounts");
		// The DAO is cast through Object so the cast compiles whatever its declared type. At run
		// time a DAO that is not an AbstractBaseDAO throws ClassCastException here.
		tableModel
				.setBaseDAO((AbstractBaseDAO) (Object) Context.getCommandContext()
						.getProcessDefinitionDAO());
		return tableModel;
	}

	/**
	 * Same as the name-based lookup, but filters by organization id, so there is no
	 * organization-name flag or pattern.
	 */
	@SuppressWarnings("unchecked")
	public ITableModel findLatestProcessDefinitionsByOrganizationId(
			String organizationId, String name, String businessName,
			String processType) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		int useBusinessName = 0;
		if (businessName == null || "".equals(businessName)) {
			useBusinessName = 0;
		} else {
			useBusinessName = 1;
		}
		parameters.put("useBusinessName", useBusinessName);
		// organizationId is required: null, empty or non-numeric text makes Long.valueOf throw
		// NumberFormatException before any model is built.
		parameters.put("organizationId", Long.valueOf(organizationId));
		parameters.put("name", (new StringBuilder("%")).append(
				name == null ? "" : name).append("%").toString());
		parameters.put("businessName", (new StringBuilder("%")).append(
				businessName == null ? "" : businessName).append("%")
				.toString());
		if (processType == null)
			parameters.put("processType", 0);
		else
			parameters.put("processType", Integer.valueOf(processType));
		ProcessDefinitionTableModel tableModel = new ProcessDefinitionTableModel(
				"findLatestProcessDefinitionsByOrganizationId", parameters);
		tableModel.setCountHql("findLatestProcessDefinitionsCountsByOrganizationId");
		tableModel
				.setBaseDAO((AbstractBaseDAO) (Object) Context.getCommandContext()
						.getProcessDefinitionDAO());
		return tableModel;
	}

	/**
	 * Builds the same parameters as findLatestProcessDefinitions, then loads the rows immediately
	 * instead of returning the model.
	 */
	@SuppressWarnings("unchecked")
	public List<Object> findLatestProcessDefinitions4Paged(String name,
			String organizationName, String businessName, String processType) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		int useOrganizationName = 0;
		int useBusinessName = 0;
		if (organizationName == null || "".equals(organizationName)) {
			useOrganizationName = 0;
		} else {
			useOrganizationName = 1;
		}
		if (businessName == null || "".equals(businessName)) {
			useBusinessName = 0;
		} else {
			useBusinessName = 1;
		}
		if (processType == null)
			parameters.put("processType", 0);
		else
			parameters.put("processType", Integer.valueOf(processType));

		parameters.put("useOrganizationName", useOrganizationName);
		parameters.put("useBusinessName", useBusinessName);
		parameters.put("name", (new StringBuilder("%")).append(
				name == null ? "" : name).append("%").toString());
		parameters.put("organizationName", (new StringBuilder("%")).append(
				organizationName == null ? "" : organizationName).append("%")
				.toString());
		parameters.put("businessName", (new StringBuilder("%")).append(
				businessName == null ? "" : businessName).append("%")
				.toString());

		// A plain NamedQueryTableModel is used here, so the VO conversion of
		// ProcessDefinitionTableModel is not applied to these rows.
		NamedQueryTableModel tableModel = new NamedQueryTableModel(
				"findLatestProcessDefinitions", parameters);
		tableModel.setCountHql("findLatestProcessDefinitionsCounts");
		tableModel
				.setBaseDAO((AbstractBaseDAO) (Object) Context.getCommandContext()
						.getProcessDefinitionDAO());
		// 加入翻页
		List processDefinitions = PaginationUtils.initialize(tableModel,
				"proDefdatagrid");

		// The list loaded by PaginationUtils for the proDefdatagrid grid is handed to
		// BPMUtils.cutProcessDefinitions, and that same reference is returned.
		BPMUtils.cutProcessDefinitions(processDefinitions);
		return processDefinitions;
	}

	/**
	 * Organization-id counterpart of findLatestProcessDefinitions4Paged. A missing organizationId
	 * fails the same way as in the non-paged version.
	 */
	@SuppressWarnings("unchecked")
	public List<Object> findLatestProcessDefinitionsByOrganizationId4Paged(
			String organizationId, String name, String businessName,
			String processType) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		int useBusinessName = 0;
		if (businessName == null || "".equals(businessName)) {
			useBusinessName = 0;
		} else {
			useBusinessName = 1;
		}
		parameters.put("useBusinessName", useBusinessName);
		parameters.put("organizationId", Long.valueOf(organizationId));
		parameters.put("name", (new StringBuilder("%")).append(
				name == null ? "" : name).append("%").toString());
		parameters.put("businessName", (new StringBuilder("%")).append(
				businessName == null ? "" : businessName).append("%")
				.toString());
		if (processType == null)
			parameters.put("processType", 0);
		else
			parameters.put("processType", Integer.valueOf(processType));
		NamedQueryTableModel tableModel = new NamedQueryTableModel(
				"findLatestProcessDefinitionsByOrganizationId", parameters);
		tableModel.setCountHql("findLatestProcessDefinitionsCountsByOrganizationId");
		tableModel
				.setBaseDAO((AbstractBaseDAO) (Object) Context.getCommandContext()
						.getProcessDefinitionDAO());
		// 加入翻页
		List processDefinitions = PaginationUtils.initialize(tableModel,
				"proDefdatagrid");

		BPMUtils.cutProcessDefinitions(processDefinitions);

		return processDefinitions;
	}

}
