/*
 * Imports items and extra texts store by store. It resolves the task's comma-separated store
 * numbers to store codes, reads the XML configuration and a base SQL query, then runs that query
 * once per store with a shopid condition added. Each per-store call converts rows through the
 * inherited convert, stamps them with the store number and drops duplicates within that store. The
 * per-store results come back as Futures, are concatenated in store-map iteration order, and are
 * handed to outputImportFile as a non-department import.
 */
package com.mt.mtstar.task.group.importer.adaptor;

import com.mt.mtstar.common.constant.ImportTaskReturnCode;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Store;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.importproxy.MTImportConfiguration;
import com.mt.mtstar.service.org.StoreService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.oxm.Unmarshaller;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class MTVanguardStoreImportAdaptor extends AbstractMTVanguardImportAdaptor { 
	
	private static final Logger logger = LoggerFactory.getLogger(MTVanguardStoreImportAdaptor.class);
	
	@Resource
	private StoreService storeService;
	
	@Resource(name="importJaxb2Marshaller")
	private Unmarshaller importUnmarshaller;
	
	@Override
	public int doImport(String configFilePath) {
		logger.info("Vanguard store import begins...");
		
		if (StringUtils.isEmpty(configFilePath)) {
			return ImportTaskReturnCode.CONFIGURATION_FILE_PATH_ERROR.value();
		}
		
		// init import jdbc
		NamedParameterJdbcTemplate importJdbcTemplate = getJdbcTemplate();
		if (importJdbcTemplate == null) {
			return ImportTaskReturnCode.DBI_INIT_ERROR.value();
		}
		
		Map<Integer, String> stores = null;
		try {
			// Stores are resolved before the configuration is read, so when both are broken the
			// database error code is the one returned.
			stores = importStores();
		} catch (Exception e) {
			logger.error("Exception while importing stores.", e);
			return ImportTaskReturnCode.DBI_OPEN_DATABASE_ERROR.value();
		}
		
		MTImportConfiguration importConfiguration = null;
		String importSql = null;
		try {
			importConfiguration = (MTImportConfiguration) importUnmarshaller.unmarshal(new StreamSource(configFilePath));
			
			// import file path
			if (StringUtils.isEmpty(importConfiguration.getSourceDataFolder()) || StringUtils.isEmpty(importConfiguration.getSourceDataFileName())) {
				return ImportTaskReturnCode.IMPORT_FILE_PATH_ERROR.value();
			}
			String importSqlFilePath = importConfiguration.getSourceDataFolder() + File.separator + importConfiguration.getSourceDataFileName();
			try {
				// This overload decodes with the JVM default charset, while
				// MTVanguardImportAdaptor asks the project's FileUtils for the charset.
				importSql = FileUtils.readFileToString(new File(importSqlFilePath));
				if (StringUtils.isEmpty(importSql)) {
					return ImportTaskReturnCode.DBI_OPEN_DATABASE_ERROR.value();
				}
			} catch (IOException e) {
				logger.error("Exception while reading import sql file.", e);
				return ImportTaskReturnCode.OPEN_FILE_FAILED.value();
			}
		} catch (Exception e) {
			logger.error("error in reading import configuration: " + e);
			return ImportTaskReturnCode.LOAD_CONFIGURATION_ERROR.value();
		}
		
		Collection<Future<Collection<PluEtImportWrapper>>> asyncImportBeans = new ArrayList<Future<Collection<PluEtImportWrapper>>>();
		// An empty store map creates no queries, so an empty collection reaches outputImportFile.
		for (Map.Entry<Integer, String> store : stores.entrySet()) {
			// The clause is appended to the file's SQL, so that SQL must end where a WHERE clause
			// can follow. The bound shopId is the store code, while the store number is used only
			// for stamping: store 12 with code A7 runs with shopId A7, and its rows get StoreID
			// 12.
			asyncImportBeans.add(importPluEtByStore(importJdbcTemplate, importSql + " where shopid = :shopId", store.getValue(), store.getKey()));
		}
		
		// get async results
		Collection<PluEtImportWrapper> totalVanguardImportBeans = new ArrayList<PluEtImportWrapper>();
		// One failing get ends the loop, but the beans already collected from earlier stores are
		// still written out.
		try {
			for (Future<Collection<PluEtImportWrapper>> vanguardImportBeans : asyncImportBeans) {
				totalVanguardImportBeans.addAll(vanguardImportBeans.get());
			}
		} catch (Exception e) {
			logger.error("Exception while get async results.", e);
		}
		
		return outputImportFile(importConfiguration, null, totalVanguardImportBeans, false);
	}
	
	/**
	 * Maps store number to store code for the task's stores in folder 0. An empty task store list
	 * gives an empty map without running a query, and stores with an empty code are left out.
	 */
	private Map<Integer, String> importStores() {
		Map<Integer, String> storeCodes = new HashMap<Integer, String>();
		
		String storeString = taskImport.getTask().getStores();
		if (StringUtils.isEmpty(storeString)) {
			return storeCodes;
		}
		
		String[] storeNoStrings = StringUtils.commaDelimitedListToStringArray(storeString);
		Collection<Object> storeNos = new ArrayList<Object>();
		for (String storeNoString : storeNoStrings) {
			storeNos.add(CheckUtils.checkStringToInteger(storeNoString));
		}
		CommonFilter commonFilter = new CommonFilter();
		commonFilter.addWithin("storeNo", storeNos);
		commonFilter.addExact("folderNo", 0);
		List<Store> stores = storeService.list(commonFilter, null);
		
		for (Store store : stores) {
			if (!StringUtils.isEmpty(store.getStoreCode())) {
				storeCodes.put(store.getStoreNo(), store.getStoreCode());
			}
		}
		
		return storeCodes;
	}
	
	/**
	 * Queries one store's rows, converts each one, and wraps the deduplicated values in an
	 * AsyncResult that already holds its value.
	 */
	@Async
	private Future<Collection<PluEtImportWrapper>> importPluEtByStore(NamedParameterJdbcTemplate jdbcTemplate, String dataSql, String storeCode, Integer storeNo) {
		// run query
		long beginFetch = System.currentTimeMillis();
		List<Map<String, Object>> list = jdbcTemplate.queryForList(dataSql, new MapSqlParameterSource("shopId", storeCode));
		long endFetch = System.currentTimeMillis();
		logger.info(String.valueOf(endFetch - beginFetch) + " ms to fetch rows from customer database.");
		
		// parse rows
		Map<String, PluEtImportWrapper> importMap = new HashMap<String, PluEtImportWrapper>();
		PluEtImportWrapper vanguardImportBean;
		long beginParse = System.currentTimeMillis();
		for (int i = 0; i < list.size(); i++) {
			// convert can return null for a row, and that row is then skipped.
			vanguardImportBean = convert(list.get(i));
			if (vanguardImportBean != null) {
				vanguardImportBean.getItem().setStoreID(storeNo);
				vanguardImportBean.getExtraText().setStoreID(storeNo);
				// The key is the department ID and the PLU joined by a comma, e.g. department 3
				// and PLU 1001 give "3,1001". A later row with the same key replaces the earlier
				// one.
				String key = vanguardImportBean.getItem().getDepartmentID() + "," + vanguardImportBean.getItem().getPLU();
				importMap.put(key, vanguardImportBean);
			}
		}
		long endParse = System.currentTimeMillis();
		logger.info(String.valueOf(endParse - beginParse) + " ms to parse rows.");
		
		return new AsyncResult<Collection<PluEtImportWrapper>>(importMap.values());
	}
}
