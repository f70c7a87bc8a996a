/*
 * Holds the settings of one process activity as plain fields with getter and setter pairs, and
 * does nothing beyond storing values. Most settings are strings; only isMultiInstance is a
 * Boolean.
 */
package framework.bpm.vo;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityVO extends JsonSerializer<Date> implements Serializable {

	private String id;

	private String name;

	/**
	 * The field and its accessors spell the name processDefiniton, so bean-style property lookup
	 * uses that exact spelling.
	 */
	private String processDefiniton;

	/**
	 * code and the three candidate fields are protected, so subclasses and classes in
	 * framework.bpm.vo can read and write them without going through the setters.
	 */
	protected String code;

	/**
	 * Each candidate list is held as a single string, and this class never parses or splits it.
	 */
	private String candidateStationSpecs;

	protected String candidateAccounts;

	protected String candidateRoles;

	protected String candidateOrganizations;

	/**
	 * As a Boolean this can also be null, which getIsMultiInstance returns as is.
	 */
	private Boolean isMultiInstance;

	private String serviceBean;

	private String type;

	/**
	 * setIsExclusive stores any string, including null, without checking it.
	 */
	private String isExclusive;

	private String runCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getIsExclusive() {
		return isExclusive;
	}

	public void setIsExclusive(String isExclusive) {
		this.isExclusive = isExclusive;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProcessDefiniton() {
		return processDefiniton;
	}

	public void setProcessDefiniton(String processDefiniton) {
		this.processDefiniton = processDefiniton;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void serialize(Date value, JsonGenerator jgen,
			SerializerProvider provider) throws IOException,
			JsonProcessingException {

	}

	private String formatDateTime(Date date, String formatStr) {
		SimpleDateFormat format = new SimpleDateFormat(formatStr);
		String dateTime = null;
		try {
			dateTime = format.format(date);
		} catch (Exception ex) {
		}
		return dateTime;
	}

	public String getCandidateStationSpecs() {
		return candidateStationSpecs;
	}

	public void setCandidateStationSpecs(String candidateStationSpecs) {
		this.candidateStationSpecs = candidateStationSpecs;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * The getter name getIsMultiInstance makes bean tools see a property called isMultiInstance.
	 */
	public Boolean getIsMultiInstance() {
		return isMultiInstance;
	}

	public void setIsMultiInstance(Boolean isMultiInstance) {
		this.isMultiInstance = isMultiInstance;
	}

	public String getCandidateAccounts() {
		return candidateAccounts;
	}

	public void setCandidateAccounts(String candidateAccounts) {
		this.candidateAccounts = candidateAccounts;
	}

	public String getCandidateRoles() {
		return candidateRoles;
	}

	public void setCandidateRoles(String candidateRoles) {
		this.candidateRoles = candidateRoles;
	}

	public String getCandidateOrganizations() {
		return candidateOrganizations;
	}

	public void setCandidateOrganizations(String candidateOrganizations) {
		this.candidateOrganizations = candidateOrganizations;
	}

	public String getRunCode() {
		return runCode;
	}

	public void setRunCode(String runCode) {
		this.runCode = runCode;
	}

	public String getServiceBean() {
		return serviceBean;
	}

	public void setServiceBean(String serviceBean) {
		this.serviceBean = serviceBean;
	}

}
