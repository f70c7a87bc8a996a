/*
 * JPA entity for SECURITY_STATION: a station under one Organization, built from a StationSpec,
 * that holds a set of roles through SECURITY_STATION_ROLE. Equality and hashing go by id, so
 * Employee.stations and other hash sets treat two loaded copies of the same row as one.
 */
package framework.right.domain;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.right.domain.base.IdEntity;

/**
 * 岗位(属于部门，按岗位规格设立，可授予角色).
 */
@Entity
@Table(name = "SECURITY_STATION")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class Station extends IdEntity {

	private static final long serialVersionUID = -4016606893616327905L;

	@Column(name = "NAME")
	private String name;

	/** 可用(逻辑删除标志). */
	@Column(name = "ENABLED")
	private Boolean enabled;

	/** 所属部门. */
	@ManyToOne
	@JoinColumn(name = "ORGANIZATION_ID")
	private Organization organization;

	// Eager and included in the station's JSON.
	@ManyToOne
	@JoinColumn(name = "STATION_SPEC_ID")
	private StationSpec stationSpec;

	// Owning side of the station–role link, so changes to this set write SECURITY_STATION_ROLE. It
	// is lazy and hidden from JSON, and Role's id-based equality lets duplicate copies collapse.
	@JsonIgnore
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "SECURITY_STATION_ROLE", joinColumns = @JoinColumn(name = "STATION_ID"), inverseJoinColumns = @JoinColumn(name = "ROLE_ID"))
	private Set<Role> roles = new HashSet<Role>();

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// An unsaved station with a null id equals only itself.
		if (!(obj instanceof Station) || getId() == null) {
			return false;
		}
		return getId().equals(((Station) obj).getId());
	}

	@Override
	public int hashCode() {
		// The hash falls back to identity while the id is null and changes once an id is assigned,
		// so a station hashed before saving sits under a different hash afterwards.
		return getId() == null ? System.identityHashCode(this) : getId().hashCode();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public StationSpec getStationSpec() {
		return stationSpec;
	}

	public void setStationSpec(StationSpec stationSpec) {
		this.stationSpec = stationSpec;
	}

	// Returns the live set; edits through it are persisted.
	public Set<Role> getRoles() {
		return roles;
	}

	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}
}
