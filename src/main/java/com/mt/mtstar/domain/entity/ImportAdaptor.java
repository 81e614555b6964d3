/*
 * JPA entity with a string id, a module name, a path name and an isJava flag; it has no behaviour
 * beyond its accessors.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ImportAdaptor implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so the id must be set before persisting.
	 */
	@Id
	private String id;

	private String adaptorModule;

	private String adaptorPathName;

	/**
	 * A Short rather than a boolean, so the flag can also be null when unset.
	 */
	private Short isJava;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAdaptorModule() {
		return adaptorModule;
	}

	public void setAdaptorModule(String adaptorModule) {
		this.adaptorModule = adaptorModule;
	}

	public String getAdaptorPathName() {
		return adaptorPathName;
	}

	public void setAdaptorPathName(String adaptorPathName) {
		this.adaptorPathName = adaptorPathName;
	}

	public Short getIsJava() {
		return isJava;
	}

	public void setIsJava(Short isJava) {
		this.isJava = isJava;
	}
}
