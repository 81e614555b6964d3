/*
 * Copies department and product data from an external database, set in the system settings, into
 * local tables, and returns an ImportLog with counts, timing and result. doImport fills in the
 * log, syncs departments through importDept and loads the stored row query. importPluEt then
 * fetches the rows and converts each one with convert, which calls createDigest. It stages the
 * rows in a backup table under one random transaction id and asks the backup service to write them
 * into the main data. Every failure path goes through fail, which stamps the end time, elapsed
 * milliseconds and a failed result on the same log object. After a success, the PLU and ET data
 * folders are touched with the operator and end time.
 */
package com.mt.mtstar.task.importer;

import com.mt.mtstar.common.constant.DataTypeEnum;
import com.mt.mtstar.common.constant.MeasureUnitEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.common.util.SshaEncrypt;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.ImportResultBean;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.CustomerSql;
import com.mt.mtstar.domain.entity.DataFolder;
import com.mt.mtstar.domain.entity.Dept;
import com.mt.mtstar.domain.entity.ImportLog;
import com.mt.mtstar.domain.entity.MeasureUnit;
import com.mt.mtstar.domain.entity.PluEtImportBackup;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.Zone;
import com.mt.mtstar.domain.jms.TaskBean;
import com.mt.mtstar.domain.jms.TaskOperationBean;
import com.mt.mtstar.service.basicdata.CustomerSqlService;
import com.mt.mtstar.service.basicdata.DataFolderService;
import com.mt.mtstar.service.basicdata.DeptService;
import com.mt.mtstar.service.basicdata.PluEtImportBackupService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Apart from logging, the only fields are injected services, and every import keeps its working
 * state in locals and in the ImportLog it returns.
 */
@Deprecated
@Component
public class CrvDatabaseImportManagerImpl implements ImportManager{

	private final static Logger logger = LoggerFactory.getLogger(CrvDatabaseImportManagerImpl.class);
	
	
	@Resource
	private DeptService deptService;
	@Resource
	private DataFolderService dataFolderService;
	@Resource
	private CustomerSqlService customerSqlService;
	@Resource
	private PluEtImportBackupService pluEtImportBackupService;
	
	@Resource
	private JmsSender jmsSender;
	
	@Override
	public ImportLog doImport(String taskId, Task task) {
		
		ImportLog importLog = new ImportLog();
		importLog.setTask(task);
		importLog.setStoreNo(0);
		importLog.setContentType(DataTypeEnum.PLU.value());
		importLog.setIsDetailed(OnOffEnum.OFF.value());
		importLog.setSyncStatus(OnOffEnum.OFF.value());
		// The begin time must be set before any call to fail, because fail subtracts it to get the
		// elapsed time.
		importLog.setbDatetime(new Date());
		
		// A null task fails at once with an empty operator, and the log's task is null.
		if (task == null ) {
			importLog.setOperator("");
			importLog.setIsManual(OnOffEnum.OFF.value());
			return fail(importLog, TaskResultDetailEnum.IMPORT_NO_TASK_ERROR);
		}
		
		
		// The modifier wins when it is non-empty; otherwise the creator is used, even if that is
		// also empty.
		if(StringUtils.isEmpty(task.getModifier())){
			importLog.setOperator(task.getCreator());
		}else{
			importLog.setOperator(task.getModifier());
		}
		
		// A scheduled flag of OFF marks the run as manual; any other value, null included, marks
		// it as not manual.
		importLog.setIsManual(OnOffEnum.OFF.value().equals(task.getIsScheduled()) ? OnOffEnum.ON.value() : OnOffEnum.OFF.value());
		
		// A null template means no external database is configured, so nothing further can run.
		NamedParameterJdbcTemplate jdbcTemplate = SystemConfigSettings.getInstance().getImportJdbcTemplate();
		
		if (jdbcTemplate == null) {
			return fail(importLog, TaskResultDetailEnum.IMPORT_NO_CUSTOMER_DATABASE_INFO_ERROR);
		}
		
		
		// An exception from the department sync stops the whole import before any product rows are
		// read.
		try {
			this.importDept(jdbcTemplate);
		} catch (Exception e) {
			logger.error("Exception while importing dept.", e);
			return fail(importLog, TaskResultDetailEnum.IMPORT_DEPT_ERROR);
		}
		
		
		
		// The clock restarts here, so the elapsed time of a later success or failure leaves out
		// the department sync.
		importLog.setbDatetime(new Date());
		
		
		String customerSqlContent = null;
		
		try {
			
			// A missing record and blank SQL text both end in IMPORT_EMPTY_SQL_ERROR below; only
			// an exception from the lookup gives IMPORT_GET_SQL_ERROR.
			CustomerSql customerSql = customerSqlService.find(SystemConfigSettings.getInstance().getImportJdbcSqlId());
			if (customerSql != null) {
				customerSqlContent = customerSql.getSqlContent();
			}
			
		} catch (Exception e) {
			logger.error("Exception while fetching import sql.", e);
			return fail(importLog, TaskResultDetailEnum.IMPORT_GET_SQL_ERROR);
		}
		
		if (StringUtils.isEmpty(customerSqlContent)) {
			return fail(importLog, TaskResultDetailEnum.IMPORT_EMPTY_SQL_ERROR);
		}
		
		
		
		
		try {
			
			// False means importPluEt has already called fail with a specific detail, so the log
			// is returned as is; calling fail again would overwrite that detail.
			boolean importMtstarResult = this.importPluEt(jdbcTemplate, customerSqlContent, importLog);
			
			if (!importMtstarResult) {
				return importLog;
			}
			
		} catch (Exception e) {
			logger.error("Exception while importing plu and et.", e);
			return fail(importLog, TaskResultDetailEnum.IMPORT_PARSE_ERROR);
		}
		
		
		importLog.seteDatetime(new Date());
		// The difference in milliseconds is cast to int, which is enough for runs shorter than
		// about 24 days.
		importLog.setElapsed((int)(importLog.geteDatetime().getTime() - importLog.getbDatetime().getTime()));
		importLog.setResult(TaskResultEnum.SUCCESSFUL.value());
		
		// Errors while touching the folders are only logged, and the result stays successful. One
		// DataFolder is reused, and only its content type changes between the PLU touch and the ET
		// touch.
		try{
			DataFolder df = new DataFolder();
			df.setFolderNo(0);
			df.setContentType(DataTypeEnum.PLU.value());
			df.setModifier(importLog.getOperator());
			df.setmDatetime(importLog.geteDatetime());
			df.setmLocation(SystemConfigSettings.getInstance().getSystemMode());
			
			dataFolderService.touch(df);
			
			df.setContentType(DataTypeEnum.ET.value());
			
			dataFolderService.touch(df);
		} catch(Exception e){
			logger.error("Exception while updating the last modified time of folder.", e);
		}
		
		return importLog;
	
	}
	
	
	/**
	 * Changes and returns the same log, so callers can write return fail(...). The begin time must
	 * already be set, or the subtraction throws.
	 */
	private ImportLog fail(ImportLog importLog, TaskResultDetailEnum trd) {
		
		importLog.seteDatetime(new Date());
		importLog.setElapsed((int)(importLog.geteDatetime().getTime() - importLog.getbDatetime().getTime()));
		importLog.setResult(TaskResultEnum.FAILED.value());
		importLog.setResultDetail(trd.value());
		
		return importLog;
		
	}
	
	
	
	private boolean importPluEt(NamedParameterJdbcTemplate jdbcTemplate, String sql, ImportLog importLog){
		
		
		List<Map<String, Object>> rowList = null;
		try {
			
			long beginFetch = System.currentTimeMillis();
			// The stored SQL runs as is, with no parameters, and the whole result is held in
			// memory.
			rowList = jdbcTemplate.queryForList(sql,new MapSqlParameterSource());
			long endFetch = System.currentTimeMillis();
			
			logger.info(new StringBuilder(String.valueOf((endFetch - beginFetch))).append(" ms to fetch rows from customer database.").toString());
			
			
		} catch (Exception e1) {
			logger.error("Exception while fetching rows from customer database.", e1);
			this.fail(importLog, TaskResultDetailEnum.IMPORT_FETCH_CUSTOMER_DATA_ERROR);
			return false;
		}
		
		int totalCount = rowList.size();
		importLog.setTotalCount(totalCount);
		
		// Keys take the form deptNo,pluNo; for example, dept 3 and PLU 1001 give "3,1001". A later
		// row with the same key replaces the earlier one, so fewer rows can be staged than
		// parseSuccessCount reports.
		Map<String, PluEtImportBackup> pluEtImportBackupMap = new HashMap<String, PluEtImportBackup>();
		
		// One transaction id tags every staged row of this run, so the write step and the cleanup
		// after a failure both act on exactly this batch.
		String transId = UUID.randomUUID().toString();
		Date importTime = new Date();
		
		PluEtImportBackup piBackupItem = null;
		
		int errorCount = 0;
		
		long beginParse = System.currentTimeMillis();
		for (Map<String, Object> rowItem : rowList) {
			
			
			// A null result from convert counts as a parse failure, and the row is skipped.
			piBackupItem = this.convert(rowItem,transId,importLog.getOperator(),importTime);
			
			if (piBackupItem == null) {
				errorCount++;
				continue;
			}
			
			
			StringBuilder sbKey = new StringBuilder();
				sbKey.append(piBackupItem.getDeptNo());
				sbKey.append(",");
				sbKey.append(piBackupItem.getPluNo());
				
			pluEtImportBackupMap.put(sbKey.toString(), piBackupItem);
		}
		
		long endParse = System.currentTimeMillis();
		logger.info(new StringBuilder(String.valueOf((endParse - beginParse))).append(" ms to parse rows.").toString());
		
		importLog.setParseFailCount(errorCount);
		// Rows replaced by a duplicate key still count as parsed successfully.
		importLog.setParseSuccessCount(totalCount - errorCount);
		
		long beginBackup = System.currentTimeMillis();
		// This call is outside any try here, so an exception from it reaches doImport and is
		// reported as IMPORT_PARSE_ERROR.
		pluEtImportBackupService.batchCreate(pluEtImportBackupMap.values());
		long endBackup = System.currentTimeMillis();
		logger.info(new StringBuilder(String.valueOf((endBackup - beginBackup))).append(" ms to batch create backup.").toString());
		
		try {
			
			long beginWrite = System.currentTimeMillis();
			// Moves the rows staged under transId into the PLU/ET data; the log id goes along with
			// them.
			ImportResultBean importResultBean = pluEtImportBackupService.importToPluEt(transId, importTime,importLog.getId());
			long endWrite = System.currentTimeMillis();
			logger.info(new StringBuilder(String.valueOf((endWrite - beginWrite))).append(" ms to write to mtstar database.").toString());
			
			
			importLog.setWriteSuccessCount(importResultBean.getWriteSuccessCount());
			importLog.setWriteFailCount(0);
			
			// One add-task JMS message is sent for each TaskBean the write step returns.
			for (TaskBean tb : importResultBean.getTaskBeanList()) {
				
				jmsSender.sendTaskOperated(TaskOperationBean.buildAddTask(tb));
			}
			
			
			return true;
			
		} catch (Exception e1) {
			logger.error("Exception while writing to mtstar database.", e1);
			// A write failure marks every parsed row as failed. The rows staged under this
			// transaction id are then deleted; if the delete itself fails, that error is only
			// logged.
			importLog.setWriteSuccessCount(0);
			importLog.setWriteFailCount(importLog.getParseSuccessCount());
			
			try {
				pluEtImportBackupService.deleteByTransId(transId);
			} catch (Exception e2) {
				logger.error("Exception while delete unsuccessful trans id.",e2);
			}
			
			this.fail(importLog, TaskResultDetailEnum.IMPORT_WRITE_DATABASE_ERROR);
			return false;
		}
		
	}
	
	
	/**
	 * Returns null when plu_nr is missing, empty, "0" or not an integer after trimming. For
	 * example, " 42 " becomes PLU 42, and the same number is used as the ET number.
	 */
	private PluEtImportBackup convert(Map<String, Object> rowItem,String transId,String createor,Date importTime){
		
		String pluNrValue = CheckUtils.checkObjectToString(rowItem.get("plu_nr"));
		
		if (StringUtils.isEmpty(pluNrValue) || pluNrValue.equals("0")) {
			return null;
		}
		
		PluEtImportBackup piBackup = new PluEtImportBackup();
		
		
		
		try{
			Integer pluNoValue = Integer.valueOf(pluNrValue.trim());
			
			piBackup.setPluNo(pluNoValue);
			piBackup.setEtNo(pluNoValue);
			
		} catch(Exception e){
			return null;
		}
		
		
		
		
		piBackup.setTransId(transId);
		
		piBackup.setIsDeleted(OnOffEnum.OFF.value());
		piBackup.setCreator(createor);
		piBackup.setcDatetime(importTime);
		piBackup.setcLocation(SystemConfigSettings.getInstance().getSystemMode());
		
		/*
		 * Begin check and insert plu fields;
		 */
		//check EAN_Nr value. 
		String eanNrValue = CheckUtils.checkObjectToString(rowItem.get("EAN_Nr"));
		
		//cut if length greater than 50.
		piBackup.setItemNo(eanNrValue.length() <= 50 ? eanNrValue : eanNrValue.substring(0, 50));
		
		// The name is cut to its first 255 characters.
		String artBezValue = CheckUtils.checkObjectToString(rowItem.get("Art_Bez"));
		piBackup.setNameTextA(artBezValue.length() <= 255 ? artBezValue : artBezValue.substring(0, 255));
		
		//if it is not a number value insert 0 
		String vkRreisValue = CheckUtils.checkObjectToString(rowItem.get("VK_Preis"), "0");
		// A price that is not a number, for example "abc", is stored as 0.0.
		try{
			piBackup.setUnitPriceA(Double.valueOf(vkRreisValue.trim()));
		} catch (Exception e) {
			piBackup.setUnitPriceA(0.00D);
		}
		
		piBackup.setPriceChangeFlagA(OnOffEnum.OFF.value());
		
		// "Stueck" equal to "0" after trimming, which is also the default when the value is
		// absent, means the item is priced by KGM. Any other value, such as "1", means PCS.
		String priceMethodValue =  CheckUtils.checkObjectToString(rowItem.get("Stueck"),"0");
		MeasureUnit mu = new MeasureUnit();
		if ("0".equals(priceMethodValue.trim())) {
			mu.setId(MeasureUnitEnum.KGM.value());
		} else {
			mu.setId(MeasureUnitEnum.PCS.value());
		}
		piBackup.setPriceUnitA(mu);
		
		/* Just use the value of product. */
		String sellByDateValue = CheckUtils.checkObjectToString(rowItem.get("Halt_Dat_Offset"), "0");
		// The sell-by value is kept as text and cut to 50 characters.
		piBackup.setSellByDate(sellByDateValue.length() < 50 ? sellByDateValue : sellByDateValue.substring(0, 50));
		
		//if value of product is 0 , then not print sell by date on tag.
		if (sellByDateValue.equals("0")) {
			// Only the exact untrimmed string "0" turns off printing of the sell-by date.
			piBackup.setIsPrintSellByDate(OnOffEnum.OFF.value());
		} else {
			piBackup.setIsPrintSellByDate(OnOffEnum.ON.value());
		}
		
		
		//packed date is printed on tag by default.
		piBackup.setIsPrintPackedDate(OnOffEnum.ON.value());
		
		// If the category, department or label number is not an integer, it becomes 0. A
		// department of 0 then also appears in the map key in importPluEt.
		String categoryValue = CheckUtils.checkObjectToString(rowItem.get("Category"),"0");
		try {
			piBackup.setCategoryNo(Integer.valueOf(categoryValue.trim()));
			
		} catch (Exception e) {
			piBackup.setCategoryNo(0);
		}
		
		
		String deptNrValue = CheckUtils.checkObjectToString(rowItem.get("DepartmentNO"),"0");
		try {
			
			piBackup.setDeptNo(Integer.valueOf(deptNrValue.trim()));
			
			
		} catch (Exception e) {
			piBackup.setDeptNo(0);
		}
		
		String labelNrValue = CheckUtils.checkObjectToString(rowItem.get("Label_Nr"),"0");
		try {
			piBackup.setLabelNoA(Integer.valueOf(labelNrValue.trim()));
			
		} catch (Exception e) {
			piBackup.setLabelNoA(0);
		}
		
		/*******End check and insert plu fields; *******/
		
		
		/***********************Begin check and insert et fields*********************/
		
		String partAValue = CheckUtils.checkObjectToString(rowItem.get("part_a")).trim();
		// The four text parts are trimmed and become the ET texts A to D.
		String partBValue = CheckUtils.checkObjectToString(rowItem.get("part_b")).trim();
		String partCValue = CheckUtils.checkObjectToString(rowItem.get("part_c")).trim();
		String partDValue = CheckUtils.checkObjectToString(rowItem.get("part_d")).trim();
		
		piBackup.setTextA(partAValue);
		piBackup.setTextB(partBValue);
		piBackup.setTextC(partCValue);
		piBackup.setTextD(partDValue);
		
		// This must stay after all the fields are set, because the digests are built from them.
		this.createDigest(piBackup);
		
		return piBackup;
	}
	
	
	/**
	 * Joins the PLU fields in a fixed order with no separators and hashes the result with
	 * SshaEncrypt; it then does the same for the four ET texts. For example, category 5, item
	 * "400" and name "Apple" begin the string as "5400Apple…". Changing the order or the set of
	 * fields changes every digest.
	 */
	private void createDigest(PluEtImportBackup piBackup){
		
		/****************Create plu digest******************/
		StringBuilder sb = new StringBuilder();
		
		//category
		sb.append(piBackup.getCategoryNo());
		//item no
		sb.append(piBackup.getItemNo());
		//name
		sb.append(piBackup.getNameTextA());
		//unit price
		sb.append(piBackup.getUnitPriceA());
		//price change flag
		sb.append(piBackup.getPriceChangeFlagA());
		//price unit
		sb.append(piBackup.getPriceUnitA().getId());
		//label no
		sb.append(piBackup.getLabelNoA());
		//is print sell by date
		sb.append(piBackup.getIsPrintSellByDate());
		//sell by date
		sb.append(piBackup.getSellByDate());
		
		piBackup.setPluDigest(SshaEncrypt.getInstance().createDigest(sb.toString()));
		
		
		/****************Create et digest******************/
		
		sb.setLength(0);
		
		//textA
		sb.append(piBackup.getTextA());
		//textB
		sb.append(piBackup.getTextB());
		//textC
		sb.append(piBackup.getTextC());
		//textD
		sb.append(piBackup.getTextD());
		
		piBackup.setEtDigest(SshaEncrypt.getInstance().createDigest(sb.toString()));
	}
	
	/**
	 * Runs a fixed query for level-1 categories with ids 1 to 25 and 58 and builds a map from
	 * number to name. Local departments whose numbers are in the map are renamed and updated,
	 * local ones not in the map are deleted by id, and the numbers left over are inserted. The
	 * calls run in this order: create, update, delete.
	 */
	private void importDept(NamedParameterJdbcTemplate jdbcTemplate){
		
		
		String sql = "select c.categoryid as deptNo,c.categoryname as deptName from category c where c.deptlevelid = 1 and c.categoryid in (1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,58)";
		
		List<Map<String, Object>> deptList = jdbcTemplate.queryForList(sql, new MapSqlParameterSource());
		
		Map<Integer, String> deptMap = new HashMap<Integer, String>();
		
		for (Map<String, Object> deptItem : deptList) {
			
			// A non-numeric number stops the sync with an exception; a null number or name stops
			// it with a NullPointerException. When a number appears twice, the later name wins.
			Integer deptNo = Integer.parseInt(deptItem.get("deptNo").toString());
			String deptName = deptItem.get("deptName").toString();
			deptMap.put(deptNo, deptName);
		}
		
		List<Dept> updateList = new ArrayList<Dept>();
		List<Dept> insertList = new ArrayList<Dept>();
		List<String> deleteList = new ArrayList<String>();
		
		Date now = new Date();
		
		List<Dept> localDeptList = deptService.list(null,null);
		
		for (Dept localDeptItem : localDeptList) {
			
			if (deptMap.containsKey(localDeptItem.getDeptNo())) {
				
				localDeptItem.setDeptName(deptMap.get(localDeptItem.getDeptNo()));
				// Updated departments get the fixed modifier "loginname", not the task operator.
				localDeptItem.setModifier("loginname");
				localDeptItem.setmLocation(SystemConfigSettings.getInstance().getSystemMode());
				localDeptItem.setmDatetime(now);
				
				updateList.add(localDeptItem);
				// Removing the matched number leaves only new numbers in the map for the insert
				// loop.
				deptMap.remove(Integer.valueOf(localDeptItem.getDeptNo()));
				
			} else {
				deleteList.add(localDeptItem.getId());
			}
		}
		
		for(Map.Entry<Integer, String> deptAddItem : deptMap.entrySet()){
			Dept insertDept = new Dept();
			insertDept.setDeptNo(deptAddItem.getKey());
			insertDept.setDeptName(deptAddItem.getValue());
			insertDept.setTraceNo("");
			insertDept.setIsTraceable(OnOffEnum.OFF.value());
			// New departments get zone "NA", store 0, folder 0, no trace number, tracing off and
			// the creator "import".
			insertDept.setZone(new Zone("NA"));
			insertDept.setStoreNo(0);
			insertDept.setFolderNo(0);
			insertDept.setCreator("import");
			insertDept.setcLocation(SystemConfigSettings.getInstance().getSystemMode());
			insertDept.setcDatetime(now);
			insertDept.setmDatetime(now);
			
			insertList.add(insertDept);
		}
		
		deptService.create(insertList);
		deptService.update(updateList);
		deptService.delete(deleteList);
	}

}
