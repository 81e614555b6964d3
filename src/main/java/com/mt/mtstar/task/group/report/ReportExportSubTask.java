/*
 * Exports a configured transaction-log report to a spreadsheet file and, when the destination is
 * remote, uploads it over FTP. execute loads the task's report and the first matching script, then
 * turns the script's filters, time range and field list into a TransactionLogFilter, a column list
 * and a localized title row. It then pages through the matching logs in batches of BATCH_SIZE,
 * reopening and resaving the workbook file for every page and starting a new sheet when one fills.
 * For scheduled runs it records start and end log details and pushes progress over JMS; otherwise
 * only the returned result reports the outcome.
 */
package com.mt.mtstar.task.group.report;

import com.aspose.cells.License;
import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;
import com.mt.mtstar.common.constant.GroupTaskLogSubTaskTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.constant.TimeRangeEnum;
import com.mt.mtstar.common.constant.TransactionLogTypeEnum;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.common.util.FtpTool;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.FtpBean;
import com.mt.mtstar.domain.business.GroupTaskLogDetailBuilder;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.PageCtrlDto;
import com.mt.mtstar.domain.business.SubTaskDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.DataFields;
import com.mt.mtstar.domain.entity.ReportFilter;
import com.mt.mtstar.domain.entity.ReportScript;
import com.mt.mtstar.domain.entity.SystemConfig;
import com.mt.mtstar.domain.entity.TaskReport;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.filter.TransactionLogFilter;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.domain.view.converter.TransactionLogBeanConverter;
import com.mt.mtstar.service.log.GroupTaskLogDetailService;
import com.mt.mtstar.service.report.ReportFilterService;
import com.mt.mtstar.service.report.ReportScriptService;
import com.mt.mtstar.service.report.TransactionLogService;
import com.mt.mtstar.service.system.DataFieldsService;
import com.mt.mtstar.service.system.SystemConfigService;
import com.mt.mtstar.service.task.TaskReportService;
import com.mt.mtstar.task.group.SubTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;
import org.springframework.util.StringUtils;

public class ReportExportSubTask implements SubTask {

    private static final Logger logger = LoggerFactory.getLogger(ReportExportSubTask.class);

    /** 报表生成根目录 */
    private static final String REPORT_DIR_PATH =
            System.getProperty("user.dir") + File.separator + "report" + File.separator;
    /**
     * Progress shares: 1 percent once the count is known, then up to 94 more spread over the
     * pages, reaching 95 before any upload and 100 on success.
     */
    private static final int COUNT_PERCENT = 1;
    private static final int WRITE_EXCEL_PERCENT = 94;
    /**
     * Rows fetched per query page; both per-sheet limits are multiples of it, so each sheet fills
     * exactly on a page boundary and the row arithmetic in execute stays exact.
     */
    private static final int BATCH_SIZE = 1000;
    /**
     * Data rows per sheet, title row excluded, for any extension other than exactly "xlsx"; 50000
     * stays within the 65536-row limit of the legacy xls format.
     */
    private static final int MAX_PER_SHEET_XLS = 50000;
    private static final int MAX_PER_SHEET_XLSX = 500000;

    @Resource
    private GroupTaskLogDetailService groupTaskLogDetailService;
    @Resource
    private TaskReportService taskReportService;
    @Resource
    private ReportScriptService reportScriptService;
    @Resource
    private ReportFilterService reportFilterService;
    @Resource
    private TransactionLogService transactionLogService;
    @Resource
    private SystemConfigService systemConfigService;
    @Resource
    private DataFieldsService dataFieldsService;
    @Resource
    private MessageSource messageSource;
    @Resource
    private JmsSender jmsSender;

    /**
     * Reads subTaskInfo, isScheduled, execBean and taskExecId from the context; execBean is used
     * only for scheduled runs, so unscheduled runs send no progress. Returns FAILED on any
     * exception, with resultDetail set only for an FTP upload failure.
     */
    @Override
    public SubTaskResultDto execute(Map<String, Object> context) {

        SubTaskDto subTask = (SubTaskDto) context.get("subTaskInfo");
        // A missing isScheduled key counts as not scheduled, since only a value equal to the ON
        // value makes this true.
        boolean isScheduled = OnOffEnum.ON.value().equals(context.get("isScheduled"));
        TaskExecBean taskExecBean = null;
        if (isScheduled) {
            taskExecBean = (TaskExecBean) context.get("execBean");
        }

        String taskExecId = (String) context.get("taskExecId");

        SubTaskResultDto result = new SubTaskResultDto();
        try {

            if (isScheduled) {
                groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createStartDetail(
                        taskExecId, GroupTaskLogSubTaskTypeEnum.REPORT_EXPORT, new Date()));
            }

            TaskReport taskReport = taskReportService.find(subTask.getId());
            TransactionLogFilter filter = new TransactionLogFilter();
            List<String> targetFields = new ArrayList<String>();
            ArrayList<String> titleList = new ArrayList<String>();
            Locale locale = getCurrentLocale();

            CommonFilter scriptFilter = new CommonFilter();
            scriptFilter.addExact("scriptName", taskReport.getScriptName());
            scriptFilter.addExact("scriptType", taskReport.getScriptType());
            List<ReportScript> scripts = reportScriptService.list(scriptFilter, null);
            // Only the first script matching name and type is used; with none, the filter gets no
            // criteria, there are no columns and the title row is empty, yet the export still
            // runs.
            if (!scripts.isEmpty()) {
                ReportScript script = scripts.get(0);

                CommonFilter filterFilter = new CommonFilter();
                filterFilter.addExact("reportScript.id", script.getId());

                parseReportFilter(reportFilterService.list(filterFilter, null), filter);
                parseTicketTradeTime(script, filter);

                List<Object> logTypes = new ArrayList<Object>();
                List<Object> dataFieldsIds = new ArrayList<Object>();
                // Each listed field becomes a DataFields id of the form scriptType.field; the
                // GroupRoot names also choose which log types are included, and if none of them is
                // listed no logType restriction is added.
                String[] fieldNames = StringUtils.commaDelimitedListToStringArray(script.getFieldNames());
                for (String targetField : fieldNames) {
                    dataFieldsIds.add(script.getScriptType() + "." + targetField);
                    if ("GroupRootDetails".equals(targetField)) {
                        logTypes.add(TransactionLogTypeEnum.DETAILS.value());
                    } else if ("GroupRootDetailsVAT".equals(targetField)) {
                        logTypes.add(TransactionLogTypeEnum.DETAILS_VAT.value());
                    } else if ("GroupRootSubtotal".equals(targetField)) {
                        logTypes.add(TransactionLogTypeEnum.SUBTOTAL.value());
                    } else if ("GroupRootSubtotalVAT".equals(targetField)) {
                        logTypes.add(TransactionLogTypeEnum.SUBTOTAL_VAT.value());
                    } else if ("GroupRootPayemnt".equals(targetField)) {
                        logTypes.add(TransactionLogTypeEnum.SUBTOTAL_PAYMENT.value());
                    }
                }
                if (!logTypes.isEmpty()) {
                    filter.addWithin("logType", logTypes);
                }

                // Only fields flagged visible in lists become columns; targetFields and titleList
                // are filled in the same loop, so data column i and title i stay aligned.
                List<DataFields> dataFields = dataFieldsService.list(
                        new CommonFilter().addWithin("id", dataFieldsIds).addExact("isListVisible", OnOffEnum.ON.value())
                        , null);
                for (DataFields df : dataFields) {
                    // Property names are uncapitalized to match the projection keys used by
                    // listProjection and the converter.
                    targetFields.add(StringUtils.uncapitalize(df.getFieldName()));
                    titleList.add(messageSource.getMessage(df.getCaptionName(), null, locale));
                }
            }

            // Trade time comes first with flag true, and the flow, log-type and sequence columns
            // give page queries a fixed order beyond it.
            List<OrderByDto> orders = new ArrayList<OrderByDto>();
            orders.add(new OrderByDto("ticketTradeTime", true));
            orders.add(new OrderByDto("flowNo"));
            orders.add(new OrderByDto("detailsFlowNo"));
            orders.add(new OrderByDto("logType"));
            orders.add(new OrderByDto("detailsVatId"));
            orders.add(new OrderByDto("subNo"));
            orders.add(new OrderByDto("subtotalVatId"));
            orders.add(new OrderByDto("paymentSeqNo"));

            // initPage is skipped for an empty result, so the page count then comes from the
            // PageCtrlDto as constructed.
            long recordAmount = transactionLogService.count(filter);
            int page = 1;
            PageCtrlDto pageCtrl = new PageCtrlDto(page, BATCH_SIZE);
            if (recordAmount > 0) {
                pageCtrl.initPage(recordAmount);
            }
            sendProgress(taskExecBean, COUNT_PERCENT);

            // The whole report directory is cleared at the start of each run, which removes
            // temporary files left by earlier remote exports.
            File reportDir = new File(REPORT_DIR_PATH);
            if (reportDir.exists()) {
                FileUtils.deleteQuietly(reportDir);
            }

            String excelPath = taskReport.getDestDatafilePath();
            String filePath = FilenameUtils.getFullPath(excelPath);
            String fileBaseName = FilenameUtils.getBaseName(excelPath);
            String extension = FilenameUtils.getExtension(excelPath);
            // The timestamp keeps names distinct per millisecond, e.g. base "daily" with extension
            // "xls" becomes "daily(yyyyMMddHHmmssSSS).xls" filled with the current time.
            String saveFileName = fileBaseName + DateUtils.date2String(new Date(), "(yyyyMMddHHmmssSSS)")
                    + "." + extension;
            String saveFilePath = filePath + saveFileName;
            boolean isRemote = "REMOTE".equals(taskReport.getDestDatafileUrlType());
            // Remote exports are built under the local report directory with a random UUID name;
            // saveFileName is then used only as the uploaded name.
            if (isRemote) {
                saveFilePath = REPORT_DIR_PATH + UUID.randomUUID().toString() + "." + extension;
            }

            int maxPerSheet = MAX_PER_SHEET_XLS;
            // The comparison is case-sensitive, so "XLSX" gets the xls limit.
            if (extension.equals("xlsx")) {
                maxPerSheet = MAX_PER_SHEET_XLSX;
            }

            File excel = new File(saveFilePath);
            if (excel.exists()) {
                FileUtils.forceDelete(excel);
            }
            // Deleting first means a file already at this path is replaced, not reused.
            com.mt.mtstar.common.util.FileUtils.createFile(excel);

            // The Aspose license is read from lib/aspose.cells.xml in the parent of the working
            // directory and is set before any Workbook is created here.
            String licPath = new File(System.getProperty("user.dir")).getParent()
                    + File.separator + "lib" + File.separator + "aspose.cells.xml";
            License license = new License();
            license.setLicense(licPath);

            int sheetIndex = 0;
            int rowIndex = 0;
            // A workbook holding only the title row on sheet 0 is saved first, so every page can
            // reopen the file from disk.
            Workbook workbook = new Workbook();
            Worksheet worksheet = workbook.getWorksheets().get(sheetIndex);
            worksheet.getCells().importArrayList(titleList, rowIndex, 0, false);
            workbook.save(saveFilePath);
            workbook.dispose();

            TransactionLogBeanConverter converter = new TransactionLogBeanConverter();
            int pageAmount = pageCtrl.getPageAmount();
            // Each page reloads the saved workbook, appends its rows and saves again, so no
            // workbook stays open between pages and the file always holds every row written so
            // far.
            while (page <= pageAmount) {
                List<Map<String, Object>> list = transactionLogService
                        .listProjection(targetFields, filter, orders, pageCtrl);

                // Rows follow the title row and restart on each new sheet: with the xls limit,
                // page 1 starts at row 1, page 50 at 49001, and page 51, on sheet 1, at 1000*50 -
                // 1*50000 + 1 = 1.
                rowIndex = BATCH_SIZE * (page - 1) - sheetIndex * maxPerSheet + 1;
                Workbook wb = new Workbook(saveFilePath);
                Worksheet ws = wb.getWorksheets().get(sheetIndex);
                for (Map<String, Object> row : list) {
                    // The converter returns values ordered by targetFields, matching the title
                    // columns.
                    Object[] data = converter.fromMap(row, targetFields, messageSource, locale);
                    ws.getCells().importObjectArray(data, rowIndex, 0, false);
                    rowIndex++;
                }

                // Integer arithmetic: page 3 of 4 sends 1 + 94*3/4 = 71, and the last page sends
                // 95.
                sendProgress(taskExecBean, COUNT_PERCENT + WRITE_EXCEL_PERCENT * page / pageAmount);

                page++;
                // Page state advances before the sheet check so that the next listProjection call
                // fetches the following batch.
                pageCtrl.setCurrentPage(page);
                pageCtrl.initPage(recordAmount);

                // current sheet is full: continue on a new sheet with its own title row
                if (rowIndex > maxPerSheet) {
                    // With the xls limit, rowIndex is 50001 after page 50, so the new sheet and
                    // its title are saved together with that page and page 51 writes into it.
                    sheetIndex++;
                    wb.getWorksheets().add();
                    ws = wb.getWorksheets().get(sheetIndex);
                    ws.getCells().importArrayList(titleList, 0, 0, false);
                }
                wb.save(saveFilePath);
                wb.dispose();
            }

            // 95 is sent again here, marking the local file as complete before any upload.
            sendProgress(taskExecBean, 95);

            if (isRemote) {
                String ftpPath = taskReport.getDestDatafilePath();
                // For remote targets destDatafilePath holds an FTP location, parsed into host,
                // port and folder, not a local path.
                FtpBean ftpBean = FtpTool.parseFtpPath(ftpPath);
                FtpTool ftpTool = new FtpTool();
                boolean ftpResult = ftpTool.connect(ftpBean.getHost(), ftpBean.getPort(),
                        taskReport.getRemoteLoginName(), taskReport.getRemoteLoginPwd(),
                        taskReport.getRemoteTransMode());
                if (ftpResult) {
                    // Uploads the UUID-named local file under the timestamped name into the parsed
                    // folder; disconnect runs only after a successful connect.
                    ftpResult = ftpTool.upload(saveFilePath, saveFileName, ftpBean.getFolderPath() + "/");
                    ftpTool.disconnect();
                }
                // A failed connect or upload ends the run as FAILED with EXPORT_FTP_WRITE_ERROR;
                // the finally block still runs after this return.
                if (!ftpResult) {
                    result.setResult(TaskResultEnum.FAILED.value());
                    result.setResultDetail(TaskResultDetailEnum.EXPORT_FTP_WRITE_ERROR.value());
                    if (isScheduled) {
                        groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createEndDetail(
                                taskExecId, GroupTaskLogSubTaskTypeEnum.REPORT_EXPORT, new Date(),
                                result.getResult(), result.getResultDetail()));
                    }
                    return result;
                }
            }

            sendProgress(taskExecBean, 100);
            result.setResult(TaskResultEnum.SUCCESSFUL.value());

        } catch (Exception ex) {
            // Any exception from loading, querying, writing or uploading marks the run FAILED and
            // leaves resultDetail as it was.
            logger.error("Exception while writing report.", ex);
            result.setResult(TaskResultEnum.FAILED.value());
        } finally {
            try {
                // The end detail is written for every scheduled run whatever the outcome; if
                // writing it fails, the result becomes FAILED even after a successful export.
                if (isScheduled) {
                    groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createEndDetail(
                            taskExecId, GroupTaskLogSubTaskTypeEnum.REPORT_EXPORT, new Date(),
                            result.getResult(), result.getResultDetail()));
                }
            } catch (Exception ex) {
                logger.error("Exception while logging report detail.", ex);
                result.setResult(TaskResultEnum.FAILED.value());
            }
        }

        return result;
    }

    /**
     * Copies each stored report filter into the transaction filter: PriceChanged sets a flag
     * instead of a field criterion, and every other filter becomes a FilterFieldInfoDto matched by
     * its search method, with a single value or a from/to range depending on its filter type.
     */
    private void parseReportFilter(List<ReportFilter> reportFilters, TransactionLogFilter filter) {

        for (ReportFilter rf : reportFilters) {
            if ("PriceChanged".equals(rf.getFieldName())) {
                // Any data value other than the ON value's text, including null, sets the flag to
                // false.
                if (OnOffEnum.ON.value().toString().equals(rf.getDataValue())) {
                    filter.setPriceChanged(true);
                } else {
                    filter.setPriceChanged(false);
                }
                continue;
            }
            FilterFieldInfoDto f = new FilterFieldInfoDto();
            f.setFieldName(StringUtils.uncapitalize(rf.getFieldName()));
            f.setValueType(rf.getFieldType());
            f.setValueMatchMode(rf.getSearchMethod());
            // A filter type that is neither by-value nor by-range still adds the field, with no
            // value or bounds set.
            if (FilterFieldInfoDto.FILTER_BY_VALUE == rf.getFilterType()) {
                f.setValue(FilterFieldInfoDto.parseValue(rf.getDataValue(),
                        f.getValueType(), false, logger));
            } else if (FilterFieldInfoDto.FILTER_BY_RANGE == rf.getFilterType()) {
                f.setFrom(FilterFieldInfoDto.parseValue(rf.getDataValueFrom(),
                        f.getValueType(), false, logger));
                f.setTo(FilterFieldInfoDto.parseValue(rf.getDataValueTo(),
                        f.getValueType(), false, logger));
            }

            // Every underscore becomes ".id", so a name like "operator_" turns into the nested
            // path "operator.id".
            f.setFieldName(f.getFieldName().replaceAll("_", ".id"));
            filter.getFilterFieldList().add(f);
        }
    }

    /**
     * Reads the _LOCALE system setting and falls back to en_US when it is absent; the locale
     * drives the title captions and converted cell values.
     */
    private Locale getCurrentLocale() {
        String localeName = "en_US";
        SystemConfig config = systemConfigService.find("_LOCALE");
        if (config != null) {
            localeName = config.getConfigValue();
        }
        return StringUtils.parseLocaleString(localeName);
    }

    /**
     * Adds a ticketTradeTime range to the filter: relative ranges are computed from the current
     * date when the script's filter type is ON, otherwise the script's fixed start and end times
     * are used.
     */
    private void parseTicketTradeTime(ReportScript script, CommonFilter filter) {

        Date from = null;
        Date to = null;

        // Each relative range runs from the first millisecond of its period to one millisecond
        // before the next period begins, in the default time zone.
        if (script.getFilterType().intValue() == OnOffEnum.ON.value().intValue()) {
            Integer timeRange = script.getScriptTimeType();
            // Without a time type no range is added at all; an unrecognized type still adds a
            // range whose bounds are both null.
            if (timeRange == null) {
                return;
            }

            GregorianCalendar now = new GregorianCalendar();
            if (TimeRangeEnum.TODAY.value() == timeRange) {
                Calendar dayStart = new GregorianCalendar(
                        now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                from = dayStart.getTime();
                dayStart.add(Calendar.DAY_OF_MONTH, 1);
                dayStart.add(Calendar.MILLISECOND, -1);
                to = dayStart.getTime();
            } else if (TimeRangeEnum.YESTODAY.value() == timeRange) {
                Calendar dayStart = new GregorianCalendar(
                        now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dayStart.add(Calendar.DAY_OF_MONTH, -1);
                from = dayStart.getTime();
                dayStart.add(Calendar.DAY_OF_MONTH, 1);
                dayStart.add(Calendar.MILLISECOND, -1);
                to = dayStart.getTime();
            } else if (TimeRangeEnum.THIS_WEEK.value() == timeRange
                    || TimeRangeEnum.LAST_WEEK.value() == timeRange) {
                boolean isWeekBeginOnMonday = false;
                SystemConfig weekConfig = systemConfigService
                        .find("_IS_WEEK_BEGIN_ON_MONDAY");
                if (weekConfig != null) {
                    // Only the end of the setting's value is compared with the ON value.
                    if (weekConfig.getConfigValue().endsWith(OnOffEnum.ON.value().toString())) {
                        isWeekBeginOnMonday = true;
                    }
                }
                Calendar dayStart = new GregorianCalendar(
                        now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                int dayOfWeek = dayStart.get(Calendar.DAY_OF_WEEK);
                // Days back to the week start: Calendar.SUNDAY is 1, so Wednesday (4) gives 3 for
                // Sunday-start weeks; for Monday-start weeks Sunday gives -1, wrapped to 6.
                int delta = dayOfWeek - Calendar.SUNDAY;
                if (isWeekBeginOnMonday) {
                    delta--;
                }
                if (delta < 0) {
                    delta += 7;
                }
                dayStart.add(Calendar.DAY_OF_MONTH, 0 - delta);

                if (TimeRangeEnum.THIS_WEEK.value() == timeRange) {
                    from = dayStart.getTime();
                    dayStart.add(Calendar.DAY_OF_MONTH, 7);
                    dayStart.add(Calendar.MILLISECOND, -1);
                    to = dayStart.getTime();
                } else {
                    // Last week starts seven days before this week's start and ends one
                    // millisecond before it.
                    dayStart.add(Calendar.DAY_OF_MONTH, -7);
                    from = dayStart.getTime();
                    dayStart.add(Calendar.DAY_OF_MONTH, 7);
                    dayStart.add(Calendar.MILLISECOND, -1);
                    to = dayStart.getTime();
                }
            } else if (TimeRangeEnum.THIS_MONTH.value() == timeRange) {
                Calendar dayStart = new GregorianCalendar(
                        now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
                from = dayStart.getTime();
                dayStart.add(Calendar.MONTH, 1);
                dayStart.add(Calendar.MILLISECOND, -1);
                to = dayStart.getTime();
            } else if (TimeRangeEnum.LAST_MONTH.value() == timeRange) {
                Calendar dayStart = new GregorianCalendar(
                        now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
                dayStart.add(Calendar.MONTH, -1);
                from = dayStart.getTime();
                dayStart.add(Calendar.MONTH, 1);
                dayStart.add(Calendar.MILLISECOND, -1);
                to = dayStart.getTime();
            } else if (TimeRangeEnum.THIS_YEAR.value() == timeRange) {
                Calendar dayStart = new GregorianCalendar(
                        now.get(Calendar.YEAR), Calendar.JANUARY, 1);
                from = dayStart.getTime();
                dayStart.add(Calendar.YEAR, 1);
                dayStart.add(Calendar.MILLISECOND, -1);
                to = dayStart.getTime();
            } else if (TimeRangeEnum.LAST_YEAR.value() == timeRange) {
                Calendar dayStart = new GregorianCalendar(
                        now.get(Calendar.YEAR), Calendar.JANUARY, 1);
                dayStart.add(Calendar.YEAR, -1);
                from = dayStart.getTime();
                dayStart.add(Calendar.YEAR, 1);
                dayStart.add(Calendar.MILLISECOND, -1);
                to = dayStart.getTime();
            }
        } else {
            from = script.getStartTime();
            to = script.getEndTime();
        }

        filter.addRange("ticketTradeTime", FilterFieldInfoDto.TYPE_DATE, from, to);
    }

    /**
     * Does nothing for unscheduled runs, where taskExecBean is null; otherwise stores the
     * percentage on the bean and publishes it.
     */
    private void sendProgress(TaskExecBean taskExecBean, int progress) {

        if (taskExecBean != null) {
            taskExecBean.setProgress(progress);
            jmsSender.sendTaskExecUpdated(taskExecBean);
        }
    }
}
