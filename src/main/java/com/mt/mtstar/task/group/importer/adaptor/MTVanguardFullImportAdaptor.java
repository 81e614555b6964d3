/*
 * Runs a full import. It reads an XML import configuration from a file path, loads departments and
 * PLU/ET rows from the import database, and passes both to outputImportFile with the flag false.
 * doImport unmarshals the configuration and hands it to importVanguard. importVanguard works in a
 * fixed order: check the jdbc template, query departments, load the stored import SQL, query
 * PLU/ET, then write the output. Each failed step ends the run and returns its own
 * ImportTaskReturnCode value instead of throwing.
 */
package com.mt.mtstar.task.group.importer.adaptor;

import com.mt.mtstar.common.constant.ImportTaskReturnCode;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.CustomerSql;
import com.mt.mtstar.domain.importproxy.MTImportConfiguration;
import com.mt.mtstar.domain.scaleproxy.Department;
import com.mt.mtstar.service.basicdata.CustomerSqlService;

import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Deprecated
@Component
public class MTVanguardFullImportAdaptor extends AbstractMTVanguardImportAdaptor {

	private static final Logger logger = LoggerFactory.getLogger(MTVanguardFullImportAdaptor.class);
	
	@Resource
	private CustomerSqlService customerSqlService;
	
	@Override
	public int doImport(String configFilePath) {
		logger.info("Vanguard import begins...");
		
		// A null or empty path returns early, before any unmarshalling.
		if (StringUtils.isEmpty(configFilePath)) {
			return ImportTaskReturnCode.CONFIGURATION_FILE_PATH_ERROR.value();
		}
		
		MTImportConfiguration importConfiguration = null;
		try {
			// The cast assumes the configuration's root element maps to MTImportConfiguration.
			// importVanguard runs inside this try, so any exception it does not catch itself, such
			// as one from outputImportFile, is also reported as LOAD_CONFIGURATION_ERROR.
			importConfiguration = (MTImportConfiguration) importUnmarshaller.unmarshal(new StreamSource(configFilePath));
			return importVanguard(importConfiguration);
		} catch (Exception e) {
			logger.error("error in reading import configuration: " + e);
			return ImportTaskReturnCode.LOAD_CONFIGURATION_ERROR.value();
		}
	}
	
	private int importVanguard(MTImportConfiguration importConfiguration) {
		// get jdbc template for import
		NamedParameterJdbcTemplate jdbcTemplate = SystemConfigSettings.getInstance().getImportJdbcTemplate();
		// Without an import datasource nothing can be queried, so the run stops here.
		if (jdbcTemplate == null) {
			return ImportTaskReturnCode.DBI_INIT_ERROR.value();
		}
		List<Department> departments = null;
		Collection<PluEtImportWrapper> vanguardImportBeans = null;
		
		// import department
		String deptSql = "select c.categoryid as deptNo,c.categoryname as deptName from category c where c.deptlevelid = 1 and c.categoryid in (1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,58)";
		String importSql = null;
		try {
			// Departments load first, so a database failure ends the run before the stored SQL is
			// looked up.
			departments = importDept(jdbcTemplate, deptSql);
		} catch (Exception e) {
			logger.error("Exception while importing dept.", e);
			return ImportTaskReturnCode.DBI_OPEN_DATABASE_ERROR.value();
		}
		
		// read sql from db
		try {
			// The PLU/ET query is stored in the database under the configured id. A missing record
			// leaves importSql null, which the check below handles.
			CustomerSql customerSql = customerSqlService.find(SystemConfigSettings.getInstance().getImportJdbcSqlId());
			if (customerSql != null) {
				importSql = customerSql.getSqlContent();
			}
		} catch (Exception e) {
			logger.error("Exception while fetching import sql.", e);
			return ImportTaskReturnCode.LOAD_CONFIGURATION_ERROR.value();
		}
		// This check covers both a missing record and a record whose SQL content is empty.
		if (StringUtils.isEmpty(importSql)) {
			return ImportTaskReturnCode.LOAD_CONFIGURATION_ERROR.value();
		}
		
		// import plu
		try {
			vanguardImportBeans = importPluEt(jdbcTemplate, importSql);
		} catch (Exception e) {
			logger.error("Exception while importing plu & et.", e);
			return ImportTaskReturnCode.DBI_OPEN_DATABASE_ERROR.value();
		}
		
		// The output step's result becomes the task's return code.
		return outputImportFile(importConfiguration, departments, vanguardImportBeans, false);
	}
}
