/*
 * Serializable bean carrying a URL, a database type key, a user name and a password; when reading
 * it, Jackson skips unknown JSON properties instead of failing.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A database to test a connection to (databaseType is a DatabaseTypeEnum key).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DatabaseConnectionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;

	/**
	 * Kept as a plain string, so this bean accepts any value, including one that is no
	 * DatabaseTypeEnum key.
	 */
	private String databaseType;

	private String userName;

	/**
	 * Held as plain text in the bean, and included when the bean goes through Java serialization.
	 */
	private String password;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(String databaseType) {
		this.databaseType = databaseType;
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
}
