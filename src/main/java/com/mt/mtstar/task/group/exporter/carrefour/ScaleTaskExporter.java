/*
 * Reports, for each enabled scale in the default folder, how many latest transmission records of
 * the send type ended FAILED. Each row also carries the store code and one group or department
 * number. The counts take one query per scale.
 */
package com.mt.mtstar.task.group.exporter.carrefour;

import com.mt.mtstar.common.constant.ScaleTransmitClassificationEnum;
import com.mt.mtstar.common.constant.TaskCarrefourExportTypeEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.constant.TransTypeEnum;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.Dept;
import com.mt.mtstar.domain.entity.PluGroup;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.filter.ScaleFilter;
import com.mt.mtstar.service.device.ScaleService;
import com.mt.mtstar.service.log.LatestTransLogDetailService;
import com.mt.mtstar.service.org.StoreService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ScaleTaskExporter implements CarrefourReportExporter {

    @Resource
    private StoreService storeService;

    @Resource
    private ScaleService scaleService;

    @Resource
    private LatestTransLogDetailService latestTransLogDetailService;

    @Override
    public String getFileName() {
        return TaskCarrefourExportTypeEnum.SCALE_TASK_REPORT.fileName();
    }

    @Override
    public String getEntryKey() {
        return TaskCarrefourExportTypeEnum.SCALE_TASK_REPORT.expoterName();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headersMap = new LinkedHashMap<>();
        headersMap.put("store_code", "store_code");
        headersMap.put("scale_code", "scale_code");
        headersMap.put("scale_group", "scale_group");
        headersMap.put("task_unfinished", "task_unfinished");
        return headersMap;
    }

    @Override
    public List<Map<String, String>> getDataList() {
        List<Map<String, String>> resultList = new ArrayList<>();
        // 获取Store信息
        Integer storeNo = storeService.find("localhost").getStoreNo();
        //获取定义的秤信息
        ScaleFilter filter = ScaleFilter.buildEnabledFromDefaultFolder();
        List<Scale> list = scaleService.list(filter, null);
        for (Scale scale : list) {

            // Stays null when the scale has no binding, which becomes an empty cell below.
            Integer scaleGroup = null;
            // CLASSIFY_IN_DEPT reads departments; any other setting value reads groups. Only the
            // first element in iteration order is taken.
            if(ScaleTransmitClassificationEnum.CLASSIFY_IN_DEPT.value().equals(SystemConfigSettings.getInstance().getScaleTransClassification())){
                Iterator<Dept> iterator = scale.getDepts().iterator();
                if(iterator.hasNext()){
                    scaleGroup = iterator.next().getDeptNo(); // 只取第一个绑定的部门
                }
            }else {
                Iterator<PluGroup> iterator = scale.getPluGroups().iterator();
                if(iterator.hasNext()){
                    scaleGroup = iterator.next().getGroupNo(); // 只取第一个绑定的分组
                }
            }
            // 找到该秤下传送失败的商品数量。
            CommonFilter commonFilter = new CommonFilter();
            // Narrows the count to this scale's send records whose result is FAILED.
            commonFilter.addExact("scaleId", scale.getId());
            commonFilter.addExact("transType", TransTypeEnum.SEND.value());
            commonFilter.addExact("result", TaskResultEnum.FAILED.value());
            // Issues one count query for each scale, so the number of queries grows with the
            // number of scales.
            long count = latestTransLogDetailService.count(commonFilter);

            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("store_code", Integer.toString(storeNo));
            dataMap.put("scale_code",  Integer.toString(scale.getScaleNo()));
            dataMap.put("scale_group", scaleGroup == null ? "" : Integer.toString(scaleGroup));
            // A scale with no failed sends reports "0".
            dataMap.put("task_unfinished", Long.toString(count));
            resultList.add(dataMap);
        }
        return resultList;
    }
}
