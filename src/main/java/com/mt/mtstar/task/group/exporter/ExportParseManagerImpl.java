/*
 * Runs the parse stage of an export and reports its outcome in an ExportStatusBean. doParse checks
 * for cancellation, watches the "parsed" directory so that XML files disappearing there become
 * progress updates, then calls an export API (chosen through MtImportExportApiProxy by the
 * parameters) and turns each call's return code and ParseResult.xml into a per-data-type result
 * row. From those rows it derives a whole-task result. fail, changeProgress and sendUpdate share
 * one path: mark the bean, map parse progress onto overall task progress, and publish over JMS.
 * XmlListener runs on the FileAlterationMonitor's polling thread and writes to the same statusBean
 * as the calling thread.
 */
package com.mt.mtstar.task.group.exporter;

import com.mt.mtstar.common.constant.DataTypeEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.util.FileUtils;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.ExportCancelTaskSet;
import com.mt.mtstar.domain.importproxy.MTImportConfiguration;
import com.mt.mtstar.domain.importproxy.MTRunResult;
import com.mt.mtstar.domain.jms.ExportParseStatusBean;
import com.mt.mtstar.domain.jms.ExportStatusBean;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.task.group.importer.ImportExportUtils;
import com.mt.mtstar.task.group.importer.api.MTImportCaesarApi;
import com.mt.mtstar.task.group.importer.api.MTImportCaesarConfigApi;
import com.mt.mtstar.task.group.importer.api.MtImportMainApi;
import com.mt.mtstar.task.group.importer.api.proxy.MtImportExportApiProxy;
import com.sun.jna.WString;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collection;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 
 * 导出解析业务接口实现类
 */
@Component
public class ExportParseManagerImpl implements ExportParseManager {
    
    private static final Logger logger = LoggerFactory
            .getLogger(ExportParseManagerImpl.class);
    
    /** 导出解析进度轮询时间 */
    private static final int EXPORT_PARSE_PROGRESS_MONITOR_INTERVAL = 300;
    
    @Resource
    private JmsSender jmsSender;
    
    /**
     * Both this field and the unmarshaller below are injected from the same bean, so that bean
     * must implement both interfaces. It rewrites the configuration file and reads
     * ParseResult.xml.
     */
    @Resource(name = "importJaxb2Marshaller")
    private Marshaller marshaller;
    
    @Resource(name = "importJaxb2Marshaller")
    private Unmarshaller unmarshaller;
    
    /**
     * 
     * 导出解析业务
     * 
     * @param exportParam 导出参数Bean
     * @return 导出解析结果Bean
     */
    @Override
    public ExportStatusBean doParse(ExportParam exportParam) {
        
        ExportStatusBean statusBean = new ExportStatusBean();
        // Every return path hands back this same bean, so the id is set before any check can exit
        // early.
        statusBean.setId(exportParam.getTaskId());
        
        // 检查导出是否已经被取消
        if (ExportCancelTaskSet.isCancelled(exportParam.getTaskId())) {
            // A task cancelled before any work is still reported with progress 100, because fail
            // pushes a final update. The cancel mark is then cleared so the id does not stay in
            // the set.
            fail(statusBean, TaskResultDetailEnum.EXPORT_CANCEL, exportParam.getTaskExecBean());
            ExportCancelTaskSet.tryRemove(exportParam.getTaskId());
            return statusBean;
        }
        
        FileAlterationMonitor monitor = null;
        String destDir = ExporterSubTask.EXPORT_DIR_PATH + "parsed";
        String suffixStr = "xml";
        // The number of XML files found here is the baseline for progress: the listener counts how
        // many of them disappear. If there are none, nothing is parsed and the task fails with
        // EXPORT_NO_SPLIT_FILE_ERROR.
        Collection<File> files = FileUtils.getFiles(destDir, suffixStr);
        if (files.size() > 0) {
            try {
                // 添加文件改动监听器
                final IOFileFilter filter = FileFilterUtils.and(FileFilterUtils.fileFileFilter(),
                        FileFilterUtils.suffixFileFilter(".xml"));
                final FileAlterationObserver observer = new FileAlterationObserver(destDir, filter);
                observer.addListener(new XmlListener(destDir, files.size(), statusBean, exportParam.getTaskExecBean()));
                monitor = new FileAlterationMonitor(EXPORT_PARSE_PROGRESS_MONITOR_INTERVAL);
                monitor.addObserver(observer);
                // If the watcher fails to start, the error is only logged and the export still
                // runs, just without intermediate progress messages.
                monitor.start();
            } catch (Exception e) {
                logger.error("Exception while starting the file system watcher.", e);
            }
            
            try {
                int parseApiReturnValue = 0;
                // 记录DataType（默认传入参数中的值）
                String exportDataType = exportParam.getScaleKeyDataType();
                if (exportParam.isToArchOne()) {
                    // To Arch1
                    if (exportParam.isExportConfigValue()) {
                        // 多DataType
                        // 解析Key
                        exportDataType = exportParam.getScaleKeyDataTypeWithoutConfigValue();
                        if (!StringUtils.isEmpty(exportDataType)) {
                            // The configuration must be rewritten with the key data type before
                            // ExportW runs, because the API is given the config file path. The key
                            // run gets its own result row right away, so this path can yield two
                            // rows (key and config value).
                            parseConfiguration(exportParam.getConfigFilePath(), exportDataType);
                            parseApiReturnValue = MtImportExportApiProxy.getInstance(MTImportCaesarApi.class.getSimpleName())
                                    .ExportW(new WString(exportParam.getConfigFilePath()),
                                            new WString(exportParam.getTemplateFilePath()));
                            convertParseResultDetail(parseApiReturnValue, exportDataType, statusBean, exportParam.getTaskExecBean());
                        }
                        
                        // 导出配置值
                        exportDataType = exportParam.getScaleKeyDataTypeConfigValue();
                        // The config-value pass rewrites the same file again with a different data
                        // type and uses a separate API instance. Its return code is converted at
                        // the shared call below.
                        parseConfiguration(exportParam.getConfigFilePath(), exportDataType);
                        parseApiReturnValue = MtImportExportApiProxy.getInstance(MTImportCaesarConfigApi.class.getSimpleName())
                                .ExportW(new WString(exportParam.getConfigFilePath()),
                                        new WString(exportParam.getTemplateFilePath()));
                    } else {
                        // 单DataType
                        parseApiReturnValue = MtImportExportApiProxy.getInstance(MTImportCaesarApi.class.getSimpleName())
                                .ExportW(new WString(exportParam.getConfigFilePath()),
                                        new WString(exportParam.getTemplateFilePath()));
                    }
                } else {
                    // Non-Arch1 exports all go through the main API instance with the config and
                    // template paths unchanged.
                    parseApiReturnValue = MtImportExportApiProxy.getInstance(MtImportMainApi.class.getSimpleName())
                            .ExportW(new WString(exportParam.getConfigFilePath()),
                                    new WString(exportParam.getTemplateFilePath()));
                }
                
                if (monitor != null) {
                    try {
                        // The watcher is stopped before results are read so no further listener
                        // updates arrive. It is then nulled so the catch block below does not try
                        // to stop it a second time.
                        monitor.stop();
                    } catch (Exception e) {
                        logger.error("Exception while stopping the file system watcher.", e);
                    }
                    monitor = null;
                }
                // This always appends one row, so the loop below never sees an empty list.
                convertParseResultDetail(parseApiReturnValue, exportDataType, statusBean, exportParam.getTaskExecBean());
                
                // 计算任务最终状态
                boolean allFail = true;
                boolean allSuccess = true;
                for (ExportParseStatusBean writeResult : statusBean.getParseResultList()) {
                    boolean presetKey = false;
                    if(writeResult.getImportType().equals(DataTypeEnum.PRESETKEY.scaleKeyType())) {
                        presetKey = true;
                    }
                    if (TaskResultEnum.SUCCESSFUL.value().equals(writeResult.getResult())) {
                        allFail = false;
                        // 设置PresetKey的成功数
                        if (presetKey) {
                            // A preset key is counted as exactly one item, replacing whatever
                            // counts were read from ParseResult.xml.
                            writeResult.setTotalCount(1);
                            writeResult.setWriteSuccessCount(1);
                        }
                    } else {
                        allSuccess = false;
                        if (presetKey) {
                            writeResult.setTotalCount(1);
                            writeResult.setWriteFailCount(1);
                        }
                    }
                }
                
                if (allSuccess) {
                    statusBean.setResult(TaskResultEnum.SUCCESSFUL.value());
                } else if (allFail) {
                    statusBean.setResult(TaskResultEnum.FAILED.value());
                } else {
                    statusBean.setResult(TaskResultEnum.PARTIAL_SUCCESSFUL.value());
                }
                
                // 检查导出是否已经被取消
                if (ExportCancelTaskSet.isCancelled(exportParam.getTaskId())) {
                    // A cancel that arrives while the API is running takes precedence over the
                    // computed result.
                    fail(statusBean, TaskResultDetailEnum.EXPORT_CANCEL, exportParam.getTaskExecBean());
                    ExportCancelTaskSet.tryRemove(exportParam.getTaskId());
                    return statusBean;
                }
                
                // These only set values; no JMS message is sent from here, unlike the progress
                // path through changeProgress.
                statusBean.setParseProgress(100);
                if (exportParam.getTaskExecBean() != null) {
                    exportParam.getTaskExecBean().setProgress(100);
                }
                
            } catch (Throwable e) {
                // Throwable is caught so any error from the API proxy or result handling still
                // stops the watcher and yields a FAILED bean with a write-error detail.
                logger.error("Exception while invoking export api: " + e);
                if (monitor != null) {
                    try {
                        monitor.stop();
                    } catch (Exception ex) {
                        logger.error("Exception while stopping the file system watcher.", ex);
                    }
                }
                fail(statusBean, TaskResultDetailEnum.EXPORT_PARSER_EXPORT_FILE_WRITE_ERROR, exportParam.getTaskExecBean());
                return statusBean;
            }
            
        } else {
            // Reached only when the parsed directory holds no XML files.
            fail(statusBean, TaskResultDetailEnum.EXPORT_NO_SPLIT_FILE_ERROR, exportParam.getTaskExecBean());
        }
        
        return statusBean;
    }
    
    /**
     * 将导出数据类型写入Configuration文件.
     * 
     * @param configFilePath Config文件路径
     * @param exportDataType 导出数据类型.
     */
    @SuppressWarnings("resource")
    private void parseConfiguration(String configFilePath, String exportDataType) {
        // A null data type leaves the file untouched. Callers guard only the key type against
        // emptiness.
        if (exportDataType == null) {
            return;
        }
        Writer writer = null;
        try {
            // The file is fully unmarshalled before the FileOutputStream is opened, because
            // opening that stream truncates the same path. Any failure is only logged, and the
            // caller goes on to call ExportW with the file as it then is.
            MTImportConfiguration importMTConfiguration = (MTImportConfiguration) unmarshaller
                    .unmarshal(new StreamSource(configFilePath));
            // 修改Configuration配置文件
            importMTConfiguration.setDataType(exportDataType);
            writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(new File(configFilePath)), "UTF-8"));
            marshaller.marshal(importMTConfiguration, new StreamResult(writer));
        } catch (Exception e) {
            logger.error("Exception in parse export config file: " + e);
        } finally {
            try {
                if(writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                logger.error("Exception in parse export config file: " + e);
            }
        }
    }
    
    /**
     * Turns one API return code into one result row. Code 0 marks the row successful and copies
     * the total, succeeded and failed counts from ParseResult.xml. A missing or unreadable
     * ParseResult.xml calls fail, which publishes an update, and marks the row FAILED. Any other
     * code is mapped by ImportExportUtils.parseReturnCode to a detail value, stored on both the
     * row and the whole bean without publishing anything.
     */
    private void convertParseResultDetail(int parseApiReturnCode, String exportDataType, ExportStatusBean statusBean, TaskExecBean taskExecBean) {
        
        ExportParseStatusBean exportParseResultBean = new ExportParseStatusBean();
        exportParseResultBean.setImportType(exportDataType);
        
        // 回收返回结果
        if (parseApiReturnCode == 0) {
            exportParseResultBean.setResult(TaskResultEnum.SUCCESSFUL.value());
            // 读取ParseResult.xml
            File parseResultXml = new File(ExporterSubTask.EXPORT_DIR_PATH + "ParseResult.xml");
            if (!parseResultXml.exists()) {
                logger.error("Export result file ParseResult.xml not found in " + parseResultXml);
                fail(statusBean, TaskResultDetailEnum.EXPORT_NO_PARSE_RESULT_XML_ERROR, taskExecBean);
                exportParseResultBean.setResult(TaskResultEnum.FAILED.value());
            } else {
                try {
                    MTRunResult mtRunResult = (MTRunResult) unmarshaller
                            .unmarshal(new StreamSource(parseResultXml));
                    exportParseResultBean.setTotalCount(mtRunResult.getMTResult().getTotalCount());
                    exportParseResultBean.setWriteSuccessCount(mtRunResult.getMTResult().getSucceededCount());
                    exportParseResultBean.setWriteFailCount(mtRunResult.getMTResult().getFailedCount());
                } catch (Exception e) {
                    logger.error("Exception while parse ParseResult.xml: " + e);
                    fail(statusBean, TaskResultDetailEnum.EXPORT_PARSE_RESULT_XML_ERROR, taskExecBean);
                    exportParseResultBean.setResult(TaskResultEnum.FAILED.value());
                }
            }
        } else {
            logger.error("Error while export data, result code: " + parseApiReturnCode);
            int resultDeatil = ImportExportUtils.parseReturnCode(parseApiReturnCode);
            exportParseResultBean.setResult(TaskResultEnum.FAILED.value());
            exportParseResultBean.setResultDetail(resultDeatil);
            statusBean.setResult(TaskResultEnum.FAILED.value());
            statusBean.setResultDetail(resultDeatil);
        }
        // The row is added in every branch, including failures, so each API call leaves exactly
        // one entry.
        statusBean.getParseResultList().add(exportParseResultBean);
    }
    
    /**
     * 修改并广播进度信息.
     * 
     * @param statusBean 导出结果Bean
     * @param taskExecBean 执行任务Bean
     * @param parseProgress 导出进度
     */
    private void changeProgress(ExportStatusBean statusBean, TaskExecBean taskExecBean, int parseProgress) {
        // 本服务分配的总进度为 100%，分配拆分阶段 60% 进度，解析阶段 40%
        statusBean.setParseProgress(parseProgress);
        // Integer math with multiplication before division. Example, assuming the constants hold
        // the 40/60 split described above: parseProgress 50 gives 50*40/100+60 = 80, and 33 gives
        // 1320/100 = 13, then 73.
        int execProgress = parseProgress * ExporterSubTask.PARSE_PERCENT / 100 + ExporterSubTask.SPLIT_PERCENT;
        
        sendUpdate(statusBean, taskExecBean, execProgress);
    }
    
    /**
     * 标记任务失败
     * 
     * @param statusBean 导出结果Bean
     * @param resultDetail 失败原因
     * @param taskExecBean 执行任务Bean
     */
    private void fail(ExportStatusBean statusBean, TaskResultDetailEnum resultDetail, TaskExecBean taskExecBean) {
        if (statusBean.getParseProgress() == null) {
            statusBean.setParseProgress(0);
        }
        statusBean.setResult(TaskResultEnum.FAILED.value());
        statusBean.setResultDetail(resultDetail.value());
        // Failure still reports progress 100 so consumers see the stage as finished.
        // changeProgress also sets the bean's parse progress to 100.
        changeProgress(statusBean, taskExecBean, 100);
    }
    
    /**
     * 根据任务执行状态发布不同的 Update 消息
     * 
     * @param status 导出结果Bean
     * @param taskExec 执行任务Bean
     * @param execProgress 当前任务进度
     */
    private void sendUpdate(ExportStatusBean status, TaskExecBean taskExec, int execProgress) {
        // With no TaskExecBean the whole export status is broadcast. Otherwise only the task's
        // progress is sent, and the statusBean itself is not.
        if (taskExec == null) {
            // 无执行任务时发布导出结果广播
            jmsSender.sendExportUpdated(status);
        } else {
            // 更新任务执行进度
            taskExec.setProgress(execProgress);
            jmsSender.sendTaskExecUpdated(taskExec);
        }
    }
    
    /**
     * 
     * XML监听器，当检测到文件被删除时，刷新导出进度.
     */
    private class XmlListener extends FileAlterationListenerAdaptor {
        
        private String destDir;
        
        /**
         * The XML file count when the monitor was started. It is never zero, because the listener
         * is only created when at least one file was found, so the division below is defined.
         */
        private int xmlCount = 0;
        
        private ExportStatusBean statusBean;
        
        private TaskExecBean taskExecBean;
        
        public XmlListener(String destDir, int xmlCount, ExportStatusBean statusBean, TaskExecBean taskExecBean) {
            this.destDir = destDir;
            this.xmlCount = xmlCount;
            this.statusBean = statusBean;
            this.taskExecBean = taskExecBean;
        }
        
        @Override
        public void onFileDelete(File file) {
            Collection<File> files = FileUtils.getFiles(destDir, "xml");
            int xmlSize = files.size();
            // Progress comes from a fresh directory count on every delete event, not from counting
            // events. Example: 8 files at start with 2 left gives (8-2)*100/8 = 75.
            int parseProgress = (xmlCount - xmlSize) * 100 / xmlCount;
            changeProgress(statusBean, taskExecBean, parseProgress);
        }
    }
}
