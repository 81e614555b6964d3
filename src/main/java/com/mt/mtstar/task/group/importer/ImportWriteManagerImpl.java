/*
 * Writes parsed import XML files into the database, one import type at a time, and reports
 * progress over JMS. doWrite walks the import-type map, picks a BatchWriter by each entry's key
 * and unmarshals each parsed file into Data. It stages the rows in temporary folders -999 and
 * -998, clears intersecting rows in the target folder, then moves or merges the staged rows into
 * it. Progress and failures go through changeProgress, fail and sendUpdate. The volatile
 * isCancelled flag can be set from another thread through cancel or setCancelled; doWrite checks
 * it between steps, and fail and the finally block reset it.
 */
package com.mt.mtstar.task.group.importer;

import com.mt.mtstar.common.constant.DataTypeEnum;
import com.mt.mtstar.common.constant.MTImportAdaptorEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.common.util.FileUtils;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.ImportExportContentInfoDto;
import com.mt.mtstar.domain.business.ImportInfoDto;
import com.mt.mtstar.domain.entity.ImportTransType;
import com.mt.mtstar.domain.entity.PskKeyboardType;
import com.mt.mtstar.domain.entity.ScaleType;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.jms.ImportStatusBean;
import com.mt.mtstar.domain.jms.ImportWriteStatusBean;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.domain.scaleproxy.ConfigValue;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ExtraText;
import com.mt.mtstar.domain.scaleproxy.Item;
import com.mt.mtstar.service.basicdata.DataFolderService;
import com.mt.mtstar.service.basicdata.PskKeyboardTypeService;
import com.mt.mtstar.service.device.ScaleTypeService;
import com.mt.mtstar.service.system.ImportTransTypeService;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.batchwriter.BatchWriter;
import com.mt.mtstar.task.batchwriter.EtBatchWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Unmarshaller;
import org.springframework.util.StringUtils;

public class ImportWriteManagerImpl implements ImportWriteManager {
    private static final Logger logger = LoggerFactory.getLogger(ImportWriteManagerImpl.class);
    @Resource
    private ImportTransTypeService importTransTypeService;
    @Resource
    private DataFolderService dataFolderService;
    @Resource
    private Map<String, BatchWriter> batchWriterMap;
    @Resource
    private JmsSender jmsSender;
    @Resource(name = "jaxb2Marshaller")
    private Unmarshaller unmarshaller;
    @Resource
    private ScaleTypeService scaleTypeService;
    @Resource
    private PskKeyboardTypeService pskKeyboardTypeService;
    @Resource
    private TaskService taskService;
    /**
     * Volatile so that a cancel from another thread is seen by the thread running doWrite at its
     * next check.
     */
    private volatile boolean isCancelled = false;

    /**
     * Returns the status bean on every path, including failures and exceptions. A missing writer,
     * transfer type or data folder, or a cancel, stops all remaining types. A type with no parsed
     * files is only marked failed, and the loop moves on.
     */
    public ImportStatusBean doWrite(ImportWriteParam importWriteParam) {
	ImportStatusBean statusBean = new ImportStatusBean();
	statusBean.setId(importWriteParam.getTaskId());
	// When invoked by task exec entry, not null
	TaskExecBean taskExecBean = importWriteParam.getTaskExecBean();

	String destDir = ImporterSubTask.IMPORT_DIR_PATH + ImporterSubTask.PARSED_DATA_FOLDER_NAME;
	// Checks that at least one parsed file exists, which also keeps fTotal above zero for
	// calcPercent.
	Collection<File> files = FileUtils.getFiles(destDir, ".xml");
	if (files.isEmpty()) {
	    logger.error("No parsed xml file found in " + destDir);
	    fail(statusBean, null, TaskResultDetailEnum.IMPORT_NO_DEST_FILE, taskExecBean);
	    return statusBean;
	}

	if (isCancelled) {
	    fail(statusBean, null, TaskResultDetailEnum.IMPORT_CANCEL_WRITE_DATABASE, taskExecBean);
	    return statusBean;
	}
	Date now = new Date();
	// fTotal counts parsed files of every type and divides per-file progress in calcPercent;
	// fCount runs across all types.
	int fTotal = files.size();
	int fCount = 0;
	ImportWriteStatusBean writeStatusBean = null;
	// Declared outside the try so the finally block can clear the cache of the last writer used.
	BatchWriter writer = null;
	try {
	    // For each import type loop
	    for (Map.Entry<String, ImportExportContentInfoDto> entry : importWriteParam.getImportTypeFolderMap().entrySet()) {
		String dataType = entry.getValue().getImportType();
		int folderNo = CheckUtils.checkInteger(entry.getValue().getFolderNo());
		writer = batchWriterMap.get(entry.getKey());
		if (writer == null) {
		    logger.error("No BatchWriter found with import data type : " + entry.getKey());
		    fail(statusBean, null, TaskResultDetailEnum.IMPORT_NO_TARGET_WRITER, taskExecBean);
		    return statusBean;
		}
		// In case not all the selected types can be done
		writeStatusBean = new ImportWriteStatusBean();
		writeStatusBean.setImportType(dataType);
		statusBean.getWriteStatusList().add(writeStatusBean);

		Collection<File> destDataFiles = FileUtils.getFiles(destDir, entry.getKey(), ".xml");

		if (destDataFiles.isEmpty()) {
		    writeStatusBean.setResult(TaskResultEnum.FAILED.value());
		    writeStatusBean.setResultDetail(TaskResultDetailEnum.IMPORT_NO_TARGET_DEST_FILE.value());
		    logger.warn("No parsed xml file found for " + entry.getKey());
		    continue;
		}

		ImportTransType importTransType = importTransTypeService.find(dataType);
		if (importTransType == null) {
		    logger.error("No database table found with import data type : " + entry.getKey());
		    fail(statusBean, writeStatusBean, TaskResultDetailEnum.IMPORT_NO_FIELD_NAME, taskExecBean);
		    return statusBean;
		}

		CommonFilter filter = new CommonFilter();
		filter.getFilterFieldList().add(FilterFieldInfoDto.buildValueField("folderNo", FilterFieldInfoDto.TYPE_INTEGER, folderNo, FilterFieldInfoDto.MATCH_EXACT));
		filter.getFilterFieldList().add(FilterFieldInfoDto.buildValueField("contentType", FilterFieldInfoDto.TYPE_STRING, dataType, FilterFieldInfoDto.MATCH_EXACT));
		// Folder number 0 skips the data-folder existence check.
		if (folderNo != 0 && !dataFolderService.exist(filter)) {
		    fail(statusBean, writeStatusBean, TaskResultDetailEnum.IMPORT_NO_TARGET_DATA_FOLDER, taskExecBean);
		    return statusBean;
		}

		int fileIndex = 0;
		StringBuilder builder = new StringBuilder();
		List<File> destDataFileList = new ArrayList<File>(destDataFiles);
		List<ConfigValue> configValues = new ArrayList<ConfigValue>();
		List<Item> items = new ArrayList<>();
		List<ExtraText> extraTexts = new ArrayList<>();
		if (DataTypeEnum.DEVICE_CONFIG.value().equals(dataType) || importWriteParam.isImportDiff()) {
		    // The merged files count as one. For example, 5 files in total with 3 of this type
		    // gives 5 - 3 + 1 = 3.
		    fTotal = fTotal - destDataFileList.size() + 1;
		    if (destDataFileList.size() > 1) {
			// Walks from the last index down to 1, so removals do not shift the indexes still to
			// visit. With 3 files, indexes 2 and 1 are merged and removed, and only file 0 stays
			// to be written.
			for (int idx = destDataFileList.size() - 1; idx > 0; --idx) {
			    Data data = (Data) unmarshaller.unmarshal(new StreamSource(destDataFileList.get(idx)));
			    configValues.addAll(data.getConfigValue());
			    items.addAll(data.getItem());
			    extraTexts.addAll(data.getExtraText());
			    destDataFileList.remove(idx);
			}
		    }
		}
		// Presetkey merges in the configValues of all device config files
		if (DataTypeEnum.PRESETKEY.value().equals(dataType)) {
		    Collection<File> configDataFiles = FileUtils.getFiles(destDir,
			    DataTypeEnum.DEVICE_CONFIG.scaleKeyType(), ".xml");
		    if (!configDataFiles.isEmpty()) {
			for (File file : configDataFiles) {
			    Data data = (Data) unmarshaller.unmarshal(new StreamSource(file));
			    configValues.addAll(data.getConfigValue());
			}
		    }
		}

		// For each parsed xml, batch write
		for (File dataFile : destDataFileList) {
		    fCount++;
		    Data data = (Data) unmarshaller.unmarshal(new StreamSource(dataFile));
		    // On a diff import the single remaining file also carries the items and extra texts
		    // merged from the removed files.
		    if (importWriteParam.isImportDiff()) {
			data.getItem().addAll(items);
			data.getExtraText().addAll(extraTexts);
		    }
		    List<Object> importArgs = new ArrayList<>();

		    if (DataTypeEnum.DEVICE_CONFIG.value().equals(dataType)
			    || DataTypeEnum.PRESETKEY.value().equals(dataType)) {
			data.getConfigValue().addAll(configValues);
			// The loop breaks at the first Keyboard.Name (preset key) or Platform.DeviceType
			// (device config) entry, even when the lookup finds no match. In that case no id is
			// added to importArgs.
			for (ConfigValue configValue : data.getConfigValue()) {
			    if ("Keyboard.Name".equals(configValue.getName())
				    && DataTypeEnum.PRESETKEY.value().equals(dataType)) {
				String typeName = configValue.getValue();
				CommonFilter commonFilter = new CommonFilter();
				commonFilter.addExact("scaleTypeName", typeName);
				List<PskKeyboardType> pskKeyboardTypes = pskKeyboardTypeService.list(commonFilter, null);
				if (pskKeyboardTypes.size() > 0) {
				    String keyboardTypeId = pskKeyboardTypes.get(0).getId();
				    importArgs.add(keyboardTypeId);
				}
				break;
			    }
			    if ("Platform.DeviceType".equals(configValue.getName())
				    && DataTypeEnum.DEVICE_CONFIG.value().equals(dataType)) {
				String scaleType = configValue.getValue();
				CommonFilter commonFilter = new CommonFilter();
				commonFilter.addExact("scalekeyType", scaleType);
				List<ScaleType> scaleTypes = scaleTypeService.list(commonFilter, null);
				if (scaleTypes.size() > 0) {
				    String scaleTypeId = scaleTypes.get(0).getId();
				    importArgs.add(scaleTypeId);
				}
				break;
			    }
			}
		    }
		    // plu
		    Task task = taskService.find(importWriteParam.getTaskId());
		    String creator = task.getCreator();
		    if (DataTypeEnum.PLU.value().equals(dataType)) {
			importArgs.add(0);
			importArgs.add(creator);
		    }

		    if (DataTypeEnum.PRESETKEY.value().equals(dataType)) {
			importArgs.add(entry.getValue().getPskKeyboardName());
		    }

		    // Each file moves through the fixed stages 10, 25, 40, 50, 75 and 100, scaled by
		    // calcPercent. A cancel check follows most stages.
		    changeProgress(statusBean, taskExecBean, 10, fCount, fTotal);
		    if (isCancelled) {
			fail(statusBean, writeStatusBean, TaskResultDetailEnum.IMPORT_CANCEL_WRITE_DATABASE, taskExecBean);
			return statusBean;
		    }
		    // Success count from proxy; -999 and -998 are the temporary folders
		    int count = writer.convertFromProxy(data, now, -999, -998,
			    importArgs);
		    // For the ET Walmart adaptor with an EtBatchWriter, the count from convertFromProxy is
		    // replaced by findEtNoByPlu for the target folder.
		    String importAdaptorModule = importWriteParam.getImportAdaptorModule();
		    if (MTImportAdaptorEnum.PRODUCER_ET_FOR_WALMART.moduleName().equals(importAdaptorModule)
			    && writer instanceof EtBatchWriter) {
			count = ((EtBatchWriter) writer).findEtNoByPlu(folderNo);
		    }
		    changeProgress(statusBean, taskExecBean, 25, fCount, fTotal);
		    if (isCancelled) {
			fail(statusBean, writeStatusBean, TaskResultDetailEnum.IMPORT_CANCEL_WRITE_DATABASE, taskExecBean);
			return statusBean;
		    }
		    // Prevent duplication
		    writer.deleteByFolder(-999, null);
		    writer.deleteByFolder(-998, null);

		    changeProgress(statusBean, taskExecBean, 40, fCount, fTotal);
		    if (isCancelled) {
			fail(statusBean, writeStatusBean, TaskResultDetailEnum.IMPORT_CANCEL_WRITE_DATABASE, taskExecBean);
			return statusBean;
		    }
		    // batch write
		    int realCount = writer.batchCreate();
		    if (importWriteParam.isImportDiff()) {
			writer.batchCreateBackup(dataType, folderNo, now);
		    }

		    // The gap between the converted and created counts is added to the delete count. For
		    // example, count 120 and realCount 100 add 20.
		    if (count != realCount) {
			int deleteCount = writeStatusBean.getWriteDeleteSuccessCount();
			deleteCount += count - realCount;
			writeStatusBean.setWriteDeleteSuccessCount(deleteCount);
		    }
		    changeProgress(statusBean, taskExecBean, 50, fCount, fTotal);
		    if (isCancelled) {
			fail(statusBean, writeStatusBean, TaskResultDetailEnum.IMPORT_CANCEL_WRITE_DATABASE, taskExecBean);
			return statusBean;
		    }
		    // Only delete once for first dest file
		    if (fileIndex == 0 && importWriteParam.isDeleteAllBeforeSave()) {
			writer.deleteByFolder(folderNo, importArgs);
		    }

		    // The primary-key field names are stored as one comma-separated string in the transfer
		    // type.
		    String[] keyFieldArray = StringUtils.commaDelimitedListToStringArray(importTransType.getPkFields());
		    String deleted = "";
		    // Rows in the target folder that share keys with the -998 staging rows are removed,
		    // and the returned text is collected for the ImportInfoDto.
		    writer.deleteByAdaptor(importAdaptorModule, folderNo);
		    // Delete data in target folder with same key as temp
		    deleted = writer.deleteIntersectedByFolder(importTransType.getTableName(),
			    new ArrayList<String>(Arrays.asList(keyFieldArray)), -998, folderNo);
		    builder.append(deleted);
		    if (importWriteParam.isImportDiff()) {
			deleted = writer.importChangedDataFromBackup(dataType, folderNo, now, importTransType.getTableName(),
				new ArrayList<String>(Arrays.asList(keyFieldArray)), -999);
			// A ";" is added only when both the text already collected and the new text are
			// non-empty. builder accumulates across all files of this type.
			if (builder.length() > 0 && deleted.length() > 0) {
			    builder.append(";");
			}
			builder.append(deleted);
		    }
		    // if dataType DEVICE_CONFIG,then do not update
		    if (!DataTypeEnum.DEVICE_CONFIG.value().equals(dataType) || importWriteParam.isDeleteAllBeforeSave()) {
			// Change folder_no from temp to destFile folder no
			writer.changeIsolatedFolderNo(-999, folderNo);
		    }
		    changeProgress(statusBean, taskExecBean, 75, fCount, fTotal);
		    if (isCancelled) {
			fail(statusBean, writeStatusBean, TaskResultDetailEnum.IMPORT_CANCEL_WRITE_DATABASE, taskExecBean);
			return statusBean;
		    }
		    writer.mergeFieldsByFolder(importTransType.getTableName(),
			    new ArrayList<String>(Arrays.asList(keyFieldArray)), -999, folderNo);
		    // Real count for current folder, then need to get sum of
		    // different folders when success
		    writeStatusBean.setWriteSuccessCount(writeStatusBean.getWriteSuccessCount() + realCount);

		    if (statusBean.getWriteSuccessCount() == null) {
			statusBean.setWriteSuccessCount(realCount);
		    } else {
			statusBean.setWriteSuccessCount(statusBean.getWriteSuccessCount() + realCount);
		    }

		    changeProgress(statusBean, taskExecBean, 100, fCount, fTotal);

		    // Touch, post-write and cache clearing run once per file, so the next file starts with
		    // an empty writer cache.
		    writer.touchFolder(dataType, folderNo, creator);
		    writer.postBatchWrite();
		    writer.clearCache();
		    if (isCancelled) {
			fail(statusBean, writeStatusBean, TaskResultDetailEnum.IMPORT_CANCEL_WRITE_DATABASE, taskExecBean);
			return statusBean;
		    }
		    fileIndex++;
		}
		// After the last file of a type, getRealUpdateCount replaces the summed per-file count for
		// this type.
		writeStatusBean
			.setWriteSuccessCount(writer.getRealUpdateCount(folderNo, importTransType.getTableName(), now,
				writeStatusBean.getWriteSuccessCount()));
		// Prepare content table displayable data
		ImportInfoDto importInfo = new ImportInfoDto();
		importInfo.setDataType(dataType);
		importInfo.setFolderNo(folderNo);
		importInfo.setVersion(DateUtils.date2String(now));
		importInfo.setDataToDelete(builder.toString());
		importWriteParam.getImportInfoList().add(importInfo);
	    }
	    // Reached even when some types were marked failed for lacking files. The overall result is
	    // then still successful.
	    statusBean.setWriteProgress(100);
	    statusBean.setResult(TaskResultEnum.SUCCESSFUL.value());
	    sendUpdate(statusBean, taskExecBean, 100);
	    return statusBean;
	} catch (Exception e) {
	    logger.error("Exception while importing.", e);
	    fail(statusBean, writeStatusBean, TaskResultDetailEnum.IMPORT_WRITE_DATABASE_ERROR, taskExecBean);
	    return statusBean;
	} finally {
	    isCancelled = false;
	    if (writer != null) {
		writer.clearCache();
	    }
	}
    }

    /**
     * Sets the write-only progress on the status bean, and sends the combined parse-and-write
     * progress as the task-exec progress.
     */
    private void changeProgress(ImportStatusBean statusBean, TaskExecBean taskExecBean, int basePercent, int fCount,
	    int fTotal) {
	// Update writing progress
	int writeProgress = calcPercent(basePercent, fCount, fTotal);
	statusBean.setWriteProgress(writeProgress);
	// Update 40 for unzip and parse, 60 for write to db
	int totalProgress = ImporterSubTask.PARSE_PERCENT + writeProgress * ImporterSubTask.WRITE_PERCENT / 100;
	sendUpdate(statusBean, taskExecBean, totalProgress);
    }

    /**
     * fCount starts at 1, so earlier files contribute 100 each. Integer division rounds down. For
     * example, base 50 on file 2 of 4 gives (50 + 100) / 4 = 37. Base 100 on the last file gives
     * 100.
     */
    private int calcPercent(int basePercent, int fCount, int fTotal) {
	return (basePercent + 100 * (fCount - 1)) / fTotal;
    }

    public void cancel() {
	isCancelled = true;
    }

    /**
     * Keeps any write progress already reached and uses 0 only if none was set. It marks the
     * overall status and, when given, the per-type status with the same detail. It reports
     * task-exec progress 100 and clears the cancel flag.
     */
    private void fail(ImportStatusBean statusBean, ImportWriteStatusBean writeStatusBean,
	    TaskResultDetailEnum resultDetail, TaskExecBean taskExecBean) {
	if (statusBean.getWriteProgress() == null) {
	    statusBean.setWriteProgress(0);
	}
	statusBean.setResult(TaskResultEnum.FAILED.value());
	statusBean.setResultDetail(resultDetail.value());
	if (writeStatusBean != null) {
	    writeStatusBean.setResult(TaskResultEnum.FAILED.value());
	    writeStatusBean.setResultDetail(resultDetail.value());
	}
	sendUpdate(statusBean, taskExecBean, 100);
	isCancelled = false;
    }

    /**
     * Without a TaskExecBean the import status itself is sent. Otherwise only the task-exec bean
     * is sent, carrying execProgress.
     */
    private void sendUpdate(ImportStatusBean statusBean, TaskExecBean taskExecBean, int execProgress) {
	if (taskExecBean == null) {
	    jmsSender.sendImportUpdated(statusBean);
	} else {
	    taskExecBean.setProgress(execProgress);
	    jmsSender.sendTaskExecUpdated(taskExecBean);
	}
    }

    public boolean isCancelled() {
	return isCancelled;
    }

    /**
     * Setting false here clears a pending cancel before doWrite reaches its next check.
     */
    public void setCancelled(boolean isCancelled) {
	this.isCancelled = isCancelled;
    }

}
