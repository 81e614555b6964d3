/*
 * Builds an import-configuration object from an ExportParam and writes it as UTF-8 XML to the
 * param's config file path, returning whether that worked. Fixed adaptor, fetch method, batch and
 * error-limit settings come from constants. Work-folder paths are built under ExporterSubTask's
 * export directory. Only the destination settings depend on the param's isToArchOne flag. The
 * Spring-injected marshaller must be present before generateConfigFile is called.
 */
package com.mt.mtstar.task.group.exporter;

import com.mt.mtstar.common.util.FileUtils;
import com.mt.mtstar.domain.importproxy.MTImportConfiguration;
import com.mt.mtstar.domain.importproxy.ObjectFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.stereotype.Component;

/**
 * export configure file generator.
 */
@Component
public class ExportFileGeneratorImpl implements ExportFileGenerator {
    /** logger. */
    private static final Logger logger = LoggerFactory.getLogger(ExportFileGeneratorImpl.class);
    /** export adaptor name. */
    private static final String EXPORT_ADAPTOR_NAME = "Standard";
    /** export fetch method. */
    private static final String EXPORT_FETCH_METHOD = "Local";
    /** export data DLL. */
    private static final String EXPORT_DATA_DLL = "*MTImportStandard*";
    /** export usb file name. */
    private static final String EXPORT_USB_FILE_NAME = "ITEMDATA.XML";
    /** export usb file type. */
    private static final String EXPORT_USB_FILE_TYPE = "xml";
    /** dll folder path. */
    private static final String DLL_FOLDER_PATH;
    static {
        // Resolves to the grandparent of the working directory plus lib/native, e.g. user.dir
        // /opt/app/bin gives /opt/lib/native.
        StringBuilder dllDir = new StringBuilder();
        File tempDir = new File(System.getProperty("user.dir"));
        File folder = tempDir.getParentFile();
        dllDir.append(folder.getParent()).append(File.separator).append("lib").append(File.separator).append("native");
        DLL_FOLDER_PATH = dllDir.toString();
    }
    /**
     * Injected by bean name; it turns the configuration object into XML.
     */
    @Resource(name = "importJaxb2Marshaller")
    private Marshaller marshaller;

    /**
     * Any exception, from building the paths or from writing, is logged and turned into false
     * rather than rethrown.
     */
    @Override
    public boolean generateConfigFile(ExportParam exportParam) {
        try {
            ObjectFactory objectFactory = new ObjectFactory();
            MTImportConfiguration configuration = objectFactory.createMTImportConfiguration();
            configuration.setAdaptorName(EXPORT_ADAPTOR_NAME);
            configuration.setFetchMethod(EXPORT_FETCH_METHOD);
            // Suffixes are appended straight onto the export directory constant with no separator
            // added here.
            configuration.setSourceDataFolder(ExporterSubTask.EXPORT_DIR_PATH + "parsed");
            configuration.setRunResultFilePath(ExporterSubTask.EXPORT_DIR_PATH + "ParseResult.xml");
            configuration.setLogFolder(ExporterSubTask.EXPORT_DIR_PATH + "log");
            configuration.setGeneratedDatasOnce(ExporterSubTask.BATCH_SIZE);
            configuration.setMaxRunDetailsCount(ExporterSubTask.MAX_PARSE_ERROR_COUNT);
            configuration.setDataType(exportParam.getScaleKeyDataType());
            // Non-ArchOne case: the destination path is split, e.g. /x/export/abc.csv gives folder
            // /x/export and name abc.csv. The DLL is looked up in the native folder by name
            // pattern, for either the dll or the so extension.
            if (!exportParam.isToArchOne()) {
                String destDataFilePath = exportParam.getDestDatafilePath();
                String destDataFileName = FilenameUtils.getName(destDataFilePath);
                String destDataFileFolder = FilenameUtils.getFullPathNoEndSeparator(destDataFilePath);
                configuration.setDestDataType("");
                configuration.setDestDataFolder(destDataFileFolder);
                configuration.setDestDataFileName(destDataFileName);
                String dllPath = FileUtils.getFileName(DLL_FOLDER_PATH, EXPORT_DATA_DLL, new String[]{"dll", "so"});
                configuration.setDllPath(dllPath);
            } else {
                // ArchOne case: the source file name is fixed and the output type is xml. The
                // whole destination path is used as the folder, and no DLL path is set.
                configuration.setSourceDataFileName(EXPORT_USB_FILE_NAME);
                configuration.setDestDataType(EXPORT_USB_FILE_TYPE);
                configuration.setDestDataFolder(exportParam.getDestDatafilePath());
            }
            // The writer is closed in finally even when marshalling throws. The exception still
            // reaches the outer catch, so the method returns false.
            Writer writer = null;
            try {
                File file = FileUtils.createFile(new File(exportParam.getConfigFilePath()));
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
                marshaller.marshal(configuration, new StreamResult(writer));
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception while creating export config file." + e);
            return false;
        }
    }
}
