/*
 * Prepares an import run from a USB folder. initDataType sorts the task's selected content types
 * into groups: device config and preset keys, transaction logs, and everything else.
 * copySourceFile copies the matching XML files from the task's source folder into the import
 * source folder, generateConfigFiles marshals one import configuration file per group, and
 * getImportApis pairs each group with the API that reads that file. The type strings and
 * dataTypeMap filled by initDataType drive every later step, so it must run first. configFileName
 * is set only by copySourceFile, which must therefore run before generateConfigFiles, and failures
 * are recorded in the shared importResult rather than thrown.
 */
package com.mt.mtstar.task.group.importer;

import com.mt.mtstar.common.constant.DataTypeEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.domain.business.ImportExportContentInfoDto;
import com.mt.mtstar.domain.entity.TaskImport;
import com.mt.mtstar.domain.importproxy.MTImportConfiguration;
import com.mt.mtstar.domain.importproxy.ObjectFactory;
import com.mt.mtstar.task.group.importer.adaptor.MTImportAdaptor;
import com.mt.mtstar.task.group.importer.api.MTImportCaesarApi;
import com.mt.mtstar.task.group.importer.api.MTImportCaesarConfigApi;
import com.mt.mtstar.task.group.importer.api.MTImportCaesarTransactionApi;
import com.mt.mtstar.task.group.importer.api.MtImportApi;
import com.mt.mtstar.task.group.importer.api.proxy.MtImportExportApiProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.util.StringUtils;

/**
 * The USB variant always asks for the source to be kept in the backup folder and deleted, needs no
 * template path and no task update, and hands back whatever importResult already holds from
 * needDoImport and getXmlCount.
 */
public class ImportUsbFileGenerator extends AbstractImportFileGenerator implements ImportFileGenerator {
    private final static Logger logger = LoggerFactory.getLogger(ImportUsbFileGenerator.class);
    //source data
    private final static String DATA_FILE_NAME = "ITEMDATA.XML";
    //config
    private final static String CONFIG_FILE_NAME = "CONFIG.XML";
    /**
     * The keyboard and preset page files are copied only for a preset key import, while CONFIG.XML
     * is copied for any config or preset key selection.
     */
    private final static String KBDCONF_FILE_NAME = "KBDCONF.XML";
    private final static String PRESETPAGELIST_FILE_NAME = "PRESETPAGELIST.XML";
    //import config

    private final static String IMPORT_CONFIG_DATA = "MTImportConfigData.xml";
    /**
     * Names of the generated configuration files, written under ImporterSubTask.IMPORT_DIR_PATH
     * and returned by getImportApis as the path each API reads.
     */
    private final static String IMPORT_CONFIG_TRANSACTION = "MTImportConfigTransaction.xml";
    private final static String IMPORT_CONFIG_CONFIG = "MTImportConfigConfig.xml";

    /**
     * Source file name put into the config/preset key configuration; set by copySourceFile and
     * still null if none of the three config files was found.
     */
    private String configFileName;


    //constructor
    public ImportUsbFileGenerator(final TaskImport taskImport) {
        // The task supplies the source folder path and, through the inherited helpers, the content
        // list that initDataType sorts.
        super(taskImport);
    }

    /**
     * 初始化ImportType、scaleKeyType等属性。
     */
    @Override
    protected void initDataType() {
        // Any exception, such as a null scale key type, is only logged, so the three type strings
        // keep their earlier values and later steps may work from them unchanged.
        try {
            final List<ImportExportContentInfoDto> contentList = getImportContentInfos();
            final StringBuilder configPskBuilder = new StringBuilder();
            final StringBuilder dataTypeBuilder = new StringBuilder();
            final StringBuilder importDataTypeBuilder = new StringBuilder();
            for(final ImportExportContentInfoDto importContentInfoDto: contentList) {
                // Each entry lands in configPskType, in dataType, or in neither when it is a
                // transaction log, which is tracked only through dataTypeMap. Example: device
                // config d, preset key p, data types x and y and transaction t give configPskType
                // "d,p", dataType "x,y", and an importDataType listing all five import types.
                if(importContentInfoDto.getImportScaleKeyType().equals(DataTypeEnum.DEVICE_CONFIG.scaleKeyType())
                        || importContentInfoDto.getImportScaleKeyType().equals(DataTypeEnum.PRESETKEY.scaleKeyType())) {
                    configPskBuilder.append(importContentInfoDto.getImportScaleKeyType()).append(",");
                }
                else if(!importContentInfoDto.getImportScaleKeyType().equals(DataTypeEnum.TRANSACTION_LOG.scaleKeyType())) {
                    dataTypeBuilder.append(importContentInfoDto.getImportScaleKeyType()).append(",");
                }
                // Every entry's import type is listed here, whatever group it fell into.
                importDataTypeBuilder.append(importContentInfoDto.getImportType()).append(",");
                // Keyed by scale key type, so a repeated type keeps only the later entry in the
                // map while still appearing twice in the strings.
                dataTypeMap.put(importContentInfoDto.getImportScaleKeyType(), importContentInfoDto);
            }

            // Each builder ends with a trailing comma after the loop; trimming only when non-empty
            // keeps an empty selection as an empty string, which later steps test with isEmpty.
            if(configPskBuilder.length() > 0) {
                configPskBuilder.deleteCharAt(configPskBuilder.length() -1);
            }

            if(dataTypeBuilder.length() > 0) {
                dataTypeBuilder.deleteCharAt(dataTypeBuilder.length() -1);
            }

            if(importDataTypeBuilder.length() > 0) {
                importDataTypeBuilder.deleteCharAt(importDataTypeBuilder.length() -1);
            }
            configPskType = configPskBuilder.toString();
            dataType = dataTypeBuilder.toString();
            importDataType = importDataTypeBuilder.toString();
        }
        catch(final Exception e) {
            getLogger().error("error in init data type: " + e);
        }
    }

    /**
     * logger
     * @return
     */
    @Override
    public Logger getLogger() {
        return logger;
    }

    /**
     * 拷贝importFolder中文件至importBackupFolder.
     */
    @Override
    public ImportFileGeneratorResult copySourceFile() {
        // Paths below are built by plain concatenation, so this folder path must already end with
        // a separator for the file names to resolve inside it.
        String sourceDataFolderPath = taskImport.getSourceDatafilePath();
        final File sourceDataFolder = new File(sourceDataFolderPath);
        if(sourceDataFolder.exists() && sourceDataFolder.isDirectory()) {
            String savedDataFolderPath = ImporterSubTask.IMPORT_DIR_PATH + ImporterSubTask.SOURCE_FOLDER_NAME;
            final File savedDataFoler = new File(savedDataFolderPath);
            // Records whether any file was found; without one the import is marked failed with the
            // data file error.
            boolean isHaveFile = false;

            //拷贝ItemData.xml
            if(!StringUtils.isEmpty(dataType)) {
                // ITEMDATA.XML is looked for only when data types were selected, and its absence
                // is not an error by itself.
                String sourceDataFilePath = sourceDataFolderPath + DATA_FILE_NAME;
                final File sourceDataFile = new File(sourceDataFilePath);
                if(sourceDataFile.exists()) {
                    isHaveFile = true;
                    try {
                        //copy到importBackupFolder
                        FileUtils.copyFileToDirectory(sourceDataFile, savedDataFoler);
                    } catch(final IOException e) {
                        // Any copy failure returns at once with a backup error, so files later in
                        // the method are not copied.
                        getLogger().error("error while copy import data files to backup folder: " + e);
                        importResult.setSucceed(false);
                        importResult.setResult(TaskResultEnum.FAILED.value());
                        importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_BACKUP_ERROR.value());
                        return importResult;
                    }
                }
            }

            //处理config file和presetkey file
            if(!StringUtils.isEmpty(configPskType)) {
                String sourceConfigFilePath = sourceDataFolderPath + KBDCONF_FILE_NAME;
                File sourceConfigFile = new File(sourceConfigFilePath);
                // The check needs configPskType to equal the preset key type exactly. When device
                // config is also selected, the value is a comma list and both the keyboard and
                // preset page files are skipped.
                if(DataTypeEnum.PRESETKEY.scaleKeyType().equals(configPskType) && sourceConfigFile.exists()) {
                    isHaveFile = true;
                    try {
                        FileUtils.copyFileToDirectory(sourceConfigFile, savedDataFoler);
                        configFileName = KBDCONF_FILE_NAME;
                    } catch(final IOException e) {
                        getLogger().error("error while copy import psk files to backup folder: " + e);
                        importResult.setSucceed(false);
                        importResult.setResult(TaskResultEnum.FAILED.value());
                        importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_BACKUP_ERROR.value());
                        return importResult;
                    }
                }

                sourceConfigFilePath = sourceDataFolderPath + PRESETPAGELIST_FILE_NAME;
                sourceConfigFile = new File(sourceConfigFilePath);
                if(DataTypeEnum.PRESETKEY.scaleKeyType().equals(configPskType) && sourceConfigFile.exists()) {
                    isHaveFile = true;
                    try {
                        FileUtils.copyFileToDirectory(sourceConfigFile, savedDataFoler);
                        // When both preset files exist, configFileName ends as PRESETPAGELIST.XML,
                        // and CONFIG.XML below overwrites it if present, so the last existing file
                        // wins.
                        configFileName = PRESETPAGELIST_FILE_NAME;
                    } catch(final IOException e) {
                        getLogger().error("error while copy import psk files to backup folder: " + e);
                        importResult.setSucceed(false);
                        importResult.setResult(TaskResultEnum.FAILED.value());
                        importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_BACKUP_ERROR.value());
                        return importResult;
                    }
                }

                sourceConfigFilePath = sourceDataFolderPath + CONFIG_FILE_NAME;
                sourceConfigFile = new File(sourceConfigFilePath);
                // Copied for either config type, without the preset key check.
                if(sourceConfigFile.exists()) {
                    isHaveFile = true;
                    try {
                        FileUtils.copyFileToDirectory(sourceConfigFile, savedDataFoler);
                        configFileName = CONFIG_FILE_NAME;
                    } catch(final IOException e) {
                        getLogger().error("error while copy import config files to backup folder: " + e);
                        importResult.setSucceed(false);
                        importResult.setResult(TaskResultEnum.FAILED.value());
                        importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_BACKUP_ERROR.value());
                        return importResult;
                    }
                }
            }

            //处理transaction file
            if(dataTypeMap.containsKey(DataTypeEnum.TRANSACTION_LOG.scaleKeyType())) {
                // Transaction files are whatever the project's getFiles helper returns for the
                // source folder with the "T" and ".XML" arguments.
                Collection<File> transactionFiles = com.mt.mtstar.common.util.FileUtils.getFiles(sourceDataFolder, "T", ".XML");
                if(!transactionFiles.isEmpty()) {
                    // Set before the empty-file check, so a folder holding only empty transaction
                    // files still counts as having files even though none are copied.
                    isHaveFile = true;
                    for(File file : transactionFiles) {
                        //skip empty file
                        if(file.length() == 0)
                            continue;
                        try {
                            FileUtils.copyFileToDirectory(file, savedDataFoler);
                        } catch(final IOException e) {
                            getLogger().error("error while copy import transaction files to backup folder: " + e);
                            importResult.setSucceed(false);
                            importResult.setResult(TaskResultEnum.FAILED.value());
                            importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_BACKUP_ERROR.value());
                            return importResult;
                        }
                    }
                }
            }

            // On success importResult is returned as it was, without being marked succeeded here.
            if(!isHaveFile) {
                importResult.setSucceed(false);
                importResult.setResult(TaskResultEnum.FAILED.value());
                importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_GET_DATA_FILE_ERROR.value());
            }
            return importResult;
        } else {
            // Reached when the source path does not exist or is not a directory.
            importResult.setSucceed(false);
            importResult.setResult(TaskResultEnum.FAILED.value());
            importResult.setResultDetail(TaskResultDetailEnum.IMPORT_PARSER_SOURCE_FILEPATH_ERROR.value());

            return importResult;
        }
    }

    /**
     * 判断是否需要继续执行Import操作。
     * @return
     */
    @Override
    public ImportFileGeneratorResult needDoImport() {
        // The caller continues or stops according to what copySourceFile and the earlier steps put
        // into importResult.
        return importResult;
    }

    /**
     * 是否需要把原始数据拷贝到系统的备份目录。
     * @return
     */
    @Override
    public boolean checkSaveSourceFile() {
        return true;
    }

    /**
     * 是否需要删除原始数据，U盘为true。
     * @return
     */
    @Override
    public boolean checkDeleteSourceFile() {
        return true;
    }

    /**
     * 生成配置文件。
     * @param marshaller
     * @return
     */
    @Override
    public ImportFileGeneratorResult generateConfigFiles(final Marshaller marshaller) {
        try {
            // At most three configurations, one per group, keyed by the output file name that
            // getImportApis also uses.
            final Map<String, MTImportConfiguration> configurationMap = new HashMap<>();
            final ObjectFactory objectFactory = new ObjectFactory();
            if(!StringUtils.isEmpty(configPskType)) {
                final MTImportConfiguration configConfiguration = getImportConfiguration(objectFactory);
                configConfiguration.setDataType(configPskType);
                // configFileName is null here if copySourceFile found no config file or was not
                // run.
                configConfiguration.setSourceDataFileName(configFileName);
                configurationMap.put(IMPORT_CONFIG_CONFIG, configConfiguration);
            }

            if(dataTypeMap.containsKey(DataTypeEnum.TRANSACTION_LOG.scaleKeyType())) {
                final MTImportConfiguration transactionConfiguration = getImportConfiguration(objectFactory);
                // The transaction configuration carries an empty data type and file name instead
                // of a type list or a source file.
                transactionConfiguration.setDataType("");
                transactionConfiguration.setSourceDataFileName("");
                configurationMap.put(IMPORT_CONFIG_TRANSACTION, transactionConfiguration);
            }

            if(!StringUtils.isEmpty(dataType)) {
                final MTImportConfiguration configuration = getImportConfiguration(objectFactory);
                configuration.setDataType(dataType);
                configuration.setSourceDataFileName(DATA_FILE_NAME);
                configurationMap.put(IMPORT_CONFIG_DATA, configuration);
            }

            Writer writer = null;
            try {
                // HashMap iteration order is unspecified, so the files are written in no fixed
                // order; each pass closes the previous writer, so at most one file is open at a
                // time.
                for(final Map.Entry<String, MTImportConfiguration> mtImportConfiguration: configurationMap.entrySet()) {
                    // close the writer of the previous config file before opening the next one
                    if(writer != null) {
                        writer.close();
                        writer = null;
                    }
                    final File f = com.mt.mtstar.common.util.FileUtils.createFile(new File(ImporterSubTask.IMPORT_DIR_PATH + mtImportConfiguration.getKey()));
                    // Output is UTF-8 through a buffered writer, so a file's content is complete
                    // only once its writer is closed.
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
                    marshaller.marshal(mtImportConfiguration.getValue(), new StreamResult(writer));
                }
            } catch(final Exception e) {
                // A failure ends the loop, so configuration files after it are not written, and
                // the result is marked as a configuration load error.
                logger.error("error in creating import config file" + e);
                importResult.setSucceed(false);
                importResult.setResult(TaskResultEnum.FAILED.value());
                importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_LOAD_CONFIGURATION_ERROR.value());
            } finally {
                // Closes the last file, or the one open when an error struck; an IOException from
                // this close falls to the outer catch and is recorded the same way.
                if(writer != null) {
                    writer.close();
                }
            }
        } catch(final Exception e) {
            logger.error("error in creating import config file" + e);
            importResult.setSucceed(false);
            importResult.setResult(TaskResultEnum.FAILED.value());
            importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_LOAD_CONFIGURATION_ERROR.value());
        }
        return importResult;
    }

    /**
     * 用来计算import文件的总行数。需要时定义。
     * @param unmarshaller
     * @param marshaller
     * @return
     */
    @Override
    public ImportFileGeneratorResult getXmlCount(final Unmarshaller unmarshaller, final Marshaller marshaller) {
        return importResult;
    }

    /**
     * 返回import需要调用的api。
     * @param importAdaptorMap
     * @return
     */
    @Override
    public Map<MtImportApi, String> getImportApis(final Map<String, MTImportAdaptor> importAdaptorMap) {
        // Keyed by the API, so several data types sharing one API collapse to a single entry; for
        // example, data types x and y both map to the data API with the MTImportConfigData.xml
        // path.
        final Map<MtImportApi, String> importApis = new HashMap<>();
        final MtImportApi configApi = MtImportExportApiProxy.getInstance(MTImportCaesarConfigApi.class.getSimpleName());
        final MtImportApi transactionApi = MtImportExportApiProxy.getInstance(MTImportCaesarTransactionApi.class.getSimpleName());
        final MtImportApi importApi = MtImportExportApiProxy.getInstance(MTImportCaesarApi.class.getSimpleName());
        // Iterates dataTypeMap rather than the type strings, so the config API is added whenever a
        // device config or preset key was selected, matching the file generateConfigFiles writes
        // for a non-empty configPskType.
        for(final Map.Entry<String, ImportExportContentInfoDto> dataTypeEntry: dataTypeMap.entrySet()) {
            if(dataTypeEntry.getKey().equals(DataTypeEnum.DEVICE_CONFIG.scaleKeyType())
                    || dataTypeEntry.getKey().equals(DataTypeEnum.PRESETKEY.scaleKeyType())) {
                importApis.put(configApi, ImporterSubTask.IMPORT_DIR_PATH + IMPORT_CONFIG_CONFIG);
            }
            else if(dataTypeEntry.getKey().equals(DataTypeEnum.TRANSACTION_LOG.scaleKeyType())) {
                importApis.put(transactionApi, ImporterSubTask.IMPORT_DIR_PATH + IMPORT_CONFIG_TRANSACTION);
            }
            else {
                importApis.put(importApi, ImporterSubTask.IMPORT_DIR_PATH + IMPORT_CONFIG_DATA);
            }
        }
        return importApis;
    }

    /**
     * u盘需要返回的路径。
     * @return
     */
    @Override
    public String getImportTemplatePath() {
        // USB imports use no template, so the path is empty.
        return "";
    }

    /**
     * 在config文件中写contentFolderMap时需要获取到，建议在initDataType中方法中给这Map赋值。
     * @return
     */
    @Override
    public Map<String, ImportExportContentInfoDto> getImportTypeFolderMap() {
        // Returns the same map that initDataType filled, not a copy.
        return dataTypeMap;
    }

    /**
     * 在config文件中，需要写importDataType。
     * @return
     */
    @Override
    public String getImportDataType() {
        // Comma-separated import types of every selected entry, as built by initDataType.
        return importDataType;
    }

    /**
     * U盘不需要调用。
     */
    @Override
    public void updateImportTask() {
    }

}
