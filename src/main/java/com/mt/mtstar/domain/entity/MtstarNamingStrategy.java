/*
 * Hibernate physical naming strategy that turns logical camel-case names into snake case and
 * prefixes table names with t_, keeping each identifier's quoted flag. A null name passes through
 * as null.
 */
package com.mt.mtstar.domain.entity;

import org.hibernate.boot.model.naming.Identifier;
import org.hibernate.boot.model.naming.PhysicalNamingStrategyStandardImpl;
import org.hibernate.engine.jdbc.env.spi.JdbcEnvironment;

/**
 * Maps entity {@code TaskExec} to table {@code t_task_exec} and property {@code retryInitTime} to column
 * {@code retry_init_time} ({@code cDatetime} to {@code c_datetime}).
 */
public class MtstarNamingStrategy extends PhysicalNamingStrategyStandardImpl {

	private static final long serialVersionUID = 1L;

	private final static String TABLE_PREFIX = "t_";

	@Override
	public Identifier toPhysicalTableName(Identifier name, JdbcEnvironment context) {
		if (name == null) {
			return null;
		}
		String table = snakeCase(name.getText());
		// The prefix is skipped when the snake-cased name already starts with t_, so a logical
		// name "t_log" stays t_log instead of becoming t_t_log.
		if (!table.startsWith(TABLE_PREFIX)) {
			table = TABLE_PREFIX + table;
		}
		return Identifier.toIdentifier(table, name.isQuoted());
	}

	@Override
	public Identifier toPhysicalColumnName(Identifier name, JdbcEnvironment context) {
		if (name == null) {
			return null;
		}
		return Identifier.toIdentifier(snakeCase(name.getText()), name.isQuoted());
	}

	/**
	 * Each upper-case letter becomes lower case with an underscore in front, except at the start
	 * or after '_' or '.'. Runs of capitals split per letter, so "URLPath" becomes "u_r_l_path".
	 */
	static String snakeCase(String name) {
		StringBuilder sb = new StringBuilder(name.length() + 8);
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isUpperCase(c)) {
				if (i > 0 && name.charAt(i - 1) != '_' && name.charAt(i - 1) != '.') {
					sb.append('_');
				}
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
