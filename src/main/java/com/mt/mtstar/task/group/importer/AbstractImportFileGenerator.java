/*
 * Base for import generators. The constructor stores the TaskImport, starts a result marked
 * succeeded with an XML count of 0, and then calls the subclass hook initDataType.
 * getImportConfiguration builds the import configuration: each folder and file path is a fixed
 * name appended to ImporterSubTask.IMPORT_DIR_PATH, and the scale type comes from dataTypeMap when
 * an entry exists. getImportContentInfos turns the task's contentInfo JSON into the list of
 * content descriptors that subclasses work from.
 */
package com.mt.mtstar.task.group.importer;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.mt.mtstar.common.constant.DataTypeEnum;
import com.mt.mtstar.domain.business.ImportExportContentInfoDto;
import com.mt.mtstar.domain.entity.TaskImport;
import com.mt.mtstar.domain.importproxy.MTImportConfiguration;
import com.mt.mtstar.domain.importproxy.ObjectFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public abstract class AbstractImportFileGenerator {
	protected TaskImport taskImport;

	protected ImportFileGeneratorResult importResult;

	/**
	 * Keyed by data-type key. getImportConfiguration looks up the preset-key scale entry here, so
	 * initDataType or later code has to fill it before the configuration is built.
	 */
	protected Map<String, ImportExportContentInfoDto> dataTypeMap = new HashMap<String, ImportExportContentInfoDto>();

	protected String dataType;

	protected String configPskType;

	protected String importDataType;

	protected String taskExecId;

	public AbstractImportFileGenerator(TaskImport taskImport) {
		this.taskImport = taskImport;
		this.importResult = new ImportFileGeneratorResult();
		this.importResult.setSucceed(true);
		this.importResult.setXmlCount(0);
		// This runs inside the superclass constructor, before any subclass field initializers or
		// constructor body. initDataType can therefore only rely on fields declared in this class,
		// such as dataTypeMap, which is already created.
		this.initDataType();
	}

	public void setTaskExecId(String taskExecId) {
		this.taskExecId = taskExecId;
	}

	public abstract Logger getLogger();

	protected abstract void initDataType();

	protected MTImportConfiguration getImportConfiguration(ObjectFactory objectFactory) {
		MTImportConfiguration cfg = objectFactory.createMTImportConfiguration();
		cfg.setAdaptorName("Standard");
		cfg.setFetchMethod("Local");
		cfg.setSourceDataFolder(ImporterSubTask.IMPORT_DIR_PATH + ImporterSubTask.SOURCE_FOLDER_NAME);
		cfg.setDestDataType("Xml");
		cfg.setDestDataFolder(ImporterSubTask.IMPORT_DIR_PATH + ImporterSubTask.PARSED_DATA_FOLDER_NAME);
		cfg.setRunResultFilePath(ImporterSubTask.IMPORT_DIR_PATH + ImporterSubTask.PARSE_RESULT_FILE_NAME);
		cfg.setLogFolder(ImporterSubTask.IMPORT_DIR_PATH + ImporterSubTask.LOG_FOLDER_NAME);
		cfg.setGeneratedDatasOnce(ImporterSubTask.BATCH_SIZE);
		cfg.setMaxRunDetailsCount(ImporterSubTask.MAX_PARSE_ERROR_COUNT);

		// When no entry is stored under the preset-key scale type, setScaleType is never called
		// and the configuration keeps its default scale type.
		if (this.dataTypeMap.containsKey(DataTypeEnum.PRESETKEY.scaleKeyType())) {
			cfg.setScaleType(this.dataTypeMap.get(DataTypeEnum.PRESETKEY.scaleKeyType()).getTargetScaleType());
		}

		return cfg;
	}

	protected List<ImportExportContentInfoDto> getImportContentInfos() throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper objectMapper = new ObjectMapper();
		// Property names are matched without regard to case, and unknown JSON fields are ignored.
		// Extra or differently cased keys in contentInfo therefore do not make parsing fail.
		objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		TypeFactory typeFactory = objectMapper.getTypeFactory();
		// contentInfo must hold a JSON array. Each element becomes one ImportExportContentInfoDto
		// in an ArrayList, and malformed JSON surfaces as the declared Jackson or IO exceptions.
		return objectMapper.readValue(this.taskImport.getContentInfo(), typeFactory.constructCollectionType(ArrayList.class, ImportExportContentInfoDto.class));
	}
	
	
}
