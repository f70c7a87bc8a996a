/*
 * Serializable bean for one process-definition row; every field is text except the suspended flag,
 * so dates and versions arrive already formatted.
 */
package framework.bpm.vo;

import java.io.Serializable;

/**
 * 流程定义列表的一行：createTime 为 yyyy年MM月dd日，organization 为所属机构名称，key 为流程标识.
 */
public class ProcessDefinitionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String version;

	/**
	 * Kept as preformatted text rather than a Date, so no JSON date serializer is involved.
	 */
	private String createTime;

	private String organization;

	private String processFlag;

	/**
	 * Boxed Boolean, so it may be null when never set, unlike a primitive flag.
	 */
	private Boolean suspended;

	private String key;

	private String processDefinitionId;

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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getProcessFlag() {
		return processFlag;
	}

	public void setProcessFlag(String processFlag) {
		this.processFlag = processFlag;
	}

	public Boolean getSuspended() {
		return suspended;
	}

	public void setSuspended(Boolean suspended) {
		this.suspended = suspended;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}
}
