package com.mt.mtstar.task.group.exporter;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.mt.mtstar.common.constant.DataTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.business.ImportExportContentInfoDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.TaskExport;
import com.mt.mtstar.domain.jms.TaskExecBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;

/**
 * export config data param.
 */
public class ExportParam {
    /** is export to usb. */
    private boolean isToArchOne;
    /** template file path. */
    private String templateFilePath;
    /** scale type. */
    private String scaleType;
    /** dest datafile path. */
    private String destDatafilePath;
    /** configure file path. */
    private String configFilePath;
    /** data type folder map. */
    private Map<String, ImportExportContentInfoDto> dataTypeFolderMap = new HashMap<String, ImportExportContentInfoDto>();
    /** export data type. */
    private String exportDataType;
    /** scale key data type. */
    private String scaleKeyDataType;
    /** scale key data type without config value. */
    private String scaleKeyDataTypeWithoutConfigValue;
    /** scale key data type for config value. */
    private String scaleKeyDataTypeConfigValue;
    /** whether is export config value  */
    private boolean isExportConfigValue;
    /** mt star task id. */
    private String taskId;
    /** task export. */
    private TaskExport taskExport;
    /** task exec bean. */
    private TaskExecBean taskExecBean;
    /** sub task result. */
    private SubTaskResultDto subTaskResult;
    /** export result detail */
    private String exportResultDetail;

    /**
     * constructor.
     * @param te -
     * @param teb -
     * @throws Exception -
     */
    public ExportParam(TaskExport te, TaskExecBean teb) throws Exception {
        this.taskExport = te;
        this.taskExecBean = teb;
        this.isToArchOne = OnOffEnum.ON.value().equals(te.getIsToArchone());
        this.templateFilePath = CheckUtils.checkString(te.getTemplateFilePath());
        this.scaleType = te.getScaleType();
        String ext = FilenameUtils.getExtension(te.getDestDatafilePath());
        this.destDatafilePath = ExporterSubTask.EXPORT_DIR_PATH + File.separator + UUID.randomUUID().toString() + "." + ext;
        this.configFilePath = ExporterSubTask.EXPORT_DIR_PATH + "MTExportConfig.xml";
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
        TypeFactory typeFactory = mapper.getTypeFactory();
        List<ImportExportContentInfoDto> contentList = mapper.readValue(te.getContentInfo(),
                typeFactory.constructCollectionType(ArrayList.class, ImportExportContentInfoDto.class));
        StringBuilder scaleKeyLsStr = new StringBuilder();
        StringBuilder scaleKeyLsWithoutConfigValueStr = new StringBuilder();
        StringBuilder scaleKeyLsConfigValueStr = new StringBuilder();
        StringBuilder exportLsStr = new StringBuilder();
        for (ImportExportContentInfoDto iei : contentList) {
            scaleKeyLsStr.append(iei.getImportScaleKeyType()).append(",");
            exportLsStr.append(iei.getImportType()).append(",");
            dataTypeFolderMap.put(iei.getImportType(), iei);
            if (DataTypeEnum.DEVICE_CONFIG.scaleKeyType().equals(iei.getImportScaleKeyType()) ||
                DataTypeEnum.PRESETKEY.scaleKeyType().equals(iei.getImportScaleKeyType())) {
                this.isExportConfigValue = true;
                scaleKeyLsConfigValueStr.append(iei.getImportScaleKeyType()).append(",");
            } else {
                scaleKeyLsWithoutConfigValueStr.append(iei.getImportScaleKeyType()).append(",");
            }
        }
        if (scaleKeyLsStr.length() > 0) { scaleKeyLsStr.deleteCharAt(scaleKeyLsStr.length() - 1); }
        this.scaleKeyDataType = scaleKeyLsStr.toString();
        if (scaleKeyLsWithoutConfigValueStr.length() > 0) { scaleKeyLsWithoutConfigValueStr.deleteCharAt(scaleKeyLsWithoutConfigValueStr.length() - 1); }
        this.scaleKeyDataTypeWithoutConfigValue = scaleKeyLsWithoutConfigValueStr.toString();
        if (scaleKeyLsConfigValueStr.length() > 0) { scaleKeyLsConfigValueStr.deleteCharAt(scaleKeyLsConfigValueStr.length() - 1); }
        this.scaleKeyDataTypeConfigValue = scaleKeyLsConfigValueStr.toString();
        if (exportLsStr.length() > 0) { exportLsStr.deleteCharAt(exportLsStr.length() - 1); }
        this.exportDataType = exportLsStr.toString();
        this.taskId = te.getTask().getId();
        if (teb != null) {
            teb.setSubTaskDetail(this.exportDataType);
        }
    }

    /**
     * get is export to usb.
     * @return boolean
     */
    public boolean isToArchOne() {
        return isToArchOne;
    }

    /**
     * set is export to usb.
     * @param isToArchOne -
     */
    public void setToArchOne(boolean isToArchOne) {
        this.isToArchOne = isToArchOne;
    }

    /**
     * get config file path.
     * @return String.
     */
    public String getConfigFilePath() {
        return configFilePath;
    }

    /**
     * set config file path.
     * @param configFilePath -
     */
    public void setConfigFilePath(String configFilePath) {
        this.configFilePath = configFilePath;
    }

    /**
     * get template file path.
     * @return String
     */
    public String getTemplateFilePath() {
        return templateFilePath;
    }

    /**
     * set template file path.
     * @param templateFilePath -
     */
    public void setTemplateFilePath(String templateFilePath) {
        this.templateFilePath = templateFilePath;
    }

    /**
     * get scale type.
     * @return String
     */
    public String getScaleType() {
        return scaleType;
    }

    /**
     * set scale type.
     * @param scaleType -
     */
    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * get data type folder map.
     * @return Map<String, ImportExportContentInfoDto>
     */
    public Map<String, ImportExportContentInfoDto> getDataTypeFolderMap() {
        return dataTypeFolderMap;
    }

    /**
     * set data type folder map.
     * @param dataTypeFolderMap -
     */
    public void setDataTypeFolderMap(Map<String, ImportExportContentInfoDto> dataTypeFolderMap) {
        this.dataTypeFolderMap = dataTypeFolderMap;
    }

    /**
     * get mtstar task id.
     * @return String
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * set mtstar task id.
     * @param taskId -
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * get task export.
     * @return TaskExport
     */
    public TaskExport getTaskExport() {
        return taskExport;
    }

    /**
     * set task export.
     * @param taskExport -
     */
    public void setTaskExport(TaskExport taskExport) {
        this.taskExport = taskExport;
    }

    /**
     * get task exec bean.
     * @return TaskExecBean
     */
    public TaskExecBean getTaskExecBean() {
        return taskExecBean;
    }

    /**
     * set task exec bean.
     * @param taskExecBean -
     */
    public void setTaskExecBean(TaskExecBean taskExecBean) {
        this.taskExecBean = taskExecBean;
    }

    /**
     * get export data type.
     * @return String
     */
    public String getExportDataType() {
        return exportDataType;
    }

    /**
     * set export data type.
     * @param exportDataType -
     */
    public void setExportDataType(String exportDataType) {
        this.exportDataType = exportDataType;
    }

    /**
     * get scale key data type.
     * @return String
     */
    public String getScaleKeyDataType() {
        return scaleKeyDataType;
    }
    /**
     * set scale key data type.
     * @param scaleKeyDataType -
     */
    public void setScaleKeyDataType(String scaleKeyDataType) {
        this.scaleKeyDataType = scaleKeyDataType;
    }

    /**
     * get dest data file path.
     * @return String.
     */
    public String getDestDatafilePath() {
        return destDatafilePath;
    }
    /**
     * set dest data file path
     * @param destDatafilePath -
     */
    public void setDestDatafilePath(String destDatafilePath) {
        this.destDatafilePath = destDatafilePath;
    }
    /**
     * get sub task result.
     * @return SubTaskResultDto.
     */
    public SubTaskResultDto getSubTaskResult() {
        return subTaskResult;
    }
    /**
     * set sub task result.
     * @param subTaskResult -
     */
    public void setSubTaskResult(SubTaskResultDto subTaskResult) {
        this.subTaskResult = subTaskResult;
    }

    /**
     * get export result detail.
     * @return String
     */
    public String getExportResultDetail() {
        return exportResultDetail;
    }

    /**
     * set export result detail.
     * @param exportResultDetail -
     */
    public void setExportResultDetail(String exportResultDetail) {
        this.exportResultDetail = exportResultDetail;
    }

    /**
     * get scale key data type without config value.
     * @return String
     */
    public String getScaleKeyDataTypeWithoutConfigValue() {
        return scaleKeyDataTypeWithoutConfigValue;
    }

    /**
     * set scale key data type without config value.
     * @param scaleKeyDataTypeWithoutConfigValue -
     */
    public void setScaleKeyDataTypeWithoutConfigValue(String scaleKeyDataTypeWithoutConfigValue) {
        this.scaleKeyDataTypeWithoutConfigValue = scaleKeyDataTypeWithoutConfigValue;
    }

    /**
     * get scale key data type for config value.
     * @return String
     */
    public String getScaleKeyDataTypeConfigValue() {
        return scaleKeyDataTypeConfigValue;
    }

    /**
     * set scale key data type for config value.
     * @param scaleKeyDataTypeConfigValue -
     */
    public void setScaleKeyDataTypeConfigValue(String scaleKeyDataTypeConfigValue) {
        this.scaleKeyDataTypeConfigValue = scaleKeyDataTypeConfigValue;
    }

    /**
     * get whether is export config value.
     * @return boolean
     */
    public boolean isExportConfigValue() {
        return isExportConfigValue;
    }

    /**
     * set whether is export config value.
     * @param isExportConfigValue -
     */
    public void setExportConfigValue(boolean isExportConfigValue) {
        this.isExportConfigValue = isExportConfigValue;
    }
}
