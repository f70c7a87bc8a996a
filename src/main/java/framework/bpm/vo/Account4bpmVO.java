/*
 * Carries an account's id, name and login name. Two static converters build these objects either
 * from Account4bpm entities directly or from the accounts attached to Employee4bpm entities.
 */
package framework.bpm.vo;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import framework.bpm.right.domain.Account4bpm;
import framework.bpm.right.domain.Employee4bpm;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Account4bpmVO extends JsonSerializer<Date> implements Serializable {

	private String id;

	private String name;

	private String loginName;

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

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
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

	/**
	 * Returns null for a null list and an empty list for an empty one. Every element must be
	 * non-null, or getId throws NullPointerException.
	 */
	public static List<Account4bpmVO> toGetAccountList(
			List<Account4bpm> account4bpms) {
		if (account4bpms == null)
			return null;

		List<Account4bpmVO> account4bpmVOs = new ArrayList<Account4bpmVO>();
		Account4bpmVO account4bpmvo = null;
		// Each result is a new object, so setting its fields later leaves the source entity
		// unchanged.
		for (Account4bpm account4bpm : account4bpms) {
			account4bpmvo = new Account4bpmVO();
			account4bpmvo.setId(account4bpm.getId());
			account4bpmvo.setName(account4bpm.getName());
			account4bpmvo.setLoginName(account4bpm.getLoginName());
			account4bpmVOs.add(account4bpmvo);
		}
		return account4bpmVOs;
	}

	/**
	 * 实例转换
	 */
	public static List<Account4bpmVO> toGetAccountListByEmployes(
			List<Employee4bpm> employee4bpms) {
		// As with toGetAccountList, a null input gives null rather than an empty list.
		if (employee4bpms == null)
			return null;

		List<Account4bpmVO> account4bpmVOs = new ArrayList<Account4bpmVO>();
		Account4bpmVO account4bpmvo = null;
		for (Employee4bpm emp : employee4bpms) {
			account4bpmvo = new Account4bpmVO();

			// Employees without an account are skipped, and the object created for them is
			// discarded, so three employees with one missing account yield two entries. A null
			// employee still throws NullPointerException.
			if (emp.getAccount() != null) {
				account4bpmvo.setId(emp.getAccount().getId());
				account4bpmvo.setName(emp.getAccount().getName());
				account4bpmvo.setLoginName(emp.getAccount().getLoginName());
				account4bpmVOs.add(account4bpmvo);
			}

		}
		return account4bpmVOs;
	}
}
