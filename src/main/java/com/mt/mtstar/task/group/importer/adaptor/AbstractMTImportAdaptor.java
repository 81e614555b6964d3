/*
 * Shared base for import adaptors. ImportW turns the native wide-string configuration path into a
 * Java string and hands it to the subclass's doImport. getJdbcTemplate builds a database
 * connection from the settings in the current TaskImport, so setTaskImport must be called before
 * any import.
 */
package com.mt.mtstar.task.group.importer.adaptor;

import com.mt.mtstar.common.constant.DatabaseTypeEnum;
import com.mt.mtstar.domain.entity.TaskImport;
import com.sun.jna.WString;

import java.sql.Driver;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.util.StringUtils;

public abstract class AbstractMTImportAdaptor implements MTImportAdaptor {
	private static final Logger logger = LoggerFactory.getLogger(AbstractMTImportAdaptor.class);
	/**
	 * The marshaller and unmarshaller fields both resolve to the same importJaxb2Marshaller bean,
	 * separate from the general jaxb2Marshaller below.
	 */
	@Resource(name = "importJaxb2Marshaller")
	protected Marshaller importMarshaller;

	@Resource(name = "importJaxb2Marshaller")
	protected Unmarshaller importUnmarshaller;

	@Resource(name = "jaxb2Marshaller")
	protected Marshaller marshaller;

	protected TaskImport taskImport;

	@Override
	public void setTaskImport(TaskImport taskImport) {
		this.taskImport = taskImport;
	}

	@Override
	public int ImportW(WString configFilePath, WString templateFilePath) {
		return doImport(configFilePath.toString());
	}

	/**
	 * Builds a new data source on every call and returns null instead of throwing when driver
	 * setup fails, so callers must check for null.
	 */
	protected NamedParameterJdbcTemplate getJdbcTemplate() {
		NamedParameterJdbcTemplate importJdbcTemplate = null;
		try {
			SimpleDriverDataSource dataSource = new SimpleDriverDataSource();
			String driverName = DatabaseTypeEnum.getClassName(taskImport
					.getAdaptorDatabaseDriver());
			dataSource.setDriver((Driver) Class.forName(driverName)
					.newInstance());
			dataSource.setUrl(taskImport.getAdaptorDatabaseUrl());

			String user = taskImport.getAdaptorDatabaseUser();
			String password = taskImport.getAdaptorDatabasePassword();
			// Empty credentials are left unset rather than passed to the driver as blank strings.
			if (!StringUtils.isEmpty(user)) {
				dataSource.setUsername(user);
			}
			if (!StringUtils.isEmpty(password)) {
				dataSource.setPassword(password);
			}

			importJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
		} catch (Exception e) {
			logger.error("Exception while init database.", e);
		}
		return importJdbcTemplate;
	}

}
