package framework.bpm.design.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import framework.bpm.design.domain.base.IActivity;
import framework.bpm.design.domain.base.IProcessDefinition;
import framework.bpm.right.domain.Organization4bpm;
import framework.right.domain.base.IdEntity;

/**
 * 流程定义：code 为流程标识(key)，同一 code 的最高 version 为最新版本；id 即 processDefinitionId.
 * processUrl、serviceBean 为节点未设置时使用的业务页面与业务处理器.
 */
@Entity
@Table(name = "BPM_PROCESS_DEFINITION")
public class ProcessDefinition extends IdEntity implements IProcessDefinition {

	private static final long serialVersionUID = 1L;

	@Column(name = "NAME")
	private String name;

	@Column(name = "CODE", length = 100)
	private String code;

	@Column(name = "VERSION")
	private Integer version;

	/** 流程类型，0 表示不分类. */
	@Column(name = "PROCESS_TYPE")
	private Integer processType;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RECORD_DATE")
	private Date recordDate;

	/** 挂起的定义不能启动实例. */
	@Column(name = "SUSPENDED")
	private Boolean suspended;

	@Column(name = "PROCESS_URL", length = 500)
	private String processUrl;

	@Column(name = "SERVICE_BEAN", length = 100)
	private String serviceBean;

	@ManyToOne
	@JoinColumn(name = "ORGANIZATION_ID")
	private Organization4bpm organization;

	@OneToMany(mappedBy = "processDefinition")
	private List<Activity> activities = new ArrayList<Activity>();

	public ProcessDefinition() {
	}

	public String getProcessDefinitionId() {
		return getId();
	}

	/**
	 * 按节点标识找节点；层次标识(父:子)找不到时依次找其上级，都没有时为 null.
	 */
	public IActivity findActivity(String activityKey) {
		for (Activity activity : activities) {
			if (activity.getCode().equals(activityKey)) {
				return activity;
			}
		}
		return activityKey != null && activityKey.contains(":") ? findActivity(activityKey.substring(0, activityKey.lastIndexOf(":"))) : null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getCode() {
		return code;
	}

	public Integer getVersion() {
		return version;
	}

	public Integer getProcessType() {
		return processType;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public Boolean getSuspended() {
		return suspended;
	}

	public String getProcessUrl() {
		return processUrl;
	}

	public String getServiceBean() {
		return serviceBean;
	}

	public Organization4bpm getOrganization() {
		return organization;
	}

	public List<Activity> getActivities() {
		return activities;
	}
}
