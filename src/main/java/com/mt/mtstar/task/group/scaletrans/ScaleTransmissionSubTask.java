/*
 * Runs one scale transmission sub-task. It loads the transmission definition, parses its JSON
 * content list and selects target scales. For each content item it sends, deletes or retrieves
 * data through a Transmitter chosen by the item's data type, then polls until the item has a
 * result. execute drives a ContentIterator loop. processTransmission handles one item and returns
 * the next item plus the scales that succeeded, and those scales become the targets for the
 * following item. processTransmissionResult saves logs and per-scale exec rows, publishes status
 * over JMS, merges the outcome into the shared SubTaskResultDto and, after the last item, stores
 * the failed items so a later retry can read them.
 */
package com.mt.mtstar.task.group.scaletrans;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.mt.mtstar.common.constant.GroupTaskLogSubTaskTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.ScaleSelectTypeEnum;
import com.mt.mtstar.common.constant.ScaleTransmitClassificationEnum;
import com.mt.mtstar.common.constant.SyncStatusEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.constant.TaskTypeEnum;
import com.mt.mtstar.common.constant.TransTypeEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.business.ImportInfoDto;
import com.mt.mtstar.domain.business.SubTaskDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.GroupTaskLog;
import com.mt.mtstar.domain.entity.GroupTaskLogDetail;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskTransLog;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.entity.TransExec;
import com.mt.mtstar.domain.entity.TransExecScale;
import com.mt.mtstar.domain.entity.User;
import com.mt.mtstar.domain.filter.ScaleFilter;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.domain.jms.TransScaleStatusBean;
import com.mt.mtstar.domain.jms.TransStatusBean;
import com.mt.mtstar.service.auth.UserService;
import com.mt.mtstar.service.device.ScaleService;
import com.mt.mtstar.service.log.GroupTaskLogDetailService;
import com.mt.mtstar.service.task.TaskExecService;
import com.mt.mtstar.service.task.TaskTransLogDetailService;
import com.mt.mtstar.service.task.TaskTransLogService;
import com.mt.mtstar.service.task.TaskTransmissionService;
import com.mt.mtstar.service.task.TransExecScaleService;
import com.mt.mtstar.service.task.TransExecService;
import com.mt.mtstar.task.group.SubTask;
import com.mt.mtstar.task.group.scaletrans.bean.PollerParam;
import com.mt.mtstar.task.group.scaletrans.bean.PollerResult;
import com.mt.mtstar.task.group.scaletrans.bean.RetrieveParam;
import com.mt.mtstar.task.group.scaletrans.bean.TransmissionParam;
import com.mt.mtstar.task.group.scaletrans.bean.TransmissionResult;
import com.mt.mtstar.task.group.scaletrans.bean.TransmissionResultProcessParam;
import com.mt.mtstar.task.group.scaletrans.bean.TransmitterParam;
import com.mt.mtstar.task.group.scaletrans.bean.TransmitterResult;
import com.mt.mtstar.task.group.scaletrans.poller.Poller;
import com.mt.mtstar.task.group.scaletrans.transmitter.Transmitter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * The creator field is written at the start of each execute call and read later by
 * processTransmission in the same call, so the instance carries per-call state between these
 * methods.
 */
public class ScaleTransmissionSubTask implements SubTask {

    private static final Logger logger = LoggerFactory.getLogger(ScaleTransmissionSubTask.class);

    /**
     * The poll loop makes at most 18000 queries with a 200 ms sleep after each one that leaves the
     * log without a result: 18000 × 200 ms = 3,600,000 ms, about one hour of sleeping per content
     * item before a polling timeout is recorded.
     */
    private static final int RESULT_POLLING_MAX_COUNT = 18000;
    private static final int RESULT_POLLING_INTERVAL = 200;

    /**
     * Looked up by the current content's data type. A missing entry yields null, and the later
     * transmitter call then throws inside processTransmission's try block, which records the item
     * as an unknown-error failure.
     */
    @Resource
    private Map<String, Transmitter> transmitterMap;

    @Resource
    private Poller poller;

    @Resource
    private TaskTransmissionService taskTransmissionService;

    @Resource
    private TransExecService transExecService;

    @Resource
    private TaskExecService taskExecService;

    @Resource
    private TransExecScaleService transExecScaleService;

    @Resource
    private TaskTransLogService taskTransLogService;

    @Resource
    private TaskTransLogDetailService taskTransLogDetailService;

    @Resource
    private GroupTaskLogDetailService groupTaskLogDetailService;

    @Resource
    private ScaleService scaleService;

    @Resource
    private JmsSender jmsSender;

    @Resource
    private PskKeyNameRetriever pskKeyNameRetriever;

    @Resource
    private UserService userService;

    /**
     * Copied from the context on every execute. On scheduled runs a non-empty value puts that
     * user's login name into the log operator as "Scheduled(name)".
     */
    private String creator;

    @Override
    public SubTaskResultDto execute(Map<String, Object> context) {
        // These context entries are read without checks. retryCount is unboxed on the comparison
        // below, outside the try block, so a missing retryCount makes execute throw instead of
        // returning a result.
        String taskId = (String) context.get("taskId");
        String taskExecId = (String) context.get("taskExecId");
        Map<String, ImportInfoDto> importInfoMap = (Map<String, ImportInfoDto>) context.get("importInfo");
        SubTaskDto subTask = (SubTaskDto) context.get("subTaskInfo");
        Integer retryCount = (Integer) context.get("retryCount");
        Short isScheduled = (Short) context.get("isScheduled");
        this.creator = (String) context.get("creator");
        TaskExecBean taskExecBean = null;
        // execBean is read only for scheduled runs. Elsewhere a null taskExecBean marks an
        // interactive run, which reports through transmission-status messages instead of task-exec
        // progress updates.
        if (OnOffEnum.ON.value().equals(isScheduled)) {
            taskExecBean = (TaskExecBean) context.get("execBean");
        }
        boolean isRetry = retryCount > 0;
        SubTaskResultDto result = new SubTaskResultDto();

        TransmissionParam transParam = new TransmissionParam();
        transParam.setRetryCount(retryCount);
        transParam.setTaskExecBean(taskExecBean);
        transParam.setImportInfoMap(importInfoMap);
        transParam.setResult(result);

        try {
            // The sub-task id is the TaskTransmission id. A lookup or parse failure from here on
            // goes to the catch at the end, which also clears any retry plan.
            TaskTransmission trans = taskTransmissionService.find(subTask.getId());
            if (taskExecBean != null) {
                taskExecBean.setTransType(trans.getTransType());
            }
            transParam.setTrans(trans);

            // Retry limits are copied into the result only when the transmission allows retries. A
            // null limit only logs a warning and is passed on as null.
            if (OnOffEnum.ON.value().equals(trans.getCanRetry())) {
                Integer retryInterval = trans.getRetryInterval();
                Integer retryCountLimit = trans.getRetryCountLimit();
                Integer retryDurationLimit = trans.getRetryDurationLimit();
                if (retryInterval == null || retryCountLimit == null || retryDurationLimit == null) {
                    logger.warn("Interval or count limit or duration limit should not be null if transmission can be retried.");
                }
                result.setRetryCountLimit(retryCountLimit);
                result.setRetryDurationLimit(retryDurationLimit);
                result.setRetryInterval(retryInterval);

                // The retry strategy key is set only when failed scales are to be disabled, so a
                // retrying caller can tell this sub-task type apart.
                if (OnOffEnum.ON.value().equals(trans.getIsDisableFailed())) {
                    result.setRetryStrategyKey(TaskTypeEnum.SCALE_TRANSMISSION.value());
                }
            }
            // Properties are matched case-insensitively and unknown JSON properties are ignored,
            // so extra fields in the stored content JSON do not abort the run.
            ObjectMapper jsonMapper = new ObjectMapper();
            jsonMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            TypeFactory typeFactory = jsonMapper.getTypeFactory();
            List<ContentInfoDto> contentList = jsonMapper.readValue(trans.getContentInfo(), typeFactory.constructCollectionType(ArrayList.class, ContentInfoDto.class));

            // This one list is shared by reference between the result's retry-threshold parameters
            // and transParam. processTransmission appends failed scale ids to it for every content
            // item, so the caller sees ids from the whole sub-task.
            List<String> failedScaleIdList = new ArrayList<>();
            result.getRetryThresholdStrategyParam().put("failedScaleIdList", failedScaleIdList);
            transParam.setFailedScaleIdList(failedScaleIdList);

            // Collects every content item whose log result is not successful. When the iterator
            // runs out, the list is written to the TransExec as JSON.
            List<ContentInfoDto> retryContentList = new ArrayList<>();
            transParam.setRetryContentList(retryContentList);

            ContentIterator iterator = null;
            if (isRetry) {
                // A retry reuses the TransExec from the earlier run for the same task, task exec
                // and transmission, and its stored retry content decides what is re-sent.
                TransExec transExec = transExecService.find(taskId, taskExecId, trans.getId());
                transParam.setTransExec(transExec);

                List<ContentInfoDto> failedContentList = new ArrayList<>();
                String failedContentInfo = transExec.getRetryContentInfo();
                // With no stored retry content, the failed list stays empty and
                // RetryContentIterator receives an empty list.
                if(!StringUtils.isEmpty(failedContentInfo)) {
                    failedContentList = jsonMapper.readValue(failedContentInfo, typeFactory.constructCollectionType(ArrayList.class, ContentInfoDto.class));
                }

                iterator = new RetryContentIterator(contentList, failedContentList);
                ContentInfoDto currentContent = iterator.first();
                // Here a missing first item returns FAILED with an unknown error, but unlike the
                // catch path the retry limits already copied into the result stay in place.
                if (currentContent == null) {
                    logger.error("Unable to find the 1st content info.");
                    result.setResult(TaskResultEnum.FAILED.value());
                    result.setResultDetail(TaskResultDetailEnum.UNKNOWN_ERROR_TYPE.value());
                    return result;
                }
                transParam.setIterator(iterator);

                // Targets accumulate across items. Each item adds the scales that failed that
                // content index in the earlier exec to the scales that succeeded on the previous
                // item. Example: last run item 0 failed on A and B, item 1 failed on C. This retry
                // succeeds on A for item 0, so item 1 targets A and C.
                List<Scale> targetScaleList = new ArrayList<>();
                while (currentContent != null) {
                    transParam.setCurrentContent(currentContent);

                    // Only the scales that failed this content in the previous execution
                    ScaleFilter sFilter = ScaleFilter.buildEnabledFromDefaultFolder();
                    sFilter.setFailedTransExecId(transExec.getId());
                    sFilter.setContentIndex(currentContent.getIndex());
                    targetScaleList.addAll(scaleService.list(sFilter, null));
                    transParam.setTargetScaleList(targetScaleList);

                    TransmissionResult transResult = this.processTransmission(transParam);
                    currentContent = transResult.getNextContent();
                    // The successful list returned here is mutated by addAll in the next pass, so
                    // each item's successes carry into the next item's target list.
                    targetScaleList = transResult.getSuccessfulScaleList();
                }
            } else {
                // A fresh run first deletes any earlier TransExec for the same key, then creates a
                // new one with store number 0. Per-scale rows for this run then hang off the new
                // record.
                transExecService.delete(taskId, taskExecId, trans.getId());
                TransExec transExec = new TransExec();
                transExec.setTaskTransmission(trans);
                Task t = new Task();
                t.setId(taskId);
                transExec.setTask(t);
                transExec.setTaskExec(taskExecService.find(taskExecId));
                transExec.setStoreNo(0);
                transExecService.create(transExec);
                transParam.setTransExec(transExec);

                iterator = new NormalContentIterator(contentList);
                ContentInfoDto currentContent = iterator.first();
                if (currentContent != null) {
                    transParam.setIterator(iterator);

                    String[] deptIdArray = null;
                    // The scope is read as a comma list of dept ids only when a scope type is set
                    // and the scope text is non-empty.
                    if (trans.getTransScopeType() != null) {
                        if (!StringUtils.isEmpty(trans.getTransScope())) {
                            deptIdArray = StringUtils.commaDelimitedListToStringArray(trans.getTransScope());
                        }
                    }

                    ScaleFilter sFilter = ScaleFilter.buildEnabledFromDefaultFolder();
                    // There are two selection modes. Outside BY_ID, scales are narrowed by dept
                    // ids (when there are any) and by the task's store numbers. In BY_ID, they are
                    // narrowed by the explicit scale id list. An empty id list adds no id
                    // condition, leaving only the base filter's conditions.
                    if (!ScaleSelectTypeEnum.BY_ID.value().equals(trans.getScaleSelectType())) {
                        if (deptIdArray != null && deptIdArray.length > 0) {
                            sFilter.addWithin("depts.id", deptIdArray);
                        }

                        String[] storeNoArray = StringUtils.commaDelimitedListToStringArray(trans.getTask().getStores());

                        List<Object> storeNoList = new ArrayList<>();

                        // Entries that don't parse are dropped silently. No trimming happens, so
                        // "1, 2,x" yields only [1], because " 2" with its leading space also fails
                        // Integer.parseInt.
                        for (String sn : storeNoArray) {
                            try {
                                storeNoList.add(Integer.parseInt(sn));
                            } catch (Exception e) {
                                // ignored
                            }
                        }
                        sFilter.addWithin("storeNo", storeNoList);
                    } else {
                        if (!StringUtils.isEmpty(trans.getScales())) {
                            String[] idArray = StringUtils.commaDelimitedListToStringArray(trans.getScales());
                            sFilter.addWithin("id", idArray);
                        }
                    }

                    // The system classification setting decides whether the by-dept narrowing
                    // below tests a scale's PLU groups or its depts.
                    String transClassification = SystemConfigSettings.getInstance().getScaleTransClassification();
                    boolean isByGroup = ScaleTransmitClassificationEnum.CLASSIFY_IN_GROUP.value().equals(transClassification);

                    List<Scale> targetScaleList = scaleService.list(sFilter, null);

                    // With by-dept on, a scale that has no PLU groups (group classification) or no
                    // depts (otherwise) is dropped before any content is sent.
                    if (OnOffEnum.ON.value().equals(trans.getIsByDept())) {
                        List<Scale> deptScaleList = new ArrayList<>();
                        if (isByGroup) {
                            for (Scale scale : targetScaleList) {
                                if (!scale.getPluGroups().isEmpty()) {
                                    deptScaleList.add(scale);
                                }
                            }
                        } else {
                            for (Scale scale : targetScaleList) {
                                if (!scale.getDepts().isEmpty()) {
                                    deptScaleList.add(scale);
                                }
                            }
                        }
                        targetScaleList = deptScaleList;
                    }

                    // After the first item, the target list is only the scales that succeeded on
                    // the previous item, so a scale that fails once is not sent later items in
                    // this run.
                    while (currentContent != null) {
                        transParam.setCurrentContent(currentContent);
                        transParam.setTargetScaleList(targetScaleList);
                        TransmissionResult transResult = this.processTransmission(transParam);
                        currentContent = transResult.getNextContent();
                        targetScaleList = transResult.getSuccessfulScaleList();
                    }
                } else {
                    logger.error("Unable to find the 1st content info.");
                    result.setResult(TaskResultEnum.FAILED.value());
                    result.setResultDetail(TaskResultDetailEnum.UNKNOWN_ERROR_TYPE.value());
                    return result;
                }
            }
        } catch (Exception e) {
            logger.error("Exception while executing scale transmission sub-task", e);
            result.setResult(TaskResultEnum.FAILED.value());
            result.setResultDetail(TaskResultDetailEnum.UNKNOWN_ERROR_TYPE.value());
            if (result.getRetryCountLimit() != null) {
                logger.warn("Retry has been cancelled due to a fatal error.");
            }
            result.setRetryCountLimit(null);
            result.setRetryDurationLimit(null);
            result.setRetryInterval(null);
        }

        return result;
    }

    /**
     * Handles one content item. It builds a TaskTransLog and one detail per target scale, reports
     * the start, calls the transmitter for the transmission type, then polls until the log gets a
     * result. The log and detail map are shared objects that the transmitter, the poller and
     * TransResultHandler update in place. Exceptions thrown before the inner try (for example in
     * the user lookups) are not caught here and end the whole sub-task in execute's catch.
     */
    private TransmissionResult processTransmission(TransmissionParam transParam) {
        TransmissionResult transResult = new TransmissionResult();
        TaskTransmission trans = transParam.getTrans();
        TransExec transExec = transParam.getTransExec();
        ContentInfoDto currentContent = transParam.getCurrentContent();
        List<Scale> targetScaleList = transParam.getTargetScaleList();
        TaskExecBean taskExecBean = transParam.getTaskExecBean();

        if (taskExecBean != null) {
            // Scheduled progress messages carry the data type of the item currently running.
            taskExecBean.setSubTaskDetail(currentContent.getDataType());
        }

        TaskTransLog log = new TaskTransLog();
        log.setTask(trans.getTask());
        log.setTaskExec(transExec.getTaskExec());
        log.setTransExec(transExec);
        log.setContentType(currentContent.getDataType());
        log.setTransType(trans.getTransType());
        log.setIsByDept(trans.getIsByDept());
        log.setIsByCategory(trans.getIsByCategory());
        log.setIsClear(trans.getIsClear());
        log.setRetryCount(transParam.getRetryCount());
        log.setDataCount(0);
        // dataCount starts at 0. scaleCount is fixed from the target list before any sending.
        log.setScaleCount(targetScaleList.size());
        log.setbDatetime(new Date());
        log.setSyncStatus(OnOffEnum.OFF.value());

        // Scheduled runs record "Scheduled(loginName)" when a creator was given, otherwise
        // "Scheduled". Interactive runs record the task creator's login name.
        if (taskExecBean != null) {
            if (!StringUtils.isEmpty(this.creator)) {
                String creatorName = userService.find(this.creator).getLoginName();
                log.setOperator(new StringBuilder("Scheduled(").append(creatorName).append(")").toString());
            } else {
                log.setOperator("Scheduled");
            }
        } else {
            String creatorName = userService.find(trans.getTask().getCreator()).getLoginName();
            log.setOperator(creatorName);
        }
        log.setFolderNo(CheckUtils.checkInteger(currentContent.getFolderNo()));

        TransmissionResultProcessParam resultProcessParam = new TransmissionResultProcessParam();
        resultProcessParam.setCurrentContent(currentContent);
        resultProcessParam.setIterator(transParam.getIterator());
        resultProcessParam.setLog(log);
        resultProcessParam.setResult(transParam.getResult());
        resultProcessParam.setRetryContentList(transParam.getRetryContentList());
        resultProcessParam.setTaskExecBean(taskExecBean);

        // Details are keyed by scale id, so a scale appearing twice in the target list ends up
        // with a single detail, the last one put.
        Set<Integer> storeSet = new HashSet<>();
        for (Scale scale : targetScaleList) {
            TaskTransLogDetail logDetail = new TaskTransLogDetail();
            logDetail.setTaskTransLog(log);
            logDetail.setScale(scale);
            logDetail.setStoreNo(scale.getStoreNo());
            logDetail.setScaleNo(scale.getScaleNo());
            logDetail.setScaleIp(scale.getScaleIp());
            logDetail.setScalePort(scale.getScalePort());
            logDetail.setScaleType(scale.getScaleType());
            logDetail.setPskKeyboardType(scale.getSubType());
            logDetail.setSyncStatus(SyncStatusEnum.UNSYNCHRONIZED.value().shortValue());
            resultProcessParam.getLogDetailMap().put(scale.getId(), logDetail);

            storeSet.add(scale.getStoreNo());
        }

        // Builds a comma list of distinct store numbers and removes the trailing comma. The order
        // follows HashSet iteration, not sorting. Stores {1,3} give "1,3" or "3,1", and no scales
        // give "".
        StringBuilder storeStringBuilder = new StringBuilder();
        for (Integer store : storeSet) {
            storeStringBuilder.append(store).append(",");
        }
        if (storeStringBuilder.length() > 0) {
            storeStringBuilder.deleteCharAt(storeStringBuilder.length() - 1);
        }
        log.setStores(storeStringBuilder.toString());

        try {
            // With no target scales the item counts as successful with a NO_SCALE detail. The
            // empty flag is passed on so the iterator can take it into account when choosing the
            // next item. No successful-scale list is set on this return.
            if (targetScaleList.isEmpty()) {
                Thread.sleep(1);
                log.seteDatetime(new Date());
                log.setResult(TaskResultEnum.SUCCESSFUL.value());
                log.setResultDetail(TaskResultDetailEnum.NO_SCALE.value());
                resultProcessParam.setEmptyTargetScales(true);
                transResult.setNextContent(processTransmissionResult(resultProcessParam, 0));
                return transResult;
            }

            // Interactive runs push a status in which every scale shows the data-preparation text
            // key. Scheduled runs reset progress to 0.
            if (taskExecBean == null) {
                TransStatusBean transStatusBean = new TransStatusBean(log, resultProcessParam.getLogDetailMap().values());

                for (TransScaleStatusBean transScaleStatusBean : transStatusBean.getScales().values()) {
                    transScaleStatusBean.setResultText("ui_enum_task_result_data_prepare");
                }
                jmsSender.sendTransmissionUpdated(transStatusBean);
            } else {
                taskExecBean.setProgress(0);
                jmsSender.sendTaskExecUpdated(taskExecBean);
            }

            Transmitter transmitter = this.transmitterMap.get(currentContent.getDataType());
            TransmitterParam tp = new TransmitterParam();
            tp.setCurrentContent(currentContent);
            tp.setImportInfoMap(transParam.getImportInfoMap());
            tp.setLog(log);
            tp.setLogDetailMap(resultProcessParam.getLogDetailMap());
            tp.setTargetScaleList(targetScaleList);
            tp.setTrans(trans);

            // SEND runs preSend on the targets before send. A type matching none of the three
            // branches leaves tr null, and the next dereference throws into the catch below.
            Integer transType = trans.getTransType();
            TransmitterResult tr = null;
            if (transType.equals(TransTypeEnum.SEND.value())) {
                transmitter.preSend(targetScaleList);
                tr = transmitter.send(tp);
            } else if (transType.equals(TransTypeEnum.DELETE.value())) {
                tr = transmitter.delete(tp);
            } else if (transType.equals(TransTypeEnum.RETRIEVE.value())) {
                tr = transmitter.retrieve(tp);
            }

            // Interactive runs get a second status push showing the detail states the transmitter
            // left behind.
            if (taskExecBean == null) {
                jmsSender.sendTransmissionUpdated(new TransStatusBean(log, resultProcessParam.getLogDetailMap().values()));
            }

            // The transmitter's successful scales start the result list, and the poller's
            // successes are appended later. Failed ids go into the sub-task-wide list.
            transResult.setSuccessfulScaleList(tr.getSuccessfulScaleList());
            transParam.getFailedScaleIdList().addAll(tr.getFailedScaleIdList());

            // A result already set on the log means the transmitter finished the item itself, so
            // polling is skipped and the item is saved and advanced straight away.
            if (log.getResult() != null) {
                transResult.setNextContent(processTransmissionResult(resultProcessParam, 0));
                return transResult;
            }

            if (taskExecBean == null) {
                jmsSender.sendTransmissionUpdated(new TransStatusBean(log, resultProcessParam.getLogDetailMap().values()));
            } else {
                taskExecBean.setProgress(0);
                jmsSender.sendTaskExecUpdated(taskExecBean);
            }

            // The poller receives the same log and detail map and fills in results, progress and
            // the progress-changed flag on this parameter object.
            PollerParam pp = new PollerParam();
            pp.setLog(log);
            pp.setLogDetailMap(resultProcessParam.getLogDetailMap());

            // Retrieval also gives the poller the current content and the clear flag.
            if (TransTypeEnum.RETRIEVE.value().equals(transType)) {
                RetrieveParam retrieveParam = new RetrieveParam();
                retrieveParam.setCurrentContent(currentContent);
                retrieveParam.setIsClear(trans.getIsClear());
                pp.setRetrieveParam(retrieveParam);
            }

            PollerResult pr = null;

            // Poll until the log has a result or the polling count is exhausted
            for (int count = 1; count <= RESULT_POLLING_MAX_COUNT; count++) {
                // Since the loop runs at least once, pr is non-null when the loop ends, whether it
                // ended by a result or by exhausting the count.
                pr = poller.query(pp);

                if (log.getResult() != null) {
                    break;
                }

                // Progress is pushed only when the poller reports a change, and the flag is reset
                // so each change is sent once.
                if (pp.isProgressChanged()) {
                    if (taskExecBean == null) {
                        jmsSender.sendTransmissionUpdated(new TransStatusBean(log, resultProcessParam.getLogDetailMap().values()));
                    } else {
                        taskExecBean.setProgress(pp.getProgress());
                        jmsSender.sendTaskExecUpdated(taskExecBean);
                    }
                    pp.setProgressChanged(false);
                }

                Thread.sleep(RESULT_POLLING_INTERVAL);
            }

            transResult.getSuccessfulScaleList().addAll(pr.getSuccessfulScaleList());
            // No result after the final poll means a timeout. The scales in the last poll's failed
            // list are marked with the polling-timeout detail.
            if (log.getResult() == null) {
                TransResultHandler.fail(log, resultProcessParam.getLogDetailMap(), pr.getFailedScaleIdList(), TaskResultDetailEnum.POLLING_TIMEOUT_ERROR.value());
            }
            transParam.getFailedScaleIdList().addAll(pr.getFailedScaleIdList());

            // postSend receives the combined successes from the transmitter and the poller.
            if (transType.equals(TransTypeEnum.SEND.value())) {
                transmitter.postSend(transResult.getSuccessfulScaleList());
            }

            // The poller's last progress value goes into the final scheduled progress message.
            transResult.setNextContent(processTransmissionResult(resultProcessParam, pp.getProgress()));
        } catch (Exception e) {
            logger.error("Exception while processing one of the transmissions.", e);
            // The failure handler receives the sub-task-wide failed id list, which can include ids
            // from earlier items. The item is still saved and the iterator advanced, so one item's
            // exception does not stop later items.
            TransResultHandler.fail(log, resultProcessParam.getLogDetailMap(), transParam.getFailedScaleIdList(), TaskResultDetailEnum.UNKNOWN_ERROR_TYPE.value());
            transResult.setNextContent(processTransmissionResult(resultProcessParam, 0));
        }

        return transResult;
    }

    /**
     * Saves one item's outcome and chooses the next item. It runs only after the log has an end
     * time and a result, and it returns null when the iterator has no more items, which ends
     * execute's loop.
     */
    private ContentInfoDto processTransmissionResult(TransmissionResultProcessParam param, int progress) {
        ContentInfoDto currentContent = param.getCurrentContent();
        List<ContentInfoDto> retryContentList = param.getRetryContentList();
        SubTaskResultDto result = param.getResult();
        TaskExecBean taskExecBean = param.getTaskExecBean();

        TaskTransLog log = param.getLog();
        // Elapsed is the end time minus the begin time in milliseconds, cast to int. A log that
        // began at t and ended 2500 ms later stores 2500. A null end time would throw here.
        log.setElapsed((int) (log.geteDatetime().getTime() - log.getbDatetime().getTime()));
        taskTransLogService.create(log);

        TransExec transExec = log.getTransExec();

        int successScaleCount = 0;
        List<TransExecScale> transExecScaleList = new ArrayList<>();
        // One exec row is built per detail, copying its counts, times and result. Successful
        // details are counted for the scheduled group log.
        if (!param.getLogDetailMap().isEmpty()) {
            for (TaskTransLogDetail logDetail : param.getLogDetailMap().values()) {
                TransExecScale execScale = new TransExecScale();
                execScale.setScale(logDetail.getScale());
                execScale.setTransExec(transExec);
                execScale.setContentIndex(currentContent.getIndex());
                execScale.setTotalCount(logDetail.getTotalCount());
                execScale.setOkCount(logDetail.getOkCount());
                execScale.setNgCount(logDetail.getNgCount());
                execScale.setbDatetime(logDetail.getbDatetime());
                execScale.seteDatetime(logDetail.geteDatetime());
                execScale.setResult(logDetail.getResult());
                execScale.setResultDetail(logDetail.getResultDetail());

                transExecScaleList.add(execScale);
                if (TaskResultEnum.SUCCESSFUL.value().equals(logDetail.getResult())) {
                    successScaleCount++;
                }
            }
            // Details are saved after the log they reference has been created above.
            taskTransLogDetailService.create(param.getLogDetailMap().values());
        }

        // Scheduled tasks get a start entry and an end entry in the group task log. With 5
        // details, 3 of them successful, the end entry's remark reads "Scale(OK:3, NG:2)".
        if (OnOffEnum.ON.value().equals(log.getTask().getIsScheduled())) {
            log.setTaskTransLogDetails(new HashSet<>(param.getLogDetailMap().values()));
            this.groupTaskLogDetailService.create(createGroupTaskLogDetail(true, log, 0, 0));
            this.groupTaskLogDetailService.create(createGroupTaskLogDetail(false, log, successScaleCount, transExecScaleList.size() - successScaleCount));
        }

        // Exec rows are inserted only on the first run for content index 0. Every other case
        // updates existing rows matched by content, scale and exec.
        if (log.getRetryCount() == 0 && currentContent.getIndex() == 0) {
            transExecScaleService.create(transExecScaleList);
        } else {
            transExecScaleService.updateByContentScaleAndExec(transExecScaleList);
        }

        if (taskExecBean == null) {
            TransStatusBean resultBean = new TransStatusBean(log, param.getLogDetailMap().values());
            // When the retriever is waiting on this log's id, the final status bean is handed to
            // it instead of being sent now.
            if (pskKeyNameRetriever.isWaitingForPlus(log.getId())) {
                pskKeyNameRetriever.setTransStatusBean(resultBean);
            } else {
                jmsSender.sendTransmissionUpdated(resultBean);
            }
        } else {
            taskExecBean.setProgress(progress);
            jmsSender.sendTaskExecUpdated(taskExecBean);
        }

        // A success never overwrites an earlier failure, while any failure sets FAILED and queues
        // the item for retry. With items A ok, B failed, C ok, the result ends FAILED with B's
        // detail.
        if (TaskResultEnum.SUCCESSFUL.value().equals(log.getResult())) {
            if (!TaskResultEnum.FAILED.value().equals(result.getResult())) {
                result.setResult(TaskResultEnum.SUCCESSFUL.value());
                result.setResultDetail(log.getResultDetail());
            }
        } else {
            retryContentList.add(currentContent);
            result.setResult(TaskResultEnum.FAILED.value());
            result.setResultDetail(log.getResultDetail());
        }

        // The iterator picks the next item from this item's result and the empty-targets flag.
        // Null means the run is over.
        ContentInfoDto nextContent = param.getIterator().next(log.getResult(), param.isEmptyTargetScales());
        if (nextContent == null) {
            // At the end, the failed items are stored as JSON in the TransExec for a later retry
            // run to parse, or cleared when none failed. A serialization error is only logged, and
            // the TransExec is still updated.
            if (!retryContentList.isEmpty()) {
                ObjectMapper jsonMapper = new ObjectMapper();
                try {
                    transExec.setRetryContentInfo(jsonMapper.writeValueAsString(retryContentList));
                } catch (Exception e) {
                    logger.error("Exception writing json.", e);
                }
            } else {
                transExec.setRetryContentInfo(null);
            }
            transExecService.update(transExec);
        }

        return nextContent;
    }

    /**
     * Builds a group task log entry whose parent id is the task exec id. A start entry carries
     * only the begin time. An end entry links the transmission log and adds the end time, a
     * remark, the result and the result detail.
     */
    private GroupTaskLogDetail createGroupTaskLogDetail(boolean isStart, TaskTransLog log, int successScaleCount, int failScaleCount) {
        GroupTaskLogDetail groupTaskLogDetail = new GroupTaskLogDetail();
        GroupTaskLog groupTaskLog = new GroupTaskLog();
        groupTaskLog.setId(log.getTaskExec().getId());
        groupTaskLogDetail.setGroupTaskLog(groupTaskLog);
        groupTaskLogDetail.setIsOpLog(OnOffEnum.OFF.value());
        // SEND maps to clear-send when the clear flag is on and to send otherwise. RETRIEVE maps
        // to retrieve, and every other type maps to delete.
        if (TransTypeEnum.SEND.value().equals(log.getTransType())){
            if (OnOffEnum.ON.value().equals(log.getIsClear())){
                groupTaskLogDetail.setSubtaskType(GroupTaskLogSubTaskTypeEnum.CLEAR_SEND_SCALE.value());
            }else {
                groupTaskLogDetail.setSubtaskType(GroupTaskLogSubTaskTypeEnum.SEND_SCALE.value());
            }
        }else if (TransTypeEnum.RETRIEVE.value().equals(log.getTransType())){
            groupTaskLogDetail.setSubtaskType(GroupTaskLogSubTaskTypeEnum.RETRIEVE_SCALE.value());
        }else {
            groupTaskLogDetail.setSubtaskType(GroupTaskLogSubTaskTypeEnum.DELETE_SCALE.value());
        }
        groupTaskLogDetail.setContentType(log.getContentType());

        if (isStart) {
            groupTaskLogDetail.setLogDatetime(log.getbDatetime());
            groupTaskLogDetail.setIsSubtaskStart(OnOffEnum.ON.value());
        } else {
            groupTaskLogDetail.setTaskTransLog(log);
            groupTaskLogDetail.setLogDatetime(log.geteDatetime());
            groupTaskLogDetail.setIsSubtaskStart(OnOffEnum.OFF.value());

            if (TransTypeEnum.RETRIEVE.value().equals(log.getTransType())) {
                // The retrieve remark uses the progress of whichever detail the set returns first,
                // or 0 when there are no details. The set is a HashSet, so that choice is not
                // ordered.
                Set<TaskTransLogDetail> details = log.getTaskTransLogDetails();
                groupTaskLogDetail.setRemark(new StringBuilder("Retrieve Count:").append(details.isEmpty() ? 0 : details.iterator().next().getProgress()).toString());
            } else {
                groupTaskLogDetail.setRemark(new StringBuilder("Scale(OK:").append(successScaleCount).append(", NG:").append(failScaleCount).append(")").toString());
            }
            groupTaskLogDetail.setResult(log.getResult());
            groupTaskLogDetail.setResultDetail(log.getResultDetail());
        }
        groupTaskLogDetail.setSyncStatus(SyncStatusEnum.UNSYNCHRONIZED.value().shortValue());

        return groupTaskLogDetail;
    }
}
