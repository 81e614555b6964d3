/*
 * Holds the settings for one import-write run as plain mutable fields with getters and setters,
 * with no logic of its own. The type-keyed content map and the import info list start empty, both
 * flags start false, and the identifiers, exec bean and module name start null. Callers fill it
 * through the setters and later read the same values back.
 */
package com.mt.mtstar.task.group.importer;

import com.mt.mtstar.domain.business.ImportExportContentInfoDto;
import com.mt.mtstar.domain.business.ImportInfoDto;
import com.mt.mtstar.domain.jms.TaskExecBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportWriteParam {
    // Key is the import data type
    private Map<String, ImportExportContentInfoDto> importTypeFolderMap = new HashMap<String, ImportExportContentInfoDto>();
    // Whether to completely replace the old one
    private boolean isDeleteAllBeforeSave;
    // Info on the imported data type and folder
    private List<ImportInfoDto> importInfoList = new ArrayList<ImportInfoDto>();
    /**
     * Null until setTaskId is called; nothing here checks it.
     */
    private String taskId;
    private TaskExecBean taskExecBean;
    // Indicate whether to import diff
    private boolean isImportDiff;
    /**
     * Set independently of taskId; no link between the two is kept here.
     */
    private String taskImportId;
    // Import Adaptor module name
    private String importAdaptorModule;

    /**
     * Returns the held map itself, so puts by a caller change this object's contents.
     */
    public Map<String, ImportExportContentInfoDto> getImportTypeFolderMap() {
        return importTypeFolderMap;
    }

    /**
     * Stores the given reference as is; passing null replaces the initial empty map with null.
     */
    public void setImportTypeFolderMap(Map<String, ImportExportContentInfoDto> importTypeFolderMap) {
        this.importTypeFolderMap = importTypeFolderMap;
    }

    public boolean isDeleteAllBeforeSave() {
        return isDeleteAllBeforeSave;
    }

    public void setDeleteAllBeforeSave(boolean isDeleteAllBeforeSave) {
        this.isDeleteAllBeforeSave = isDeleteAllBeforeSave;
    }

    /**
     * Returns the held list itself, so additions by a caller are seen by later readers.
     */
    public List<ImportInfoDto> getImportInfoList() {
        return importInfoList;
    }

    /**
     * Stores the reference unchanged; a null argument discards the initial empty list.
     */
    public void setImportInfoList(List<ImportInfoDto> importInfoList) {
        this.importInfoList = importInfoList;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public TaskExecBean getTaskExecBean() {
        return taskExecBean;
    }

    public void setTaskExecBean(TaskExecBean taskExecBean) {
        this.taskExecBean = taskExecBean;
    }

    public boolean isImportDiff() {
        return isImportDiff;
    }

    public void setImportDiff(boolean isImportDiff) {
        this.isImportDiff = isImportDiff;
    }

    public String getTaskImportId() {
        return taskImportId;
    }

    public void setTaskImportId(String taskImportId) {
        this.taskImportId = taskImportId;
    }

    public String getImportAdaptorModule() {
        return importAdaptorModule;
    }

    public void setImportAdaptorModule(String importAdaptorModule) {
        this.importAdaptorModule = importAdaptorModule;
    }

}
