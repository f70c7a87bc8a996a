/*
 * Bean for one tree-table row. It holds its own id, pId, layer and value plus the display fields
 * parent, level, isLeaf, loaded and expanded, which are object types so they can stay null until
 * filled. The class also extends Jackson's JsonSerializer<Date>, whose inherited
 * isUnwrappingSerializer and getDelegatee accessors would otherwise show up as row properties when
 * a row is written as JSON. JsonIgnoreProperties keeps those two names out.
 */
package framework.web.ui.model;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

/**
 * jqGrid 树形表格行(adjacency 模型)：id、pId、layer、value 由映射写入，parent、level、isLeaf、loaded、expanded
 * 由 UIComponents.transformTreeGridByParentField 填写.
 * <p>
 * 同时是日期的 JsonSerializer(yyyy-MM-dd HH:mm:ss)，子类可写 @JsonSerialize(using = 子类.class).
 */
@JsonIgnoreProperties({ "unwrappingSerializer", "delegatee" })
public class TreeGrid extends JsonSerializer<Date> implements ITreeGrid, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String pId;

	private String layer;

	private String value;

	private String parent;

	private Integer level;

	private Boolean isLeaf;

	private Boolean loaded;

	private Boolean expanded;

	// Builds a new SimpleDateFormat on each call, because that class holds mutable state and must
	// not be shared across threads. The JVM default time zone applies, and HH is the 24-hour
	// field, so 2 pm prints as 14.
	@Override
	public void serialize(Date date, JsonGenerator generator, SerializerProvider provider) throws IOException {
		generator.writeString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// Same lowercase-p naming as in Tree, so the JSON property is pId.
	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getLayer() {
		return layer;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Boolean getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(Boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	public Boolean getLoaded() {
		return loaded;
	}

	public void setLoaded(Boolean loaded) {
		this.loaded = loaded;
	}

	public Boolean getExpanded() {
		return expanded;
	}

	public void setExpanded(Boolean expanded) {
		this.expanded = expanded;
	}
}
