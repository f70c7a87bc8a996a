/*
 * Maps a versioned process definition with its activities and supplies the JPQL that lists the
 * latest version of each code. The LATEST, BY_ORG_NAME and BY_ORG_ID fragments are joined into
 * four named queries: a list and a count filtered by organization name, and a list and a count
 * filtered by organization id. findActivity looks up an activity by code and falls back along
 * colon-separated keys. copy clones the definition and its whole activity graph into a new
 * version, and it rebuilds the transition links through a reference map from each old activity to
 * its new one.
 */
package framework.bpm.design.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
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
@NamedQueries({ @NamedQuery(name = "findLatestProcessDefinitions", query = "select pd" + ProcessDefinition.LATEST + ProcessDefinition.BY_ORG_NAME + " order by pd.recordDate desc"),
		@NamedQuery(name = "findLatestProcessDefinitionsCounts", query = "select count(pd)" + ProcessDefinition.LATEST + ProcessDefinition.BY_ORG_NAME),
		@NamedQuery(name = "findLatestProcessDefinitionsByOrganizationId", query = "select pd" + ProcessDefinition.LATEST + ProcessDefinition.BY_ORG_ID + " order by pd.recordDate desc"),
		@NamedQuery(name = "findLatestProcessDefinitionsCountsByOrganizationId", query = "select count(pd)" + ProcessDefinition.LATEST + ProcessDefinition.BY_ORG_ID) })
public class ProcessDefinition extends IdEntity implements IProcessDefinition {

	private static final long serialVersionUID = 1L;

	/** 命名查询 findLatestProcessDefinitions*：各标识的最新版本，按名称、标识(useBusinessName 为 1 时)、类型(processType 不为 0 时)过滤. */
	static final String LATEST = " from ProcessDefinition pd left join pd.organization o where pd.version = (select max(p2.version) from ProcessDefinition p2 where p2.code = pd.code)"
		+ " and pd.name like :name and (:useBusinessName = 0 or pd.code like :businessName) and (:processType = 0 or pd.processType = :processType)";

	// Because LATEST uses a left join, definitions without an organization are still listed. They
	// drop out, though, when useOrganizationName is not 0 (o.name is null) and under BY_ORG_ID.
	static final String BY_ORG_NAME = " and (:useOrganizationName = 0 or o.name like :organizationName)";

	static final String BY_ORG_ID = " and o.id = :organizationId";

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

	// The activity's processDefinition field owns this relation, so the foreign key is written
	// from the activity side. The list starts empty so that copy can append to it directly.
	@OneToMany(mappedBy = "processDefinition")
	private List<Activity> activities = new ArrayList<Activity>();

	public ProcessDefinition() {
	}

	// The process definition id and the entity id are the same value.
	public String getProcessDefinitionId() {
		return getId();
	}

	/**
	 * 按节点标识找节点；层次标识(父:子)找不到时依次找其上级，都没有时为 null.
	 */
	public IActivity findActivity(String activityKey) {
		// This is a linear scan in list order, and the first activity whose code equals the key
		// wins.
		for (Activity activity : activities) {
			if (activity.getCode().equals(activityKey)) {
				return activity;
			}
		}
		// Example: for the key "a:b:c", when nothing matches it retries with "a:b" and then "a".
		// "a" has no colon, so if it also misses, the result is null. A null key is also answered
		// with null.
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

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setSuspended(Boolean suspended) {
		this.suspended = suspended;
	}

	/** 以新的名称、标识与版本复制(未挂起，记录时间为现在)，连同节点、连线与表单元素. */
	public ProcessDefinition copy(String name, String code, int version) {
		// The copy is not saved here; persisting it, and its activities and transitions, is left
		// to the caller. Only the fields assigned below carry over.
		ProcessDefinition copy = new ProcessDefinition();
		copy.name = name;
		copy.code = code;
		copy.version = version;
		copy.processType = processType;
		copy.recordDate = new Date();
		copy.suspended = Boolean.FALSE;
		copy.processUrl = processUrl;
		copy.serviceBean = serviceBean;
		// The copy refers to the same organization entity; that entity is not duplicated.
		copy.organization = organization;
		// The map is keyed by object reference, so each original activity maps to exactly its own
		// copy whatever equals and hashCode do.
		Map<Activity, Activity> copies = new IdentityHashMap<Activity, Activity>();
		// All activity copies are created before any transition. The second loop needs the copy of
		// a destination that may come later in the list.
		for (Activity activity : activities) {
			copies.put(activity, new Activity(activity, copy));
			copy.activities.add(copies.get(activity));
		}
		for (Activity activity : activities) {
			for (Transition transition : activity.getOutgoingTransitions()) {
				// The result is not kept because the constructor adds itself to both ends'
				// transition lists. Each transition is copied once, from its source's outgoing
				// list, which also fills the incoming lists of the copies.
				new Transition(transition, copies.get(activity), copies.get(transition.getDestination()));
			}
		}
		return copy;
	}
}
