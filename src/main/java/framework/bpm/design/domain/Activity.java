/*
 * Persisted process node. It holds its routing flags, candidate lists, optional form and
 * transitions. Candidate lists can hold ${name} placeholders, which resolve replaces with process
 * variables each time a toGet accessor is called; the stored text is never changed. Form and page
 * URL fall back to the definition's values when the node has none of its own. The copy constructor
 * duplicates fields and form elements for a new definition but copies no transitions.
 */
package framework.bpm.design.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

import framework.bpm.design.domain.base.IActivity;
import framework.bpm.engine.runtime.pvm.IPvmActivity;
import framework.bpm.engine.runtime.pvm.IPvmTransition;
import framework.right.domain.base.IdEntity;

/**
 * 流程节点. 候选岗位规格、账户、机构、角色为逗号分隔的 id，可含 ${变量名}，取值时以流程变量替换.
 */
@Entity
@Table(name = "BPM_ACTIVITY")
public class Activity extends IdEntity implements IActivity, IPvmActivity {

	private static final long serialVersionUID = 1L;

	/**
	 * Matches ${name} where the name holds only letters, digits and underscores; ${a-b} is left as
	 * text.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)\\}");

	@Column(name = "CODE", length = 100)
	private String code;

	@Column(name = "NAME")
	private String name;

	@Column(name = "TYPE", length = 50)
	private String type;

	@Column(name = "SERVICE_BEAN", length = 100)
	private String serviceBean;

	/**
	 * Empty or null falls back to the process definition's URL in getProcessUrl.
	 */
	@Column(name = "PROCESS_URL", length = 500)
	private String processUrl;

	/** 由办理人选择下一节点. */
	@Column(name = "IS_USER_DECISION")
	private Boolean isUserDecision;

	@Column(name = "IS_MULTI_INSTANCE")
	private Boolean isMultiInstance;

	/** 办理时可驳回(不通过即结束流程). */
	@Column(name = "CAN_REJECT")
	private Boolean canReject;

	@Column(name = "CANDIDATE_STATION_SPECS", length = 1000)
	private String candidateStationSpecs;

	@Column(name = "CANDIDATE_ACCOUNTS", length = 1000)
	private String candidateAccounts;

	@Column(name = "CANDIDATE_ORGANIZATIONS", length = 1000)
	private String candidateOrganizations;

	@Column(name = "CANDIDATE_ROLES", length = 1000)
	private String candidateRoles;

	/**
	 * Owning side of the link to the definition; getProcessUrl needs it whenever processUrl is
	 * empty.
	 */
	@ManyToOne
	@JoinColumn(name = "PROCESS_DEFINITION_ID")
	private ProcessDefinition processDefinition;

	@ManyToOne
	@JoinColumn(name = "FORM_RESOURCE_ID")
	private FormResource formResource;

	/**
	 * Owned by Transition.source and sorted by orderNo when loaded; changing this list alone does
	 * not move any foreign key.
	 */
	@OneToMany(mappedBy = "source")
	@OrderBy("orderNo")
	private List<Transition> outgoingTransitions = new ArrayList<Transition>();

	/**
	 * Typed as the interface, so targetEntity names Transition for the mapping.
	 */
	@OneToMany(mappedBy = "destination", targetEntity = Transition.class)
	private List<IPvmTransition> incomingTransitions = new ArrayList<IPvmTransition>();

	@OneToMany(mappedBy = "activity")
	private List<BizformElement> bizformElements = new ArrayList<BizformElement>();

	/**
	 * No-argument constructor required by JPA; the copy constructor serves other creation paths.
	 */
	protected Activity() {
	}

	/** source 的复制，属于流程定义 definition(连线另行复制). */
	Activity(Activity source, ProcessDefinition definition) {
		// The id is not copied, so the copy becomes a new row.
		code = source.code;
		name = source.name;
		type = source.type;
		serviceBean = source.serviceBean;
		processUrl = source.processUrl;
		isUserDecision = source.isUserDecision;
		isMultiInstance = source.isMultiInstance;
		canReject = source.canReject;
		candidateStationSpecs = source.candidateStationSpecs;
		candidateAccounts = source.candidateAccounts;
		candidateOrganizations = source.candidateOrganizations;
		candidateRoles = source.candidateRoles;
		// The form resource is shared by reference, not duplicated.
		formResource = source.formResource;
		processDefinition = definition;
		// Each element copy points to this new node; transitions are left empty for the caller to
		// copy.
		for (BizformElement element : source.bizformElements) {
			bizformElements.add(new BizformElement(element, this));
		}
	}

	/**
	 * Returns the stored text with placeholders filled from the variables.
	 */
	public String toGetCandidateStationSpecs(Map<String, Object> variables) {
		return resolve(candidateStationSpecs, variables);
	}

	public String toGetCandidateAccounts(Map<String, Object> variables) {
		return resolve(candidateAccounts, variables);
	}

	public String toGetCandidateOrganizations(Map<String, Object> variables) {
		return resolve(candidateOrganizations, variables);
	}

	public String toGetCandidateRoles(Map<String, Object> variables) {
		return resolve(candidateRoles, variables);
	}

	/** ${name} 换成变量值(数组、集合以逗号连接，没有的变量为空). */
	private static String resolve(String value, Map<String, Object> variables) {
		// With null variables the text comes back with its placeholders intact.
		if (value == null || variables == null) {
			return value;
		}
		// Example: "a,${approvers},b" with approvers=[u1,u2] gives "a,u1,u2,b", and with approvers
		// missing gives "a,,b".
		Matcher matcher = VARIABLE.matcher(value);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			Object variable = variables.get(matcher.group(1));
			String text = variable instanceof Object[] ? StringUtils.join((Object[]) variable, ",")
					: variable instanceof Iterable ? StringUtils.join((Iterable<?>) variable, ",") : variable == null ? "" : variable.toString();
			// quoteReplacement keeps $ and \ in values literal instead of reading them as group
			// references.
			matcher.appendReplacement(result, Matcher.quoteReplacement(text));
		}
		// Appends the text after the last placeholder, or the whole text if none matched.
		return matcher.appendTail(result).toString();
	}

	/** 节点自己的表单，没有时以业务页面(节点的，否则流程的)作表单地址. */
	public FormResource getFormResource() {
		// The fallback FormResource is built anew on each call and is never persisted.
		return formResource != null ? formResource : new FormResource(getProcessUrl());
	}

	/** 节点的业务页面，未设置时为流程的. */
	@Override
	public String getProcessUrl() {
		// An empty string counts as unset, just like null.
		return StringUtils.isNotEmpty(processUrl) ? processUrl : processDefinition.getProcessUrl();
	}

	@Override
	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getServiceBean() {
		return serviceBean;
	}

	public Boolean getIsUserDecision() {
		return isUserDecision;
	}

	public Boolean getIsMultiInstance() {
		return isMultiInstance;
	}

	public Boolean getCanReject() {
		return canReject;
	}

	public ProcessDefinition getProcessDefinition() {
		return processDefinition;
	}

	public List<Transition> getOutgoingTransitions() {
		return outgoingTransitions;
	}

	@Override
	public List<IPvmTransition> getIncomingTransitions() {
		return incomingTransitions;
	}

	@Override
	public List<BizformElement> getBizformElements() {
		return bizformElements;
	}
}
