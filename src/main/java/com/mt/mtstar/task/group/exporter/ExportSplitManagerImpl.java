/*
 * Turns the data types chosen for an export task into a set of XML files under the parsed export
 * directory, and reports progress and cancellation over JMS as it goes. doSplit first builds a map
 * from a file key to a proxy Data object. The key is a scale key type plus a batch number, and
 * ScaleDataService beans list and convert the records in batches of ExporterSubTask.BATCH_SIZE. It
 * then marshals each map entry into its own file through the JAXB marshaller. Before and after
 * each phase, and after every file, it checks ExportCancelTaskSet, and every outcome is reported
 * through changeProgress or fail, which both end in sendUpdate.
 */
package com.mt.mtstar.task.group.exporter;

import com.mt.mtstar.common.constant.DataTypeEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.common.util.FileUtils;
import com.mt.mtstar.common.util.ListUtils;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.ExportCancelTaskSet;
import com.mt.mtstar.domain.business.ImportExportContentInfoDto;
import com.mt.mtstar.domain.entity.Et;
import com.mt.mtstar.domain.entity.Plu;
import com.mt.mtstar.domain.entity.PskKeyboard;
import com.mt.mtstar.domain.entity.PskKeyboardType;
import com.mt.mtstar.domain.entity.ScaleConfig;
import com.mt.mtstar.domain.jms.ExportStatusBean;
import com.mt.mtstar.domain.jms.TaskExecBean;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.PskKeyboardService;
import com.mt.mtstar.service.basicdata.PskKeyboardTypeService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * @Description xml拆分
 **/
@Component
public class ExportSplitManagerImpl implements ExportSplitManager {
    private static final Logger logger = LoggerFactory.getLogger(ExportSplitManagerImpl.class);
    public static final String EXPORT_SPLIT_FILE_TYPE = "xml";

    /**
     * Spring fills this map with the ScaleDataService beans keyed by bean name, so a lookup by a
     * DataTypeEnum value finds a service only when a bean has exactly that name; a miss returns
     * null.
     */
    @Resource
    private Map<String, ScaleDataService<?, ? extends Serializable, ?>> scaleDataServiceMap;
    @Resource
    private JmsSender jmsSender;
    /**
     * Marshals each Data object to XML; the bean named jaxb2Marshaller is injected by name.
     */
    @Resource(name = "jaxb2Marshaller")
    private Marshaller marshaller;
    @Resource
    private PskKeyboardTypeService pskKeyboardTypeService;

    @Override
    public ExportStatusBean doSplit(ExportParam exportParam) {
        // The status bean carries the task id and is the object returned on every path: success,
        // cancel or failure.
        ExportStatusBean statusBean = new ExportStatusBean();
        statusBean.setId(exportParam.getTaskId());
        try {
            // Keyed by file base name, e.g. a scale key type followed by 1, 2, 3 for successive
            // batches; because this is a HashMap, the files are written in no fixed order.
            Map<String, Data> dataMap = new HashMap<>();
            // 检查取消任务集合中是否存在taskId的任务
            if (ExportCancelTaskSet.isCancelled(exportParam.getTaskId())) {
                fail(statusBean, TaskResultDetailEnum.EXPORT_CANCEL, exportParam.getTaskExecBean());
                // The cancel flag is removed once acted on, so it is not seen again for this task
                // id.
                ExportCancelTaskSet.tryRemove(exportParam.getTaskId());
                return statusBean;
            }
            // 如果 exportParam.isToArchOne() == false 且dataTypeFolderMap的大小大于1，
            // 则导出PLU时需要每500个PLU数据生成一个<Plu:PluXxxx>节点。
            if (!exportParam.isToArchOne() && exportParam.getDataTypeFolderMap().size() > 1) {
                // 导出数据类型为PLU
                ScaleDataService<?, ? extends Serializable, ?> pluService = scaleDataServiceMap.get(DataTypeEnum.PLU.value());
                // Only the PLU and ET folders are read in this branch; if dataTypeFolderMap lacks
                // either key, get returns null and the resulting NullPointerException lands in the
                // catch as EXPORT_SPLIT_ERROR.
                List<Object> pluObjects = pluService
                        .listByFolder(exportParam.getDataTypeFolderMap().get(DataTypeEnum.PLU.value()).getFolderNo(),
                                exportParam.getScaleType());
                List<List<Object>> splitPlusObjects = ListUtils.partition(pluObjects, ExporterSubTask.BATCH_SIZE);

                // 找到该文件夹下全部的ET数据，如果存在ET，则将ET单独放入导出时的<Plu:ExtraText>下
                ScaleDataService<?, ? extends Serializable, ?> etService =
                        scaleDataServiceMap.get(DataTypeEnum.ET.value());
                // All ETs of the ET folder are loaded once and reused for every PLU batch instead
                // of being queried per batch.
                List<Object> etObjects = etService
                        .listByFolder(exportParam.getDataTypeFolderMap().get(DataTypeEnum.ET.value()).getFolderNo(),
                                exportParam.getScaleType());

                for (int i = 0; i < splitPlusObjects.size(); i++) {
                    Collection split = splitPlusObjects.get(i);
                    Data data = pluService.convertToProxy(split);

                    // Collects the distinct ET numbers this batch refers to; PLUs with no ET
                    // number are skipped, and the HashSet drops repeats.
                    Set<Integer> etNos = new HashSet<>();
                    // 收集PLU的ET值，找到关联的ET
                    for (Object object : split) {
                        Integer etNo = ((Plu) object).getEtNo();
                        if (etNo != null) {
                            etNos.add(etNo);
                        }
                    }
                    // Only ETs referenced by this batch go into its file, so an ET used by PLUs in
                    // two batches is written into both files.
                    Set<Object> ets = new HashSet<>();
                    for (Object etObject : etObjects) {
                        if (etNos.contains(((Et) etObject).getEtNo())) {
                            ets.add(etObject);
                        }
                    }
                    // 转换并添加到data的<Plu:ExtraText>下
                    if (!ets.isEmpty()) {
                        Data etData = etService.convertToProxy(ets);
                        // ETs are converted separately with the ET service and their ExtraText
                        // nodes are appended to the PLU Data, so one file holds both.
                        data.getExtraText().addAll(etData.getExtraText());
                    }

                    // The key is the PLU scale key type plus the 1-based batch number, e.g. the
                    // third batch gets the suffix 3.
                    dataMap.put(DataTypeEnum.PLU.scaleKeyType() + (i + 1), data);
                }
            }
            // 如果 exportParam.isToArchOne() == true 或 dataTypeFolderMap的大小不大于1，
            // 则导出无需做额外处理，每500个数据生成一个节点。
            else {
                for (Map.Entry<String, ImportExportContentInfoDto> entry : exportParam.getDataTypeFolderMap()
                        .entrySet()) {
                    ScaleDataService<?, ? extends Serializable, ?> service = scaleDataServiceMap.get(entry.getKey());
                    // A data type with no matching service bean fails the whole task with
                    // IMPORT_NO_TARGET_WRITER, and a failing type met before any successful one
                    // means no file is written.
                    if (service == null) {
                        logger.error("No service found with export data type ：" + entry.getKey());
                        fail(statusBean, TaskResultDetailEnum.IMPORT_NO_TARGET_WRITER, exportParam.getTaskExecBean());
                        return statusBean;
                    }

                    List<Object> objects;
                    // A preset key export holds exactly one keyboard, found by name instead of by
                    // folder, so it yields a single batch.
                    if (DataTypeEnum.PRESETKEY.value().equals(entry.getKey())) {
                        objects = new ArrayList<>();
                        PskKeyboard pskKeyboard = ((PskKeyboardService) service).find(entry.getValue()
                                .getPskKeyboardName());
                        objects.add(pskKeyboard);

                        // PSK下载时如果没有找到DEVICE_CONFIG页签需找出相关联的设备信息，生成DEVICE_CONFIG节点
                        if (!exportParam.getDataTypeFolderMap().containsKey(DataTypeEnum.DEVICE_CONFIG.value())) {
                            Collection scaleConfigs = new ArrayList<>();
                            PskKeyboardType pskKeyboardType = pskKeyboardTypeService.find(
                                    pskKeyboard.getKeyboardType().getId());

                            ScaleConfig deviceConfig = new ScaleConfig();
                            deviceConfig.setConfigName("Platform.DeviceType");
                            deviceConfig.setConfigValue(pskKeyboardType.getScaleType().getScalekeyType());
                            scaleConfigs.add(deviceConfig);

                            ScaleConfig keyboardConfig = new ScaleConfig();
                            keyboardConfig.setConfigName("Keyboard.Name");
                            // The scale type name is preferred; a null or empty one falls back to
                            // the keyboard type's own type name.
                            String typeName = StringUtils.isEmpty(pskKeyboardType.getScaleTypeName()) ?
                                    pskKeyboardType.getTypeName() : pskKeyboardType.getScaleTypeName();
                            keyboardConfig.setConfigValue(typeName);
                            scaleConfigs.add(keyboardConfig);

                            Data data = scaleDataServiceMap.get(DataTypeEnum.DEVICE_CONFIG.value())
                                    .convertToProxy(scaleConfigs);
                            dataMap.put(DataTypeEnum.DEVICE_CONFIG.scaleKeyType() + 1, data);
                        }
                    } else {
                        objects = service.listByFolder(CheckUtils.checkInteger(entry.getValue().getFolderNo()),
                                exportParam.getScaleType());
                    }
                    List<List<Object>> splitObjects = ListUtils.partition(objects, ExporterSubTask.BATCH_SIZE);

                    for (int i = 0; i < splitObjects.size(); i++) {
                        Collection split = splitObjects.get(i);
                        Data data = service.convertToProxy(split);
                        // Files are named by the entry's import scale key type plus the 1-based
                        // batch number.
                        dataMap.put(entry.getValue().getImportScaleKeyType() + (i + 1), data);
                    }
                }
            }
            // 检查取消任务集合中是否存在taskId的任务
            if (ExportCancelTaskSet.isCancelled(exportParam.getTaskId())) {
                fail(statusBean, TaskResultDetailEnum.EXPORT_CANCEL, exportParam.getTaskExecBean());
                ExportCancelTaskSet.tryRemove(exportParam.getTaskId());
                return statusBean;
            }
            // 数据准备完成，汇报进度
            changeProgress(statusBean, exportParam.getTaskExecBean(), 10);
            // xml解析目录
            String dirPath = ExporterSubTask.EXPORT_DIR_PATH + "parsed";
            int index = 0;
            // With an empty map the loop is skipped, so the division below never runs with a zero
            // count.
            int totalFileCount = dataMap.size();
            for (Map.Entry<String, Data> entry : dataMap.entrySet()) {
                Writer writer = null;
                try {
                    // 文件路径：{EXPORT_DIR_PATH}parsed/{entry.getKey()}.xml
                    String filePath = dirPath + File.separator + entry.getKey() + "." + EXPORT_SPLIT_FILE_TYPE;
                    File file = FileUtils.createFile(new File(filePath));
                    //设置Writer
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
                    //生成xml文件
                    marshaller.marshal(entry.getValue(), new StreamResult(writer));
                    // 检查取消任务集合中是否存在taskId的任务
                    if (ExportCancelTaskSet.isCancelled(exportParam.getTaskId())) {
                        fail(statusBean, TaskResultDetailEnum.EXPORT_CANCEL, exportParam.getTaskExecBean());
                        ExportCancelTaskSet.tryRemove(exportParam.getTaskId());
                        return statusBean;
                    }
                    // 每完成一份汇报一次进度
                    index++;
                    // 10 <= progress <= 100
                    int progress = 10 + 90 * index / totalFileCount;
                    changeProgress(statusBean, exportParam.getTaskExecBean(), progress);
                } finally {
                    if (writer != null) {
                        // If close throws, the exception reaches the outer catch and the task is
                        // failed with EXPORT_SPLIT_ERROR.
                        writer.close();
                    }
                }
            }
            // 检查取消任务集合中是否存在taskId的任务
            if (ExportCancelTaskSet.isCancelled(exportParam.getTaskId())) {
                fail(statusBean, TaskResultDetailEnum.EXPORT_CANCEL, exportParam.getTaskExecBean());
                ExportCancelTaskSet.tryRemove(exportParam.getTaskId());
                return statusBean;
            }
            // 设置状态为成功，并汇报进度
            statusBean.setSplitProgress(100);
            statusBean.setResult(TaskResultEnum.SUCCESSFUL.value());
            changeProgress(statusBean, exportParam.getTaskExecBean(), 100);
            return statusBean;
        } catch (Exception e) {
            // Any exception from listing, converting, file creation or marshalling is logged and
            // turned into an EXPORT_SPLIT_ERROR failure; the bean is then returned below.
            logger.error("Exception...", e);
            // 设置状态为失败，并汇报进度
            fail(statusBean, TaskResultDetailEnum.EXPORT_SPLIT_ERROR, exportParam.getTaskExecBean());
        }
        return statusBean;
    }

    /**
     * Records the split stage's own 0 to 100 progress on the bean and scales it to the task's
     * overall progress, e.g. a SPLIT_PERCENT of 60 turns 55 into 55*60/100 = 33.
     */
    private void changeProgress(ExportStatusBean statusBean, TaskExecBean taskExecBean, int progress) {
        statusBean.setSplitProgress(progress);
        // 拆分阶段占总进度的60%
        int totalProgress = progress * ExporterSubTask.SPLIT_PERCENT / 100;
        sendUpdate(statusBean, taskExecBean, totalProgress);
    }

    /**
     * Marks the bean FAILED with the given detail; the split progress keeps its last value, or 0
     * if none was set, and the execution bean is reported at 100.
     */
    private void fail(ExportStatusBean statusBean, TaskResultDetailEnum resultDetail, TaskExecBean taskExecBean) {
        // 如果进度为null，则指定进度为0
        if (statusBean.getSplitProgress() == null) {
            statusBean.setSplitProgress(0);
        }
        statusBean.setResult(TaskResultEnum.FAILED.value());
        statusBean.setResultDetail(resultDetail.value());
        sendUpdate(statusBean, taskExecBean, 100);
    }

    /**
     * Exports without an execution bean report the status bean itself; task-driven exports instead
     * send only the execution bean, carrying the overall progress, so the status bean's result is
     * not passed on that path.
     */
    private void sendUpdate(ExportStatusBean statusBean, TaskExecBean taskExecBean, int execProgress) {
        if (taskExecBean == null) {
            jmsSender.sendExportUpdated(statusBean);
        } else {
            taskExecBean.setProgress(execProgress);
            jmsSender.sendTaskExecUpdated(taskExecBean);
        }
    }

}
