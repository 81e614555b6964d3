/*
 * Runs a Vanguard import. It reads an XML import configuration through the shared JAXB
 * unmarshaller, loads a SQL query from the folder and file that configuration names, and runs the
 * query against the JDBC template from the base adaptor. The configuration's data type selects
 * either a department import or an item and extra-text import. Both result holders are then passed
 * to the inherited outputImportFile. Each failed step returns its own ImportTaskReturnCode value
 * instead of throwing.
 */
package com.mt.mtstar.task.group.importer.adaptor;

import com.mt.mtstar.common.constant.ImportTaskReturnCode;
import com.mt.mtstar.common.util.FileUtils;
import com.mt.mtstar.domain.importproxy.MTImportConfiguration;
import com.mt.mtstar.domain.importproxy.MTVanguardConfiguration;
import com.mt.mtstar.domain.scaleproxy.Department;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.oxm.Unmarshaller;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class MTVanguardImportAdaptor extends AbstractMTVanguardImportAdaptor {

	private static final Logger logger = LoggerFactory.getLogger(MTVanguardImportAdaptor.class);
	
	private static final String ADAPTOR_ID = "MTImportForVanguard";
	
	private static final String IMPORT_TYPE_DEPT = "Department";
	
	private static final String IMPORT_TYPE_PLU_ET = "Item,ExtraText";
	
	@Resource(name="importJaxb2Marshaller")
	private Unmarshaller importUnmarshaller;
	
	@Override
	public int doImport(String configFilePath) {
		logger.info("Vanguard import begins...");
		
		if (StringUtils.isEmpty(configFilePath)) {
			return ImportTaskReturnCode.CONFIGURATION_FILE_PATH_ERROR.value();
		}
		
		MTImportConfiguration importConfiguration = null;
		try {
			// The catch also covers importVanguard, so any exception that method lets escape, such
			// as one from outputImportFile, is reported as LOAD_CONFIGURATION_ERROR rather than
			// propagating.
			importConfiguration = (MTImportConfiguration) importUnmarshaller.unmarshal(new StreamSource(configFilePath));
			return importVanguard(importConfiguration, null);
		} catch (Exception e) {
			logger.error("error in reading import configuration: " + e);
			return ImportTaskReturnCode.LOAD_CONFIGURATION_ERROR.value();
		}
	}
	
	/**
	 * Returns the first error code found, checking in this order: the JDBC template, the path
	 * fields, reading the file, empty SQL, then the data type. Only when all of these pass does it
	 * write the output.
	 */
	private int importVanguard(MTImportConfiguration importConfiguration, MTVanguardConfiguration vanguardConfiguration) {
		// init import jdbc
		NamedParameterJdbcTemplate importJdbcTemplate = getJdbcTemplate();
		if (importJdbcTemplate == null) {
			return ImportTaskReturnCode.DBI_INIT_ERROR.value();
		}
		
		// import file path
		if (StringUtils.isEmpty(importConfiguration.getSourceDataFolder()) || StringUtils.isEmpty(importConfiguration.getSourceDataFileName())) {
			return ImportTaskReturnCode.IMPORT_FILE_PATH_ERROR.value();
		}
		// Folder and name are joined with the platform separator, e.g. folder /data and name
		// item.sql give /data/item.sql on Unix.
		String importSqlFilePath = importConfiguration.getSourceDataFolder() + File.separator + importConfiguration.getSourceDataFileName();
		String importSql = null;
		try {
			// Written fully qualified because the project's FileUtils is imported under the same
			// simple name; that class supplies the charset used to decode the SQL file.
			importSql = org.apache.commons.io.FileUtils.readFileToString(new File(importSqlFilePath), FileUtils.getFilecharset(importSqlFilePath));
		} catch (IOException e) {
			logger.error("Exception while reading import sql file.", e);
			return ImportTaskReturnCode.OPEN_FILE_FAILED.value();
		}
		if (StringUtils.isEmpty(importSql)) {
			return ImportTaskReturnCode.DBI_OPEN_DATABASE_ERROR.value();
		}
		
		// import file type
		List<Department> departments = null;
		Collection<PluEtImportWrapper> vanguardImportBeans = null;
		
		boolean isImportDept = false;
		String dataType = importConfiguration.getDataType();
		if (IMPORT_TYPE_DEPT.equals(dataType)) {
			isImportDept = true;
			try {
				departments = importDept(importJdbcTemplate, importSql);
			} catch (Exception e) {
				logger.error("Exception while importing dept.", e);
				return ImportTaskReturnCode.DBI_OPEN_DATABASE_ERROR.value();
			}
		} else if (IMPORT_TYPE_PLU_ET.contains(dataType)) {
			try {
				vanguardImportBeans = importPluEt(importJdbcTemplate, importSql);
			} catch (Exception e) {
				logger.error("Exception while importing plu & et.", e);
				return ImportTaskReturnCode.DBI_OPEN_DATABASE_ERROR.value();
			}
		} else {
			return ImportTaskReturnCode.DATA_FILE_ERROR.value();
		}
		
		// Only one of departments and vanguardImportBeans has been assigned at this point, and
		// isImportDept is true only when the department branch ran.
		return outputImportFile(importConfiguration, departments, vanguardImportBeans, isImportDept);
	}
}
