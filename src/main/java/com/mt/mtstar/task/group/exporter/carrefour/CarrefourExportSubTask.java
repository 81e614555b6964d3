/*
 * Runs one Carrefour report export step. It loads the export settings for the sub-task and picks a
 * report exporter from the injected map by the configured export type. It writes that exporter's
 * headers and rows to a UTF-8 CSV under the working directory's export/carrefour folder. It then
 * copies the file to a local path or uploads it over FTP under a timestamped, store-suffixed name.
 * The chosen exporter sits in an instance field that writeCsv and getFileName read, so execute
 * must set it before either helper runs.
 */
package com.mt.mtstar.task.group.exporter.carrefour;

import com.mt.mtstar.common.constant.GroupTaskLogSubTaskTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskCarrefourExportTypeEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.common.util.FtpTool;
import com.mt.mtstar.domain.business.FtpBean;
import com.mt.mtstar.domain.business.GroupTaskLogDetailBuilder;
import com.mt.mtstar.domain.business.SubTaskDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.TaskCarrefourExport;
import com.mt.mtstar.service.log.GroupTaskLogDetailService;
import com.mt.mtstar.service.org.StoreService;
import com.mt.mtstar.service.task.TaskCarrefourExportService;
import com.mt.mtstar.task.group.SubTask;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CarrefourExportSubTask implements SubTask{

    private static final Logger logger = LoggerFactory.getLogger(CarrefourExportSubTask.class);

    @Resource
    private GroupTaskLogDetailService groupTaskLogDetailService;

    @Resource
    private TaskCarrefourExportService taskCarrefourExportService;

    @Resource
    private StoreService storeService;

    @Resource
    private Map<String, CarrefourReportExporter> carrefourExporterMap;

    /**
     * Resolved once when the class loads, from user.dir, and ends with a separator so an
     * exporter's file name can be appended directly.
     */
    private static final String EXPORT_DIR_PATH = System.getProperty("user.dir") + File.separator +
            "export" + File.separator + "carrefour" + File.separator;

    /**
     * Assigned on each execute call before the CSV is written. It is shared state between execute
     * and the two private helpers.
     */
    private CarrefourReportExporter carrefourReportExporter;

    /**
     * Reads subTaskInfo, isScheduled and taskExecId from the context. A local copy that succeeds
     * or fails, and any FTP attempt, each return at once. A local copy failure falls through to
     * the final return with FAILED. For any other URL type, the CSV is still written but no result
     * value is set.
     */
    public SubTaskResultDto execute(Map<String, Object> context) {
        SubTaskDto subTask = (SubTaskDto) context.get("subTaskInfo");
        Short isScheduled = (Short) context.get("isScheduled");
        String taskExecId = (String) context.get("taskExecId");
        SubTaskResultDto result = new SubTaskResultDto();
        logger.info("Carrefour Export Report begins...");
        try {
            // Only an isScheduled value equal to the ON value writes the start log. A null value
            // does not match, so nothing is logged.
            if (OnOffEnum.ON.value().equals(isScheduled)) { // 定时任务记录日志
                groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createStartDetail(taskExecId,
                        GroupTaskLogSubTaskTypeEnum.CARREFOUR_REPORT_EXPORT, new Date()));
            }
            // 开始输出Carrefour数据报表。
            TaskCarrefourExport taskCarrefourExport = taskCarrefourExportService.find(subTask.getId());
            int exportType = taskCarrefourExport.getExportType(); // 获取exportTYpe
            // The enum maps the numeric type to a bean name in carrefourExporterMap. If no bean
            // has that name, the field becomes null and writeCsv throws; the outer catch then
            // marks the run FAILED.
            carrefourReportExporter = carrefourExporterMap.get(TaskCarrefourExportTypeEnum.getExpoterName(exportType));
            String tmpFilePath = writeCsv(); // 生成CSV报表文件。

            // Host, port and folder all come from the same destination path string. Login name,
            // password and transfer mode come from the task record.
            FtpBean ftpBean = FtpTool.parseFtpPath(taskCarrefourExport.getDestDatafilePath()); // FTP服务器的访问参数
            if ("LOCAL_SERVER".equals(taskCarrefourExport.getDestDatafileUrlType())) {
                // 输出至本地服务器。把该文件复制到目标路径下
                File tempfile = new File(tmpFilePath);
                String filePath = taskCarrefourExport.getDestDatafilePath(); // 获取目标路径
                // Adds a trailing slash so the generated file name lands inside the folder, for
                // example "/data/out" becomes "/data/out/".
                if (!filePath.endsWith("/")) {
                    filePath = filePath + "/";
                }
                try {
                    FileUtils.copyFile(tempfile, new File(filePath + getFileName())); // 复制至新路径，并修改名字
                    result.setResult(TaskResultEnum.SUCCESSFUL.value());
                    return result;
                } catch (Exception e) {
                    logger.error("Exception while copy export file.", e);
                    result.setResult(TaskResultEnum.FAILED.value());
                }
            } else if ("REMOTE".equals(taskCarrefourExport.getDestDatafileUrlType())) {
                // 输出至远程服务器FTP.
                FtpTool ftpTool = new FtpTool();
                boolean ftpResult = ftpTool.connect(ftpBean.getHost(), ftpBean.getPort(),
                        taskCarrefourExport.getRemoteLoginName(),
                        taskCarrefourExport.getRemoteLoginPwd(),
                        taskCarrefourExport.getRemoteTransMode());
                if (ftpResult) {
                    // 开始上传文件
                    ftpResult = ftpTool.upload(tmpFilePath, getFileName(), ftpBean.getFolderPath() + "/");
                    result.setResult(ftpResult ? TaskResultEnum.SUCCESSFUL.value() : TaskResultEnum.FAILED.value());
                    ftpTool.disconnect();
                    return result;
                } else {
                    logger.error("Exception while connect FTP.");
                    result.setResult(TaskResultEnum.FAILED.value());
                    return result;
                }
            }
        } catch (Exception e) {
            logger.error("Exception while export Carrefour Report.", e);
            result.setResult(TaskResultEnum.FAILED.value());
        }finally {
            logger.info("Carrefour Export Report end...");
            if (OnOffEnum.ON.value().equals(isScheduled)) { // 定时任务记录日志
                groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createEndDetail(taskExecId,
                        GroupTaskLogSubTaskTypeEnum.CARREFOUR_REPORT_EXPORT, new Date(), result.getResult(),
                        result.getResultDetail()));
            }
        }
        return result;
    }

    /**
     * Builds the header row from the header map's values in key order. Each data row is filled by
     * looking up those same keys, so columns stay aligned. A key missing from a row yields null,
     * which CSVFormat.DEFAULT prints as an empty field. Returns the temporary file's path for
     * copying or upload.
     */
    private String writeCsv() throws IOException {
        String filePath = EXPORT_DIR_PATH + carrefourReportExporter.getFileName();
        File exportFile = new File(filePath);
        // The stream below opens in append mode, so the old file must be removed first; otherwise
        // earlier rows would stay ahead of the new ones.
        if (exportFile.exists()) {
            FileUtils.deleteQuietly(exportFile);
        }
        try {
            com.mt.mtstar.common.util.FileUtils.createFile(exportFile);
        } catch (IOException e1) {
            logger.error("Exception while create template file.", e1);
        }
        Map<String, String> header = carrefourReportExporter.getHeaders();
        List<Map<String, String>> dataList = carrefourReportExporter.getDataList();
        List<String> headers = new ArrayList<>();
        List<List<String>> result = new ArrayList<>();
        for (String property : header.keySet()) {
            headers.add(header.get(property));
        }
        result.add(headers);
        // An empty data list still produces a file containing only the header row.
        if (!dataList.isEmpty()) {
            for (Map<String, String> data : dataList) {
                List<String> row = new ArrayList<>();
                for (String key : header.keySet()) {
                    row.add(data.get(key));
                }
                result.add(row);
            }
        }
        CSVFormat format = CSVFormat.DEFAULT;
        try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath,true), "UTF-8"));
             CSVPrinter printer = new CSVPrinter(out, format)) {
                        for (List<String> data : result) {
                            printer.printRecord(data);
                        }
                } catch (Exception e) {
                    logger.error("Exception while write export file to template file.", e);
                    // Rethrown so execute's catch marks the run FAILED and the finally block logs
                    // it.
                    throw e;
                }
        return filePath;
    }

    /**
     * Produces "<yyyyMMddHHmmss>-<exporter file name>.<store number padded to three digits>", so
     * store 7 gives suffix ".007". A store number above 999 keeps all its digits. Each call looks
     * up the "localhost" store and reads the clock again.
     */
    private String getFileName() {
        // 获取Store信息
        Integer storeNo = storeService.find("localhost").getStoreNo();
        String now = DateUtils.date2String(new Date(), "yyyyMMddHHmmss");
        return now + "-" + carrefourReportExporter.getFileName() + "." + String.format("%03d", storeNo);
    }
}
