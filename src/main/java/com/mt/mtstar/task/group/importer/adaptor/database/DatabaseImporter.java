/*
 * Declares the single entry point that turns a query's result rows into import files and returns a
 * status code.
 */
package com.mt.mtstar.task.group.importer.adaptor.database;

import com.mt.mtstar.domain.importproxy.MTImportConfiguration;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public interface DatabaseImporter {

	int importFormDatabase(NamedParameterJdbcTemplate jdbcTemplate,
			String dataSql, MTImportConfiguration importConfiguration);

}
