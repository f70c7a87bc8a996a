/*
 * Carries a hierarchical code entry (mark, name, value, parent link, ordering, flags and audit
 * fields) between persistence objects, tree-grid views and validated forms. The static string
 * arrays are mapping specs in "target:source" form. For example, "parentId:parent.id" fills
 * parentId from the nested parent's id, and "parent.id:parentId" goes the other way. Validation
 * requires mark, name and value to be non-empty and orderNo to be present, and also checks mark
 * and name for uniqueness. setIsSystem keeps a display label in step with the flag.
 */
package framework.basic.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import framework.common.tools.transformer.IViewObject;
import framework.web.ui.annotation.Unique;
import framework.web.ui.model.TreeGrid;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

public class CodeVO extends TreeGrid implements Serializable,IViewObject{
	private static final long serialVersionUID = -888922600983006847L;
	/**
	 * The list view pulls the parent's id, name and mark into flat fields; the edit mapping has
	 * the same three pairs.
	 */
	public static final String[] convertVOMapping4List = new String[] { "parentId:parent.id", "parentName:parent.name", "parentMark:parent.mark" };
	/**
	 * Only the parent id is flattened here.
	 */
	public static final String[] convertVOMapping = new String[] { "parentId:parent.id"};
	public static final String[] convertVOMapping4Edit = new String[] { "parentId:parent.id", "parentName:parent.name", "parentMark:parent.mark" };
	/**
	 * Reverse direction: writes the flat parentId back into the nested parent object.
	 */
	public static final String[] convertPOMapping1 = new String[] { "parent.id:parentId"};
	/**
	 * Copies field by field under the same names, except parent.id, which comes from parentId;
	 * mark, type and orderNo are not in the list.
	 */
	public static final String[] convertEntityMapping = new String[] { "id:id", "parent.id:parentId", "name:name", "value:value", "layerOrder:layerOrder", "enabled:enabled", "isSystem:isSystem",
			"isDefaultSelect:isDefaultSelect", "remark:remark", "recorder:recorder", "recordDate:recordDate", "modifier:modifier", "modifyDate:modifyDate", "dataOwner:dataOwner" };
	/**
	 * Bare property names rather than pairs, covering the id, ordering, enabled state and the
	 * record, modify and disable audit fields.
	 */
	public static final String[] convertVO4UpdateNoCopy = new String[] { "id", "layerOrder", "orderNo", "enabled", "recorder", "recordDate", "modifier", "modifyDate", "disabler", "disableDate" };
	/**
	 * The two tree grid variants differ only in where value comes from: mark here, value in
	 * the 4Value version.
	 */
	public static final String[] convertTreeGridMapping = new String[]{"value:mark","pId:parentId","layer:layerOrder"};
	public static final String[] convertTreeGridMapping4Value = new String[]{"value:value","pId:parentId","layer:layerOrder"};

	private String id; // code id
	@NotEmpty
	@Unique(message="标识不能重复")
    private String mark;
	@NotEmpty
	@Unique(message="名称不能重复")
    private String name;
    private String type;
    private String parentId;
    private String parentName;
    private String parentMark; //父节点标识
    @NotEmpty
    private String value;
    private String remark; 
    private Boolean enabled; 
    /**
     * Held as a String, unlike orderNo, and mapped to the tree grid's layer.
     */
    private String layerOrder;
    private Boolean onlyLeafSelect;
    private Boolean isDefaultSelect;
    private Boolean isSystem;
    private String isSystemStr;
    /**
     * The validation message reads "order must not be empty".
     */
    @NotNull(message="顺序不能为空")
    private Integer orderNo;
    private String recorder; // 记录者
    private Date recordDate; // 记录日期
    private String modifier; // 修改者
    private Date modifyDate; // 修改日期
    private String dataOwner; // 所属集团
    private String dataSource;

    
    	/**
    	 * Overrides the TreeGrid id accessors, so callers going through the base type get this
    	 * field.
    	 */
    	@Override
    	public String getId() {
			return id;
		}
		@Override
		public void setId(String id) {
			this.id = id;
		}
		public String getMark() {
			return mark;
		}
		public void setMark(String mark) {
			this.mark = mark;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getParentId() {
			return parentId;
		}
		public void setParentId(String parentId) {
			this.parentId = parentId;
		}
		public String getParentName() {
			return parentName;
		}
		public void setParentName(String parentName) {
			this.parentName = parentName;
		}
		public String getParentMark() {
			return parentMark;
		}
		public void setParentMark(String parentMark) {
			this.parentMark = parentMark;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public Boolean getEnabled() {
			return enabled;
		}
		public void setEnabled(Boolean enabled) {
			this.enabled = enabled;
		}
		public String getLayerOrder() {
			return layerOrder;
		}
		public void setLayerOrder(String layerOrder) {
			this.layerOrder = layerOrder;
		}
		public Boolean getOnlyLeafSelect() {
			return onlyLeafSelect;
		}
		public void setOnlyLeafSelect(Boolean onlyLeafSelect) {
			this.onlyLeafSelect = onlyLeafSelect;
		}
		public Boolean getIsDefaultSelect() {
			return isDefaultSelect;
		}
		public void setIsDefaultSelect(Boolean isDefaultSelect) {
			this.isDefaultSelect = isDefaultSelect;
		}
		public Integer getOrderNo() {
			return orderNo;
		}
		public void setOrderNo(Integer orderNo) {
			this.orderNo = orderNo;
		}
		public String getRecorder() {
			return recorder;
		}
		public void setRecorder(String recorder) {
			this.recorder = recorder;
		}
		public String getDataSource() {
			return dataSource;
		}
		public void setDataSource(String dataSource) {
			this.dataSource = dataSource;
		}
		
		public Boolean getIsSystem() {
			return isSystem;
		}
		/**
		 * A value set here is overwritten by any later setIsSystem call.
		 */
		public void setIsSystemStr(String isSystemStr) {
			this.isSystemStr = isSystemStr;
		}
		public void setIsSystem(Boolean isSystem) {
			// Null counts as false: null and FALSE both give "否" (no), and TRUE gives "是" (yes).
			if(isSystem != null && isSystem){
				this.isSystemStr = "是";
			}else{
				this.isSystemStr = "否";
			}
			this.isSystem = isSystem;
		}
		/**
		 * Returns the derived label, which stays null until one of the two setters has run.
		 */
		public String getIsSystemStr() {
			return isSystemStr;
		}
		@JsonSerialize(using = CodeVO.class)
		public Date getRecordDate() {
			return recordDate;
		}
		public void setRecordDate(Date recordDate) {
			this.recordDate = recordDate;
		}
		public String getModifier() {
			return modifier;
		}
		public void setModifier(String modifier) {
			this.modifier = modifier;
		}
		@JsonSerialize(using = CodeVO.class)
		public Date getModifyDate() {
			return modifyDate;
		}
		public void setModifyDate(Date modifyDate) {
			this.modifyDate = modifyDate;
		}
		public String getDataOwner() {
			return dataOwner;
		}
		/**
		 * Maps to the dataOwner pair in the entity mapping above.
		 */
		public void setDataOwner(String dataOwner) {
			this.dataOwner = dataOwner;
		}
}
