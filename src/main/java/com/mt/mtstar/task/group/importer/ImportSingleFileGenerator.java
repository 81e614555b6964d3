/*
 * Fetches one import source file into a working folder and prepares the files an import run reads.
 * copySourceFile resolves a local path, local wildcard or FTP path (picking the newest match) and
 * copies it to a timestamped working file. When no adaptor is used, it also copies the template
 * and its companion Python script under the same timestamp. generateConfigFiles then writes the
 * configuration XML, getXmlCount counts data rows and rewrites the copied template, and
 * getImportApis picks the API that consumes the configuration. The methods share state through
 * fields set in copySourceFile, so it must run first. Its FTP connection stays open until
 * checkDeleteSourceFile closes it, and most failures are recorded on the inherited importResult
 * rather than thrown.
 */
package com.mt.mtstar.task.group.importer;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.common.util.FtpTool;
import com.mt.mtstar.common.util.SystemUtils;
import com.mt.mtstar.common.util.WildcardMatcher;
import com.mt.mtstar.domain.business.FtpBean;
import com.mt.mtstar.domain.business.ImportExportContentInfoDto;
import com.mt.mtstar.domain.entity.ImportAdaptor;
import com.mt.mtstar.domain.entity.TaskImport;
import com.mt.mtstar.domain.importproxy.Configuration;
import com.mt.mtstar.domain.importproxy.MTFieldItem;
import com.mt.mtstar.domain.importproxy.MTFileSetting;
import com.mt.mtstar.domain.importproxy.MTImportConfiguration;
import com.mt.mtstar.domain.importproxy.ObjectFactory;
import com.mt.mtstar.task.group.importer.adaptor.MTImportAdaptor;
import com.mt.mtstar.task.group.importer.api.MtImportApi;
import com.mt.mtstar.task.group.importer.api.MtImportMainApi;
import com.mt.mtstar.task.group.importer.api.proxy.MtImportExportApiProxy;
import com.mt.mtstar.task.group.importer.parser.CsvFileParser;
import com.mt.mtstar.task.group.importer.parser.ExcelFileParser;
import com.mt.mtstar.task.group.importer.parser.FixedLengthFileParser;
import com.mt.mtstar.task.group.importer.parser.LibXlForJavaApi;
import com.sun.jna.WString;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.util.StringUtils;

/**
 * Handles a task whose data comes from one file. The per-run paths, the modification time and the
 * FTP session are held in instance fields, so each import run needs its own instance.
 */
public class ImportSingleFileGenerator extends AbstractImportFileGenerator implements ImportFileGenerator {
    private final static Logger logger = LoggerFactory.getLogger(ImportSingleFileGenerator.class);
    /**
     * Starts as the construction time, and copySourceFile resets it to the current time before
     * looking for the file. It is then replaced by the source file's modification time wherever
     * one is found, and needDoImport and updateImportTask compare and store this value.
     */
    private Date lastModifiedTime = new Date();
    /**
     * Starts as the configured path. It becomes the absolute path of the chosen match for a local
     * wildcard, or the server-side path without scheme, host and port for FTP. Backup naming and
     * deletion use this resolved value.
     */
    private String sourceDataFilePath;
    /**
     * Timestamp plus source extension, for example "1234567890123.csv". It is set to empty when an
     * adaptor runs without a local file, and generateConfigFiles then leaves the source name out
     * of the configuration.
     */
    private String savedDataFileName;
    private String savedDataFilePath;
    /**
     * Same millisecond timestamp as the data copy but without an extension. It is set only when
     * the adaptor flag is off, so it stays null for adaptor tasks.
     */
    private String savedTemplateName;
    /**
     * Null unless copySourceFile copied a template. generateConfigFiles and getXmlCount treat an
     * empty value as "no template".
     */
    private String savedTemplatePath;
    /**
     * Assigned only on the REMOTE branch and left connected after download, so
     * checkDeleteSourceFile can delete the remote source and then disconnect.
     */
    private FtpTool ftpTool;

    public ImportSingleFileGenerator(TaskImport taskImport) {
        super(taskImport);
    }

    @Override
    protected void initDataType() {
        try {
            List<ImportExportContentInfoDto> contentList = this.getImportContentInfos();
            StringBuilder dataTypeBuilder = new StringBuilder();
            StringBuilder importDataTypeBuilder = new StringBuilder();
            for (ImportExportContentInfoDto importContentInfoDto : contentList) {
                dataTypeBuilder.append(importContentInfoDto.getImportScaleKeyType()).append(",");
                importDataTypeBuilder.append(importContentInfoDto.getImportType()).append(",");
                dataTypeMap.put(importContentInfoDto.getImportScaleKeyType(), importContentInfoDto);
            }
            // Drops the trailing comma. With no content entries the builder is empty and the
            // result is "".
            if (dataTypeBuilder.length() > 0) {
                dataTypeBuilder.deleteCharAt(dataTypeBuilder.length() - 1);
            }
            if (importDataTypeBuilder.length() > 0) {
                importDataTypeBuilder.deleteCharAt(importDataTypeBuilder.length() - 1);
            }
            this.dataType = dataTypeBuilder.toString();
            this.importDataType = importDataTypeBuilder.toString();
        } catch (Exception e) {
            this.getLogger().error(new StringBuilder("error in init data type: ").append(e).toString());
        }

    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    /**
     * Resolves the source file and copies it to the working folder, then copies the template and
     * script when the adaptor flag is off. Early returns cover a missing folder or file, a failed
     * copy, and FTP connect, list or download failures. Template-stage failures only set the
     * result and fall through to the final return.
     */
    @Override
    public ImportFileGeneratorResult copySourceFile() {
        // prepare source data file
        sourceDataFilePath = this.taskImport.getSourceDatafilePath();
        // Taken from the configured path before any wildcard is resolved. For a pattern such as
        // "*.csv" it is still "csv", so the working copy keeps the right extension.
        String sourceExtensionName = FilenameUtils.getExtension(sourceDataFilePath);
        String savedDataFolder = new StringBuilder(ImporterSubTask.IMPORT_DIR_PATH)
                .append(ImporterSubTask.SOURCE_FOLDER_NAME)
                .toString();
        // One timestamp serves both the data copy and the template copy, so their base names match
        // and getXmlCount can point script references at "<timestamp>_".
        String timestamp = String.valueOf(new Date().getTime());
        savedDataFileName = new StringBuilder(String.valueOf(timestamp))
                .append(".")
                .append(sourceExtensionName)
                .toString();
        savedDataFilePath = new StringBuilder(String.valueOf(savedDataFolder))
                .append(File.separator)
                .append(savedDataFileName)
                .toString();
        // Reset here so a wildcard with no local match leaves the time of this run instead of an
        // older value.
        lastModifiedTime = new Date();
        String dataFileUrlType = this.taskImport.getSourceDatafileUrlType();
        if ("LOCAL_SERVER".equals(dataFileUrlType) || "LOCAL_WEB".equals(dataFileUrlType)) {
            if (sourceDataFilePath.contains("*") || sourceDataFilePath.contains("?")) {
                String sourceFolderPath = sourceDataFilePath.substring(0, FilenameUtils.indexOfLastSeparator(sourceDataFilePath));
                String wildcardFileName = sourceDataFilePath.substring(FilenameUtils.indexOfLastSeparator(sourceDataFilePath) + 1);
                File sourceFolder = new File(sourceFolderPath);
                if (sourceFolder.exists() && sourceFolder.isDirectory()) {
                    try {
                        IOFileFilter wildcardFileFilter = new WildcardFileFilter(wildcardFileName);
                        IOFileFilter fileFilter = FileFilterUtils.and(FileFilterUtils.fileFileFilter(), wildcardFileFilter);
                        // A null directory filter means subfolders are not searched, and the file
                        // filter excludes directories from the matches.
                        Collection<File> fileList = FileUtils.listFiles(sourceFolder, fileFilter, null);
                        File[] files = fileList.toArray(new File[fileList.size()]);
                        if (files.length > 1) {
                            // Newest first, so files[0] below is the most recently modified match.
                            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                        }
                        // With zero matches nothing is copied and the method continues. The
                        // existence check after the branches then reports the missing copy when
                        // the adaptor flag is off.
                        if (files.length > 0) {
                            FileUtils.copyFile(files[0], new File(savedDataFilePath));
                            // Records the chosen file's real path so a later backup name and
                            // delete act on that file, not on the pattern.
                            sourceDataFilePath = files[0].getAbsolutePath();
                            lastModifiedTime = new Date(files[0].lastModified());
                        }
                    } catch (IOException e) {
                        this.getLogger().error(new StringBuilder("error while copy import files to backup folder: ").append(e).toString());
                        importResult.setSucceed(false);
                        importResult.setResult(TaskResultEnum.FAILED.value());
                        importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_BACKUP_ERROR.value());
                        return importResult;
                    }
                } else {
                    importResult.setSucceed(false);
                    importResult.setResult(TaskResultEnum.FAILED.value());
                    importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_GET_DATA_FILE_ERROR.value());
                    return importResult;
                }
            } else {
                File sourceDataFile = new File(sourceDataFilePath);
                // A directory path is treated like a missing file.
                if (sourceDataFile.exists() && !sourceDataFile.isDirectory()) {
                    lastModifiedTime = new Date(sourceDataFile.lastModified());
                    try {
                        FileUtils.copyFile(sourceDataFile, new File(savedDataFilePath));
                    } catch (IOException e) {
                        this.getLogger().error(new StringBuilder("error while copy import files to backup folder: ").append(e).toString());
                        importResult.setSucceed(false);
                        importResult.setResult(TaskResultEnum.FAILED.value());
                        importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_BACKUP_ERROR.value());
                        return importResult;
                    }
                } else if (OnOffEnum.OFF.value().equals(this.taskImport.getIsAdaptor())) {
                    importResult.setSucceed(false);
                    importResult.setResult(TaskResultEnum.FAILED.value());
                    importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_GET_DATA_FILE_ERROR.value());
                    return importResult;
                } else {
                    savedDataFileName = "";
                }
            }
        } else if ("REMOTE".equals(dataFileUrlType)) {
            ftpTool = new FtpTool();
            if (sourceDataFilePath.startsWith("ftp://")) {
                try {
                    sourceDataFilePath = sourceDataFilePath.substring(6);
                    String ip = "";
                    int portNumber = -1;
                    int indexOfColon = sourceDataFilePath.indexOf(":");
                    if (indexOfColon != -1) {
                        ip = sourceDataFilePath.substring(0, indexOfColon);
                        sourceDataFilePath = sourceDataFilePath.substring(indexOfColon + 1);
                        int indexOfSlash = sourceDataFilePath.indexOf("/");
                        String port = sourceDataFilePath.substring(0, indexOfSlash);
                        // A non-numeric port throws NumberFormatException, which the outer catch
                        // reports as a backup error.
                        portNumber = Integer.valueOf(port);
                        sourceDataFilePath = sourceDataFilePath.substring(indexOfSlash);
                    } else {
                        int indexOfSlash = sourceDataFilePath.indexOf("/");
                        ip = sourceDataFilePath.substring(0, indexOfSlash);
                        sourceDataFilePath = sourceDataFilePath.substring(indexOfSlash);
                    }
                    boolean ftpResult = ftpTool.connect(ip, portNumber,
                            this.taskImport.getRemoteLoginName(), this.taskImport.getRemoteLoginPwd(),
                            this.taskImport.getRemoteTransMode());
                    if (!ftpResult) {
                        importResult.setSucceed(false);
                        importResult.setResult(TaskResultEnum.FAILED.value());
                        importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_GET_DATA_FILE_ERROR.value());
                        return importResult;
                    } else {
                        // Without wildcard characters the exact path is downloaded, and its server
                        // timestamp becomes lastModifiedTime.
                        if (!sourceDataFilePath.contains("*") && !sourceDataFilePath.contains("?")) {
                            lastModifiedTime = ftpTool.getFileTimestamp(sourceDataFilePath);
                            ftpResult = ftpTool.download(sourceDataFilePath, savedDataFilePath);
                            if (!ftpResult) {
                                importResult.setSucceed(false);
                                importResult.setResult(TaskResultEnum.FAILED.value());
                                importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_GET_DATA_FILE_ERROR.value());
                                return importResult;
                            }
                        } else {
                            // The pattern is matched only against names in the single folder given
                            // by the path.
                            final String wildcardName = FilenameUtils.getName(sourceDataFilePath);
                            String pathName = FilenameUtils.getFullPathNoEndSeparator(sourceDataFilePath);
                            // A path with no folder part is listed from the server root.
                            if (StringUtils.isEmpty(pathName)) {
                                pathName = "/";
                            }
                            FTPFileFilter ftpFileFilter = new FTPFileFilter() {
                                @Override
                                public boolean accept(FTPFile ftpFile) {
                                    if (ftpFile == null) {
                                        return false;
                                    }
                                    String fileName = "";
                                    try {
                                        // Re-reads the listed name's ISO-8859-1 bytes in the
                                        // platform default charset before matching. If that fails,
                                        // an empty name is matched and a failure is logged.
                                        fileName = new String(ftpFile.getName().getBytes("ISO-8859-1"));
                                    } catch (UnsupportedEncodingException e) {
                                        logger.error("Exception while list ftp files.", e);
                                    }
                                    return WildcardMatcher.match(fileName, wildcardName);
                                }
                            };
                            // re-encode the gb2312 path as ISO-8859-1 for the FTP listing
                            String isoPath = new String(pathName.getBytes("gb2312"), "ISO-8859-1");
                            FTPFile[] ftpFiles = ftpTool.getFtp().listFiles(isoPath, ftpFileFilter);
                            // No entry matching the pattern counts as a missing data file.
                            if (ftpFiles == null || ftpFiles.length == 0) {
                                importResult.setSucceed(false);
                                importResult.setResult(TaskResultEnum.FAILED.value());
                                importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_GET_DATA_FILE_ERROR.value());
                                return importResult;
                            }
                            //sort by modified time, newest first
                            List<FTPFile> ftpFileList = Arrays.asList(ftpFiles);
                            // Orders by server timestamp with time2 first, so the newest file is
                            // at index 0.
                            Collections.sort(ftpFileList, new Comparator<FTPFile>() {
                                @Override
                                public int compare(FTPFile o1, FTPFile o2) {
                                    Date time1 = o1.getTimestamp().getTime();
                                    Date time2 = o2.getTimestamp().getTime();
                                    return time2.compareTo(time1);
                                }
                            });
                            FTPFile file = ftpFileList.get(0);
                            lastModifiedTime = file.getTimestamp().getTime();
                            // Rebuilds the full server path from the listed folder and the decoded
                            // name of the newest file, then downloads that file.
                            sourceDataFilePath = new StringBuilder(String.valueOf(pathName))
                                    .append("/")
                                    .append(new String(file.getName().getBytes("ISO-8859-1")))
                                    .toString();
                            ftpResult = ftpTool.download(sourceDataFilePath, savedDataFilePath);
                            if (!ftpResult) {
                                importResult.setSucceed(false);
                                importResult.setResult(TaskResultEnum.FAILED.value());
                                importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_GET_DATA_FILE_ERROR.value());
                                return importResult;
                            }
                        }
                    }
                } catch (Exception e) {
                    this.getLogger().error(new StringBuilder("error while copy ftp files to backup folder: ").append(e).toString());
                    importResult.setSucceed(false);
                    importResult.setResult(TaskResultEnum.FAILED.value());
                    importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_BACKUP_ERROR.value());
                    return importResult;
                }
            } else {
                // A REMOTE path that is not an ftp URL cannot be fetched.
                importResult.setSucceed(false);
                importResult.setResult(TaskResultEnum.FAILED.value());
                importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_GET_DATA_FILE_ERROR.value());
                return importResult;
            }
        }
        // The template stage runs only without an adaptor. Adaptor tasks leave savedTemplateName
        // and savedTemplatePath null.
        if (OnOffEnum.OFF.value().equals(this.taskImport.getIsAdaptor())) {
            File savedFile = new File(savedDataFilePath);
            // Records a failure without returning, so the template checks below still run and can
            // overwrite the detail.
            if (!savedFile.exists()) {
                importResult.setSucceed(false);
                importResult.setResult(TaskResultEnum.FAILED.value());
                importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_BACKUP_ERROR.value());
            }
            // prepare template files
            String templateFilePath = this.taskImport.getTemplateFilePath();
            // The script sits beside the template, named after its base with "_.py", for example
            // "/tpl/order.xml" gives "/tpl/order_.py".
            String pythonFilePath = new StringBuilder(String.valueOf(templateFilePath.substring(0, templateFilePath.lastIndexOf(".")))).append("_.py").toString();
            String templateExtensionName = FilenameUtils.getExtension(templateFilePath);
            // Copies are saved as "<timestamp>.<ext>" and "<timestamp>_.py" in the working folder.
            savedTemplateName = timestamp;
            savedTemplatePath = new StringBuilder(String.valueOf(savedDataFolder))
                    .append(File.separator)
                    .append(savedTemplateName)
                    .append(".")
                    .append(templateExtensionName)
                    .toString();
            String savedPythonPath = new StringBuilder(String.valueOf(savedDataFolder))
                    .append(File.separator)
                    .append(savedTemplateName)
                    .append("_.py")
                    .toString();
            File templateFile = new File(templateFilePath);
            File pythonFile = new File(pythonFilePath);
            // The template and the script must both exist, otherwise a template-path error is
            // recorded.
            if (templateFile.exists() && pythonFile.exists()) {
                try {
                    FileUtils.copyFile(templateFile, new File(savedTemplatePath));
                    FileUtils.copyFile(pythonFile, new File(savedPythonPath));
                } catch (IOException e) {
                    this.getLogger().error(new StringBuilder("error while copy template files to backup folder: ").append(e).toString());
                    importResult.setSucceed(false);
                    importResult.setResult(TaskResultEnum.FAILED.value());
                    importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_BACKUP_ERROR.value());
                }
            } else {
                importResult.setSucceed(false);
                importResult.setResult(TaskResultEnum.FAILED.value());
                importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_TEMPLATE_FILE_PATH_ERROR.value());
            }
        }
        return importResult;
    }

    @Override
    public ImportFileGeneratorResult needDoImport() {
        if (OnOffEnum.ON.value().equals(this.taskImport.getIsTriggerByFileChange())) {
            if (this.taskImport.getSourceDatafileVersion() != null &&
                    DateUtils.compareDate(lastModifiedTime, this.taskImport.getSourceDatafileVersion()) <= 0) {
                importResult.setSucceed(false);
                importResult.setResult(TaskResultEnum.FAILED.value());
                importResult.setResultDetail(TaskResultDetailEnum.IMPORT_SOURCE_NO_CHANGE.value());
            }
        }
        return importResult;
    }

    @Override
    public boolean checkSaveSourceFile() {
        String backupPath = this.taskImport.getSourceDatafileSavePath();
        if (!StringUtils.isEmpty(backupPath)) {
            // get source backup name(add time stamp to original file name)
            String fileName = FilenameUtils.getName(sourceDataFilePath);
            String fileBaseName = FilenameUtils.getBaseName(fileName);
            String fileExtension = FilenameUtils.getExtension(fileName);
            String saveFileName = new StringBuilder(String.valueOf(fileBaseName))
                    .append(DateUtils.date2String(new Date(), "(yyyyMMddHHmmssSSS)"))
                    .append(".")
                    .append(fileExtension)
                    .toString();
            if ("REMOTE".equals(this.taskImport.getSaveDatafileUrlType())) {
                // A trailing slash is added before parseFtpPath splits host, port and folder.
                if (!backupPath.endsWith("/")) {
                    backupPath = new StringBuilder(String.valueOf(backupPath)).append("/").toString();
                }
                FtpBean ftpBean = FtpTool.parseFtpPath(backupPath);
                // A separate local connection, closed after the upload. It does not touch the
                // field used for the source server.
                FtpTool ftpTool = new FtpTool();
                boolean ftpResult = ftpTool.connect(ftpBean.getHost(), ftpBean.getPort(),
                        this.taskImport.getSaveRemoteLoginName(),
                        this.taskImport.getSaveRemoteLoginPwd(),
                        this.taskImport.getSaveRemoteTransMode());
                if (ftpResult) {
                    ftpResult = ftpTool.upload(savedDataFilePath, saveFileName, new StringBuilder(String.valueOf(ftpBean.getFolderPath())).append("/").toString());
                    ftpTool.disconnect();
                }
                // A failed connect or upload both end here and return false.
                if (!ftpResult) {
                    logger.error("Exception while save source file to ftp.");
                    return false;
                }
            } else {
                // Local backups are copied to backupPath plus the platform separator plus the
                // stamped name.
                String backupFilePath = new StringBuilder(String.valueOf(backupPath))
                        .append(File.separator)
                        .append(saveFileName)
                        .toString();
                try {
                    FileUtils.copyFile(new File(savedDataFilePath), new File(backupFilePath));
                } catch (IOException e) {
                    logger.error("Exception while save source file.", e);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean checkDeleteSourceFile() {
        boolean isSuccess = true;
        if (OnOffEnum.ON.value().equals(this.taskImport.getIsDelSourceDatafile())) {
            String dataFileUrlType = this.taskImport.getSourceDatafileUrlType();
            if ("LOCAL_SERVER".equals(dataFileUrlType)) {
                isSuccess = com.mt.mtstar.common.util.FileUtils.forceDeleteFile(sourceDataFilePath);
            } else if ("REMOTE".equals(dataFileUrlType)) {
                // Reuses the connection opened in copySourceFile, so this must run before that
                // connection is closed.
                isSuccess = ftpTool.delete(sourceDataFilePath);
            }
        }
        // Closes the source FTP connection whether or not a delete happened, ending the session
        // opened in copySourceFile.
        if (ftpTool != null) {
            ftpTool.disconnect();
        }
        return isSuccess;
    }

    @Override
    public ImportFileGeneratorResult generateConfigFiles(Marshaller marshaller) {
        try {
            MTImportConfiguration configuration = getImportConfiguration(new ObjectFactory());
            if (!StringUtils.isEmpty(savedDataFileName)) {
                configuration.setSourceDataFileName(savedDataFileName);
            }
            configuration.setDataType(this.dataType);
            // Two levels above the working directory, for example a user.dir of "/opt/app/bin"
            // gives "/opt/lib/native".
            String dllFolderPath = new StringBuilder(String.valueOf(new File(System.getProperty("user.dir")).getParentFile().getParent()))
                    .append(File.separator)
                    .append("lib")
                    .append(File.separator)
                    .append("native")
                    .toString();
            // A pattern, not a file name. An adaptor task replaces it with its module name, for
            // example module "Foo" gives "*Foo*".
            String dllName = "*MTImportStandard*";
            if (OnOffEnum.ON.value().equals(this.taskImport.getIsAdaptor())) {
                ImportAdaptor importAdaptor = this.taskImport.getImportAdaptor();
                dllName = new StringBuilder("*").append(importAdaptor.getAdaptorModule()).append("*").toString();
                configuration.setAdaptorConfigFolder(dllFolderPath);
                configuration.setAdaptorConfigFileName(FilenameUtils.getName(importAdaptor.getAdaptorPathName()));
            }
            // The script folder is set only when a template was copied, because the copied scripts
            // live in the working source folder.
            if (!StringUtils.isEmpty(savedTemplatePath)) {
                configuration.setScriptFolder(new StringBuilder(ImporterSubTask.IMPORT_DIR_PATH).append(ImporterSubTask.SOURCE_FOLDER_NAME).toString());
            }
            // Hands the pattern and the "dll" and "so" extensions to getFileName and stores
            // whatever it returns as the library path.
            dllName = com.mt.mtstar.common.util.FileUtils.getFileName(dllFolderPath, dllName, new String[]{"dll", "so"});
            configuration.setDllPath(dllName);
            String configFilePath = new StringBuilder(ImporterSubTask.IMPORT_DIR_PATH).append(ImporterSubTask.CONFIG_FILE_NAME).toString();
            Writer writer = null;
            try {
                File f = com.mt.mtstar.common.util.FileUtils.createFile(new File(configFilePath));
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
                marshaller.marshal(configuration, new StreamResult(writer));
            } catch (Exception e) {
                this.getLogger().error(new StringBuilder("error in creating import config file").append(e).toString());
                importResult.setSucceed(false);
                importResult.setResult(TaskResultEnum.FAILED.value());
                importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_LOAD_CONFIGURATION_ERROR.value());
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
        } catch (Exception e) {
            this.getLogger().error(new StringBuilder("error in creating import config file").append(e).toString());
            importResult.setSucceed(false);
            importResult.setResult(TaskResultEnum.FAILED.value());
            importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_LOAD_CONFIGURATION_ERROR.value());
        }
        return importResult;
    }

    @Override
    public ImportFileGeneratorResult getXmlCount(Unmarshaller unmarshaller, Marshaller marshaller) {
        if (OnOffEnum.ON.value().equals(this.taskImport.getIsAdaptor())) {
            return importResult;
        }
        if (StringUtils.isEmpty(savedTemplatePath)) {
            return importResult;
        }
        int lineCount = 0;
        try {
            Configuration configuration = (Configuration) unmarshaller.unmarshal(new StreamSource(savedTemplatePath));
            // An empty or incomplete template returns without counting and without setting
            // xmlCount.
            if (configuration == null || configuration.getMTTemplateConfiguration() == null) {
                return importResult;
            }
            if (configuration.getMTTemplateConfiguration().getMTFileSetting() != null) {
                MTFileSetting mtFileSetting = configuration.getMTTemplateConfiguration().getMTFileSetting();
                String dataType = mtFileSetting.getDataSourceFormat();
                if ("CSV".equals(dataType)) {
                    CsvFileParser parser = new CsvFileParser();
                    parser.setTitleLineNumber(mtFileSetting.getTitleLine());
                    parser.setDataStartLineNumber(mtFileSetting.getCSVDataStart());
                    if (mtFileSetting.isUseSeperator()) {
                        // Only the first character of the configured separator is used.
                        parser.setDelimiter(mtFileSetting.getSeperator().charAt(0));
                    }
                    // "Auto" detects the charset from the working copy, and any other value is
                    // used as a charset name.
                    if ("Auto".equals(mtFileSetting.getTextFormat())) {
                        parser.setCharsetName(com.mt.mtstar.common.util.FileUtils.getFilecharset(savedDataFilePath));
                    } else {
                        parser.setCharsetName(mtFileSetting.getTextFormat());
                    }
                    lineCount = parser.count(savedDataFilePath);
                } else if ("Excel".equals(dataType)) {
                    if (SystemUtils.isWindows()) {
                        // The native call takes a zero-based sheet index, and the rows before the
                        // data start are subtracted. For example sheet 1 with data starting on row
                        // 3 gives index 0 and subtracts 2.
                        int sheetIndex = mtFileSetting.getSheetIndex() - 1;
                        int titleCount = mtFileSetting.getExcelDataStart() - 1;
                        lineCount = LibXlForJavaApi.INSTANCE.GetExcelDataCountW(new WString(savedDataFilePath), sheetIndex) - titleCount;
                    } else {
                        // The portable parser takes the template's one-based sheet and line
                        // numbers directly.
                        ExcelFileParser parser = new ExcelFileParser();
                        parser.setTitleLineNumber(mtFileSetting.getTitleLine());
                        parser.setDataStartLineNumber(mtFileSetting.getExcelDataStart());
                        parser.setSheetNumber(mtFileSetting.getSheetIndex());
                        lineCount = parser.count(savedDataFilePath);
                    }
                } else if ("FixLengthText".equals(dataType)) {
                    FixedLengthFileParser parser = new FixedLengthFileParser();
                    parser.setTitleLineNumber(mtFileSetting.getTitleLine());
                    if ("Auto".equals(mtFileSetting.getTextFormat())) {
                        parser.setCharsetName(com.mt.mtstar.common.util.FileUtils.getFilecharset(savedDataFilePath));
                    } else {
                        parser.setCharsetName(mtFileSetting.getTextFormat());
                    }
                    lineCount = parser.count(savedDataFilePath);
                }
            }
            // reset python file name
            if (configuration.getMTTemplateConfiguration().getMTFieldList() != null) {
                // Each non-empty convert or relation entry is pointed at "<timestamp>_", the base
                // name of the script copied beside the template, so the run uses the copy.
                for (MTFieldItem fieldItem : configuration.getMTTemplateConfiguration().getMTFieldList().getMTFieldItem()) {
                    String pyFileName = new StringBuilder(String.valueOf(savedTemplateName))
                            .append("_")
                            .toString();
                    if (!StringUtils.isEmpty(fieldItem.getFieldConvert())) {
                        fieldItem.setFieldConvert(pyFileName);
                    }
                    if (!StringUtils.isEmpty(fieldItem.getFieldRelation())) {
                        fieldItem.setFieldRelation(pyFileName);
                    }
                }
            }
            Writer writer = null;
            try {
                // Overwrites the working copy of the template, not the configured template.
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(savedTemplatePath)), "UTF-8"));
                marshaller.marshal(configuration, new StreamResult(writer));
            } catch (Exception e) {
                this.getLogger().error(new StringBuilder("error in creating import config file").append(e).toString());
                importResult.setSucceed(false);
                importResult.setResult(TaskResultEnum.FAILED.value());
                importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_LOAD_TEMPLATE_CONFIG_ERROR.value());
                return importResult;
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
        } catch (Exception e) {
            this.getLogger().error(new StringBuilder("error in reading template file").append(e).toString());
            importResult.setSucceed(false);
            importResult.setResult(TaskResultEnum.FAILED.value());
            importResult.setResultDetail(TaskResultDetailEnum.IMPORT_EXPORT_PARSER_LOAD_TEMPLATE_CONFIG_ERROR.value());
            return importResult;
        }
        // Rounds up to 500-row chunks, for example 1001 rows give 3 and 0 rows give 0. An unknown
        // format leaves the count at 0.
        importResult.setXmlCount((int) Math.ceil(lineCount / 500.0));
        return importResult;
    }

    @Override
    public Map<MtImportApi, String> getImportApis(Map<String, MTImportAdaptor> importAdaptorMap) {
        Map<MtImportApi, String> importApis = new HashMap<MtImportApi, String>();
        if (OnOffEnum.ON.value().equals(this.taskImport.getIsAdaptor())) {
            ImportAdaptor importAdaptor = this.taskImport.getImportAdaptor();
            String adaptorModule = importAdaptor.getAdaptorModule();
            if (OnOffEnum.ON.value().equals(importAdaptor.getIsJava())) {
                MTImportAdaptor mtImportAdaptor = importAdaptorMap.get(adaptorModule);
                mtImportAdaptor.setTaskImport(this.taskImport);
                importApis.put(mtImportAdaptor, new StringBuilder(ImporterSubTask.IMPORT_DIR_PATH).append(ImporterSubTask.CONFIG_FILE_NAME).toString());
                return importApis;
            }
        }
        importApis.put(MtImportExportApiProxy.getInstance(MtImportMainApi.class.getSimpleName()), new StringBuilder(ImporterSubTask.IMPORT_DIR_PATH).append(ImporterSubTask.CONFIG_FILE_NAME).toString());
        return importApis;
    }

    @Override
    public String getImportTemplatePath() {
        return savedTemplatePath;
    }

    @Override
    public String getImportDataType() {
        return this.importDataType;
    }

    @Override
    public Map<String, ImportExportContentInfoDto> getImportTypeFolderMap() {
        return this.dataTypeMap;
    }

    @Override
    public void updateImportTask() {
        if (OnOffEnum.ON.value().equals(this.taskImport.getIsTriggerByFileChange())) {
            this.taskImport.setSourceDatafileVersion(lastModifiedTime);
        }
    }
}
