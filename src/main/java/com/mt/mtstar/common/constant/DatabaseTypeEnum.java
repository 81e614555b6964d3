package com.mt.mtstar.common.constant;

/**
 * Customer database types and their JDBC driver classes.
 */
public enum DatabaseTypeEnum {

	SQLSERVER("com.microsoft.sqlserver.jdbc.SQLServerDriver"),
	MYSQL("com.mysql.cj.jdbc.Driver"),
	ORACLE("oracle.jdbc.OracleDriver"),
	POSTGRESQL("org.postgresql.Driver");

	private final String className;

	private DatabaseTypeEnum(String className) {
		this.className = className;
	}

	/**
	 * @param databaseType the type name (case ignored)
	 * @return the JDBC driver class of that type, null when unknown
	 */
	public static String getClassName(String databaseType) {
		for (DatabaseTypeEnum e : values()) {
			if (e.name().equalsIgnoreCase(databaseType)) {
				return e.className;
			}
		}
		return null;
	}
}
