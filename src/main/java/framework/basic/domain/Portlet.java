/*
 * Persists the desktop portlet layout in one self-referencing table. Each account has one
 * container row per business system, holding the layout, column count and layout markup. Portlet
 * rows point to their container through PARENT_ID and hold a name, content URL, height and open
 * type. The parent link is loaded lazily and left out of JSON, so serializing a portlet neither
 * follows nor loads its container.
 */
package framework.basic.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.fasterxml.jackson.annotation.JsonIgnore;

import framework.right.domain.base.IdEntity;

/**
 * 桌面小窗口：每个账户在每个业务系统中一行容器(布局、列数、布局标记)，其下各行为小窗口.
 */
@Entity
@Table(name = "BASIC_PORTLET")
public class Portlet extends IdEntity {

	private static final long serialVersionUID = 6084415312309911487L;

	@Column(name = "NAME", length = 200)
	private String name;

	/**
	 * The URL and the layout markup are LOB columns, so no column size bounds their length.
	 */
	@Lob
	@Column(name = "URL")
	private String url;

	/**
	 * The height is free text of up to 50 characters, so units or percentages are stored as given.
	 */
	@Column(name = "HEIGHT", length = 50)
	private String height;

	/** 容器的布局标记. */
	@Lob
	@Column(name = "MODEL")
	private String model;

	@Column(name = "LAYOUT", length = 50)
	private String layout;

	/**
	 * The column count is a nullable Integer, so a portlet row can leave it unset.
	 */
	@Column(name = "COL_NUM")
	private Integer colNum;

	@Column(name = "OPEN_TYPE", length = 10)
	private String openType;

	/** 所在容器(容器本身为 null). */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PARENT_ID")
	private Portlet parent;

	/**
	 * The account id and business-system code are plain strings, not relations; together they
	 * identify a user's container.
	 */
	@Column(name = "ACCOUNT_ID", length = 64)
	private String accountId;

	@Column(name = "BUSINESS_SYSTEM_CODE", length = 64)
	private String businessSystemCode;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	private Date createTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public Integer getColNum() {
		return colNum;
	}

	public void setColNum(Integer colNum) {
		this.colNum = colNum;
	}

	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public Portlet getParent() {
		return parent;
	}

	public void setParent(Portlet parent) {
		this.parent = parent;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getBusinessSystemCode() {
		return businessSystemCode;
	}

	public void setBusinessSystemCode(String businessSystemCode) {
		this.businessSystemCode = businessSystemCode;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
