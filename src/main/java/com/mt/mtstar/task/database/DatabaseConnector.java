/*
 * Checks whether the settings in a DatabaseConnectionBean can open a working database connection.
 * The driver class name is looked up from the database type, the driver is created by reflection
 * and wrapped in a SimpleDriverDataSource, and a single connection is opened, validated and
 * closed. When a failure throws an exception, it is logged and the method returns false instead of
 * throwing.
 */
package com.mt.mtstar.task.database;

import com.mt.mtstar.common.constant.DatabaseTypeEnum;
import com.mt.mtstar.domain.jms.DatabaseConnectionBean;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Check database connection
 */
@Component
public class DatabaseConnector {

	private static final Logger logger = LoggerFactory.getLogger(DatabaseConnector.class);

	/**
	 * Number of seconds passed to Connection.isValid.
	 */
	private static final int DATABASE_CONNECT_TIMEOUT = 60;

	/**
	 * test database connection
	 * 
	 * @param databaseConnectionBean
	 * @return true if a valid connection could be opened
	 */
	public boolean testDatabaseConnection(DatabaseConnectionBean databaseConnectionBean) {
		String url = databaseConnectionBean.getUrl();
		String driverName = DatabaseTypeEnum.getClassName(databaseConnectionBean.getDatabaseType());
		// A null or empty URL or driver class name returns false without trying to connect.
		if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(driverName)) {
			Driver driver = null;
			try {
				// Any failure to load or create the driver class ends the check with false.
				driver = (Driver) Class.forName(driverName).newInstance();
			} catch (Exception e) {
				logger.error("Exception while loading JDBC driver.", e);
				return false;
			}
			SimpleDriverDataSource datasource = new SimpleDriverDataSource();
			datasource.setDriver(driver);
			datasource.setUrl(url);

			String userName = databaseConnectionBean.getUserName();
			String password = databaseConnectionBean.getPassword();
			// Credentials are set only when they are not empty, so a blank user name or password
			// is never passed to the data source.
			if (!StringUtils.isEmpty(userName)) {
				datasource.setUsername(userName);
			}
			if (!StringUtils.isEmpty(password)) {
				datasource.setPassword(password);
			}

			Connection connection = null;
			try {
				connection = datasource.getConnection();
				if (connection != null) {
					// isValid waits up to the timeout for the check; the finally block still
					// closes the connection after this return.
					return connection.isValid(DATABASE_CONNECT_TIMEOUT);
				} else {
					return false;
				}
			} catch (SQLException e) {
				// After logging, control falls through to the final return false.
				logger.error("Exception while connecting to the database.", e);
			} finally {
				// A failure while closing is only logged and does not change the result already
				// chosen.
				try {
					if (connection != null) {
						connection.close();
					}
				} catch (SQLException e) {
					logger.error("Exception while closing database connection", e);
				}
			}
		}
		return false;
	}
}
