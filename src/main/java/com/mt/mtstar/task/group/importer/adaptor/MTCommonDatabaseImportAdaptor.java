/*
 * Runs a database import: it opens a connection from the task's settings, reads an XML import
 * configuration, loads a SQL statement from the file that configuration points to, and passes both
 * to the DatabaseImporter registered for the task's data type. Each failing step returns its own
 * ImportTaskReturnCode value instead of throwing.
 */
package com.mt.mtstar.task.group.importer.adaptor;

import com.mt.mtstar.common.constant.ImportTaskReturnCode;
import com.mt.mtstar.domain.importproxy.MTImportConfiguration;
import com.mt.mtstar.task.group.importer.adaptor.database.DatabaseImporter;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.util.StringUtils;

/**
 * The general import adaptor for database data type
 * */

public class MTCommonDatabaseImportAdaptor extends AbstractMTImportAdaptor{
	private static final Logger logger = LoggerFactory
			.getLogger(MTCommonDatabaseImportAdaptor.class);
	
	/**
	 * Keys are compared against the task's import transfer type id; a missing key ends the import
	 * with a configuration error.
	 */
	@Resource
	private Map<String,DatabaseImporter> databaseImporterMap;
	
	@Override
	public int doImport(String configFilePath) {
		logger.info("Import from database begins...");
		
		if(StringUtils.isEmpty(configFilePath)){
			return ImportTaskReturnCode.CONFIGURATION_FILE_PATH_ERROR.value();
		}
		
		// The connection is prepared before the configuration is read, so a bad driver setting
		// reports DBI_INIT_ERROR even when the configuration file is also wrong.
		NamedParameterJdbcTemplate importJdbcTemplate = getJdbcTemplate();
		if(importJdbcTemplate == null){
			return ImportTaskReturnCode.DBI_INIT_ERROR.value();
		}
		
		MTImportConfiguration importConfiguration;
		String importSql;
		
		try {
			importConfiguration = (MTImportConfiguration) importUnmarshaller.unmarshal(new StreamSource(configFilePath));
			if (StringUtils.isEmpty(importConfiguration.getSourceDataFolder())
					|| StringUtils.isEmpty(importConfiguration
							.getSourceDataFileName())) {
				return ImportTaskReturnCode.IMPORT_FILE_PATH_ERROR.value();
			}
			
			//read sql statement from file
			String importSqlFilePath = new StringBuilder(importConfiguration.getSourceDataFolder()).append(File.separator).append(importConfiguration.getSourceDataFileName()).toString();
			try {
				// The whole file becomes one SQL string; folder "data" with file name "load.sql"
				// resolves to data/load.sql where the separator is a slash.
				importSql = FileUtils.readFileToString(new File(importSqlFilePath));
				if(StringUtils.isEmpty(importSql)){
					return ImportTaskReturnCode.DBI_OPEN_DATABASE_ERROR.value();
				}
			} catch (IOException e) {
				logger.error("Exception while reading import sql file.",e);
				return ImportTaskReturnCode.OPEN_FILE_FAILED.value();
			}
			
		} catch (Exception e) {
			// Reached when unmarshalling fails or yields a configuration of another type; an
			// IOException from the SQL file is handled by the inner catch first.
			logger.error(new StringBuilder().append(
					"error in reading import configuration: ").append(e)
					.toString());
			return ImportTaskReturnCode.LOAD_CONFIGURATION_ERROR.value();
		} 
		
		//check DataType first
		String dataType = taskImport.getImportTransType().getId();
		DatabaseImporter databaseImporter = databaseImporterMap.get(dataType);
		if(databaseImporter == null){
			logger.error("Datatype not supported in common database adaptor.");
			return ImportTaskReturnCode.LOAD_CONFIGURATION_ERROR.value();
		}
		
		return databaseImporter.importFormDatabase(importJdbcTemplate, importSql, importConfiguration);
	}

}
