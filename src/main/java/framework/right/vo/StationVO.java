/*
 * Carries a station with its department and station specification flattened into id and name
 * pairs, and feeds the department tree. ENTITY_CONVERT_VO fills these pairs from the entity's
 * organization and stationSpec, and VO_CONVERT_TREE turns the department id into the tree node's
 * pId; in each entry the left side is filled from the right side.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * 岗位视图对象.
 */
public class StationVO implements Serializable, IViewObject {
	private static final long serialVersionUID = 1907725315000364837L;
	/** 实体 → VO：带出所属部门与岗位规格. */
	public static final String[] ENTITY_CONVERT_VO = new String[] { "departmentNameId:organization.id", "departmentName:organization.name",
			"stationSpecNameId:stationSpec.id", "stationSpecName:stationSpec.name" };
	/** VO → IconTree(id、name 同名复制). */
	public static final String[] VO_CONVERT_TREE = new String[] { "pId:departmentNameId" };

	private String id;
	@NotEmpty(message = "名称不能为空")
	private String name;
	/**
	 * Fed from organization.id and read back as the tree's pId, so renaming this property means
	 * changing both mapping arrays together.
	 */
	private String departmentNameId; // 所属部门ID
	private String departmentName;
	/**
	 * Filled from stationSpec.id by ENTITY_CONVERT_VO, next to stationSpecName from
	 * stationSpec.name.
	 */
	private String stationSpecNameId; // 岗位规格ID
	private String stationSpecName;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDepartmentNameId() {
		return departmentNameId;
	}
	public void setDepartmentNameId(String departmentNameId) {
		this.departmentNameId = departmentNameId;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public String getStationSpecNameId() {
		return stationSpecNameId;
	}
	public void setStationSpecNameId(String stationSpecNameId) {
		this.stationSpecNameId = stationSpecNameId;
	}
	public String getStationSpecName() {
		return stationSpecName;
	}
	public void setStationSpecName(String stationSpecName) {
		this.stationSpecName = stationSpecName;
	}
}
