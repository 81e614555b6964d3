/*
 * Exports one scale's unprocessed sales detail records to a tab-separated UTF-8 text file,
 * delivers it to a local path or an FTP server, and then marks those records as processed. execute
 * reads the sub-task, scheduled flag, exec bean and exec id from the context map, loads the export
 * settings, and hands off to processTransactionExport. When the run is scheduled, execute logs
 * start and end details and processTransactionExport reports progress over JMS at 0, 10, 30, 60,
 * 70 (FTP only) and 100. The processed flags are set only on in-memory objects until the final
 * update, so every early return leaves the stored records unprocessed for the next run. Any
 * exception becomes a FAILED result instead of propagating.
 */
package com.mt.mtstar.task.group.transaction;

import com.mt.mtstar.common.constant.GroupTaskLogSubTaskTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.PriceMethodEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.constant.TransactionLogTypeEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.common.util.FtpTool;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.FtpBean;
import com.mt.mtstar.domain.business.GroupTaskLogDetailBuilder;
import com.mt.mtstar.domain.business.SubTaskDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.NationalCodePlu;
import com.mt.mtstar.domain.entity.TaskTransactionExport;
import com.mt.mtstar.domain.entity.TransactionLog;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.domain.scaleproxy.SalesTypeEnum;
import com.mt.mtstar.service.basicdata.NationalCodePluService;
import com.mt.mtstar.service.log.GroupTaskLogDetailService;
import com.mt.mtstar.service.report.TransactionLogService;
import com.mt.mtstar.service.task.TaskTransactionExportService;
import com.mt.mtstar.task.group.SubTask;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * <p>
 * 交易导出
 * </p>
 */
public class TransactionExportSubTask implements SubTask {

    /** 日志工具 */
    private static final Logger logger = LoggerFactory.getLogger(TransactionExportSubTask.class);

    /**
     * 交易导出临时目录
     */
    private static final String TRANSACTION_EXPORT_DIR_PATH = System.getProperty("user.dir") + File.separator
            + "transaction" + File.separator;

    @Resource
    private TaskTransactionExportService taskTransactionExportService;

    @Resource
    private GroupTaskLogDetailService groupTaskLogDetailService;

    @Resource
    private TransactionLogService transactionLogService;

    @Resource
    private NationalCodePluService nationalCodePluService;

    /**
     * Used only through sendProgress, which skips it whenever there is no exec bean, so
     * unscheduled runs send no JMS messages.
     */
    @Resource
    private JmsSender jmsSender;

    /**
     * {@inheritDoc}
     */
    @Override
    public SubTaskResultDto execute(Map<String, Object> context) {
        // 子任务信息
        SubTaskDto subTask = (SubTaskDto) context.get("subTaskInfo");
        // 是否为计划调度执行
        Short isScheduled = (Short) context.get("isScheduled");
        // 任务执行信息
        TaskExecBean taskExecBean = null;
        // 如果为计划调度执行
        if (OnOffEnum.ON.value().equals(isScheduled)) {
            // 获取任务执行信息
            taskExecBean = (TaskExecBean) context.get("execBean");
        }

        // 任务标识序列号
        String taskExecId = (String) context.get("taskExecId");

        // 子任务结果信息
        SubTaskResultDto result = new SubTaskResultDto();
        // The start and end details are written only for scheduled runs; if an exception escapes
        // between them, no end detail is written and the result is FAILED.
        try {
            // 如果为计划调度执行
            if (OnOffEnum.ON.value().equals(isScheduled)) {
                // 记录子任务执行详细信息-开始
                groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createStartDetail(taskExecId,
                        GroupTaskLogSubTaskTypeEnum.TRANSACTION_EXPORT, new Date()));
            }

            // 获取交易导出条件
            TaskTransactionExport taskTransactionExport =
                    taskTransactionExportService.find(subTask.getId());

            // 发送进度信息并更新
            sendProgress(0, taskExecBean);
            // 执行交易导出
            boolean isSuccess = processTransactionExport(taskTransactionExport, taskExecBean);

            // 子任务执行结果
            result.setResult(isSuccess ? TaskResultEnum.SUCCESSFUL.value() : TaskResultEnum.FAILED.value());

            // 如果为计划调度执行
            if (OnOffEnum.ON.value().equals(isScheduled)) {
                // 记录子任务执行详细信息-结束
                groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createEndDetail(taskExecId,
                        GroupTaskLogSubTaskTypeEnum.TRANSACTION_EXPORT, new Date(), result.getResult(),
                        result.getResultDetail()));
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so the caller always receives a result
            // object.
            logger.error("Exception while clean up trace info.", e);
            // 子任务执行出错
            result.setResult(TaskResultEnum.FAILED.value());
        }
        return result;
    }

    /**
     * 
     * <p>
     * 执行交易导出
     * </p>
     *
     * @param taskTransactionExport
     * @param taskExecBean
     * @return
     */
    private boolean processTransactionExport(TaskTransactionExport taskTransactionExport, TaskExecBean taskExecBean) {
        // 查询该计量装置下未处理的商品销售交易明细记录
        CommonFilter transactionFilter = new CommonFilter();
        // Together the four exact filters select only detail-type sales records for this scale
        // whose process flag is OFF, so records exported by earlier runs are not picked up again.
        transactionFilter.addExact("scaleNo", Integer.valueOf(taskTransactionExport.getScaleNo()));
        transactionFilter.addExact("logType", TransactionLogTypeEnum.DETAILS.value());
        transactionFilter.addExact("salesType", SalesTypeEnum.Sales.value());
        transactionFilter.addExact("processFlag", OnOffEnum.OFF.value());
        List<TransactionLog> transactionLogs = transactionLogService.list(transactionFilter, null);

        // 过滤后的交易记录
        List<TransactionLog> exportTransactionLogs = new ArrayList<TransactionLog>();
        // Records with a null or empty lot number are left out of the file, and because only the
        // filtered list is updated at the end, they also keep their OFF flag.
        for (TransactionLog transactionLog : transactionLogs) {
            // 批号不为空
            if (!StringUtils.isEmpty(transactionLog.getDetailsLotNumber())) {
                exportTransactionLogs.add(transactionLog);
            }
        }

        // 发送进度
        sendProgress(10, taskExecBean);

        List<String> outputTransactions = new ArrayList<String>();
        // This single filter object is reused for every record; its field list is cleared before
        // each lookup so conditions from the previous record don't pile up.
        CommonFilter nationalCodePluFilter = new CommonFilter();
        // 遍历交易日志，处理成输出格式
        for (TransactionLog transactionLog : exportTransactionLogs) {
            StringBuilder stringBuilder = new StringBuilder();
            // Each line has seven tab-separated columns: trade time, lot number, national code or
            // product name, booth number, unit price, weight or quantity, and total price.
            stringBuilder.append(DateUtils.date2String(transactionLog.getTradeTime(), "yyyy-MM-dd HH:mm:ss"))
                    .append("\t").append(transactionLog.getDetailsLotNumber()).append("\t");

            // 商品标识
            int pluNo = transactionLog.getDetailsPluNo();
            // 查询商品对应的国家编码，无对应记录时使用商品名称
            nationalCodePluFilter.getFilterFieldList().clear();
            // National codes are looked up in folder 0 only.
            nationalCodePluFilter.addExact("folderNo", Integer.valueOf("0"));
            nationalCodePluFilter.addExact("pluNo", Integer.valueOf(pluNo));
            List<NationalCodePlu> nationalCodePlus = nationalCodePluService.list(nationalCodePluFilter, null);
            // 存在对应记录
            if (!nationalCodePlus.isEmpty()) {
                // When several national codes match, only the first one returned is used.
                NationalCodePlu nationalCodePlu = nationalCodePlus.get(0);
                String nationalCode = nationalCodePlu.getNationalCode();
                stringBuilder.append(nationalCode);
            } else {
                stringBuilder.append(transactionLog.getDetailsPluName());
            }

            // Prices get two decimals and weight or quantity gets three, so a unit price of 12.5,
            // a weight of 1.2 and a total of 15 come out as 12.50, 1.200 and 15.00.
            DecimalFormat priceFormat = new DecimalFormat("0.00");
            DecimalFormat weightFormat = new DecimalFormat("0.000");
            // 摊位号
            stringBuilder.append("\t");
            stringBuilder.append(transactionLog.getDetailsBoothNumber());
            // 单价
            stringBuilder.append("\t").append(priceFormat.format(CheckUtils.checkDouble(
                    transactionLog.getDetailsUnitPrice()))).append("\t");

            // 商品类型
            int pluType = CheckUtils.checkInteger(transactionLog.getDetailsPluType());
            // When the product type is neither by-weight nor by-quantity, the weight or quantity
            // column stays empty but both tabs around it remain, so the column count stays fixed.
            if (PriceMethodEnum.BY_WEIGHT.value().equals(pluType)) {
                stringBuilder.append(weightFormat.format(CheckUtils.checkDouble(transactionLog.getDetailsWeight())));
            } else if (PriceMethodEnum.BY_QUNANTITY.value().equals(pluType)) {
                stringBuilder.append(weightFormat.format(CheckUtils.checkDouble(transactionLog.getDetailsQuantity())));
            }

            // 金额
            stringBuilder.append("\t").append(
                    priceFormat.format(CheckUtils.checkDouble(transactionLog.getDetailsTotalPrice())));

            // 输出记录添加
            outputTransactions.add(stringBuilder.toString());

            // 更新交易日志状态，标示已经导出
            transactionLog.setProcessFlag(OnOffEnum.ON.value());
        }
        sendProgress(30, taskExecBean);

        // The whole temp directory under the working directory is removed before writing, so after
        // this run it holds only the new file.
        File exportDirectory = new File(TRANSACTION_EXPORT_DIR_PATH);
        // 清空临时目录
        if (exportDirectory.exists()) {
            try {
                FileUtils.deleteQuietly(exportDirectory);
            } catch (Exception e) {
                logger.error("Exception while clean transaction temp directory.", e);
                return false;
            }
        }
        // 写入到临时文件
        File tempFile = new File(TRANSACTION_EXPORT_DIR_PATH + UUID.randomUUID().toString() + ".txt");
        // touch creates the missing directory and an empty file. writeLines then writes one record
        // per line with the platform line separator, so an empty record list still produces an
        // empty file that is delivered.
        try {
            // 创建临时文件
            FileUtils.touch(tempFile);
            // 覆盖文件内容
            FileUtils.writeLines(tempFile, "UTF-8", outputTransactions);
        } catch (IOException e) {
            logger.error("Exception while export transaction to temp file.", e);
            return false;
        }

        sendProgress(60, taskExecBean);

        // The destination type string chooses the delivery path, and progress reaches 100 only
        // after a successful copy or upload.
        if ("LOCAL_SERVER".equals(taskTransactionExport.getDestDatafileUrlType())) {
            // 交易文件保存方式为本地
            try {
                // The temp file is copied to exactly the configured path, which is treated as a
                // file name and not a directory.
                FileUtils.copyFile(tempFile, new File(taskTransactionExport.getDestDatafilePath()));
                // 发送进度
                sendProgress(100, taskExecBean);
            } catch (IOException e) {
                logger.error("Exception while copy temp file to local file.", e);
                return false;
            }
        } else if ("REMOTE".equals(taskTransactionExport.getDestDatafileUrlType())) {
            // 交易文件保存方式为远端FTP服务器
            // 远程地址
            String ftpPath = taskTransactionExport.getDestDatafilePath();
            // 根据远程地址，转化为ftpBean
            FtpBean ftpBean = FtpTool.parseFtpPath(ftpPath);
            // The FTP path is split into host, port, folder and file name, while the login name,
            // password and transfer mode come from the export settings.
            FtpTool ftpTool = new FtpTool();
            // 连接远端服务器
            boolean ftpResult =
                    ftpTool.connect(ftpBean.getHost(), ftpBean.getPort(), taskTransactionExport.getRemoteLoginName(),
                            taskTransactionExport.getRemoteLoginPwd(), taskTransactionExport.getRemoteTransMode());

            // 发送进度
            sendProgress(70, taskExecBean);

            // 连接成功，上传文件
            if (ftpResult) {
                // The upload is attempted only after a successful connect, and disconnect runs
                // only in that branch. A failed connect and a failed upload end in the same false
                // result.
                ftpResult =
                        ftpTool.upload(tempFile.getAbsolutePath(), ftpBean.getFileName(), ftpBean.getFolderPath() + "/");
                // 断开连接
                ftpTool.disconnect();
            }

            if (!ftpResult) {
                logger.error("Exception ehile connect or upload file to ftp");
                return false;
            }

            // 发送进度
            sendProgress(100, taskExecBean);
        }

        // 修改交易log状态
        transactionLogService.update(exportTransactionLogs);

        // This point is also reached when the destination type is neither LOCAL_SERVER nor REMOTE;
        // the file then stays only in the temp directory while the records are still marked as
        // processed.
        return true;
    }

    /**
     * 
     * <p>
     * 发送进度信息并更新
     * </p>
     *
     * @param progress
     * @param taskExecBean
     */
    protected void sendProgress(int progress, TaskExecBean taskExecBean) {
        // 非计划调度执行时没有任务执行信息
        if (taskExecBean == null) {
            return;
        }
        // The progress is stored on the shared exec bean before the whole bean is sent, so every
        // later message also carries the latest value.
        taskExecBean.setProgress(progress);
        jmsSender.sendTaskExecUpdated(taskExecBean);
    }

}
