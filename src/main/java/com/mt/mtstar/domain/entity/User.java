/*
 * JPA entity with a login name, a user name, a password and a many-to-one Role link named roleB;
 * the id is assigned by the caller.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	/**
	 * loginName and userName are separate columns, and this class enforces no uniqueness on
	 * either.
	 */
	private String loginName;

	private String userName;

	private String password;

	/**
	 * Many users can share one Role, and setRoleB does not update the Role side.
	 */
	@ManyToOne
	private Role roleB;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Role getRoleB() {
		return roleB;
	}

	public void setRoleB(Role roleB) {
		this.roleB = roleB;
	}
}
