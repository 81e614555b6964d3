/*
 * Maps a user role with a name, an access-all flag and the set of pages it may reach; the pages
 * are loaded together with the role.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

@Entity
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private String roleName;

	private Short accessAllB;

	/**
	 * Without mappedBy this side owns the join table, so changes to this set are what get written.
	 * Duplicate detection in the HashSet depends on Page's equals and hashCode.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	private Set<Page> pages = new HashSet<Page>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public Short getAccessAllB() {
		return accessAllB;
	}

	public void setAccessAllB(Short accessAllB) {
		this.accessAllB = accessAllB;
	}

	public Set<Page> getPages() {
		return pages;
	}

	public void setPages(Set<Page> pages) {
		this.pages = pages;
	}
}
