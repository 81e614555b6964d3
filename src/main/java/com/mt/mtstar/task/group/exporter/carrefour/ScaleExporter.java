/*
 * Builds the scale report with one row per enabled scale from the default folder filter. Each row
 * holds the store number, scale number, IP, a fixed brand text, type id, one group or department
 * number and online status. The header uses an insertion-ordered map so columns keep their order.
 * Whether groups or departments are read depends on the scale classification setting, checked
 * through isGroup.
 */
package com.mt.mtstar.task.group.exporter.carrefour;

import com.mt.mtstar.common.constant.ScaleTransmitClassificationEnum;
import com.mt.mtstar.common.constant.TaskCarrefourExportTypeEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.Dept;
import com.mt.mtstar.domain.entity.PluGroup;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.Store;
import com.mt.mtstar.domain.filter.ScaleFilter;
import com.mt.mtstar.service.device.ScaleService;
import com.mt.mtstar.service.org.StoreService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.map.LinkedMap;
import org.springframework.stereotype.Service;

@SuppressWarnings("ALL")
@Service
public class ScaleExporter implements CarrefourReportExporter {

    @Resource
    private ScaleService scaleService;

    @Resource
    private StoreService storeService;


    @Override
    public String getFileName() {
        return TaskCarrefourExportTypeEnum.SCALE_REPORT.fileName();
    }

    @Override
    public String getEntryKey() {
        return TaskCarrefourExportTypeEnum.SCALE_REPORT.expoterName();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Commons Collections LinkedMap keeps insertion order, which fixes the column order.
        Map<String, String> header = new LinkedMap();
        header.put("store_code", "store_code");
        header.put("scale_code", "scale_code");
        header.put("scale_ip", "scale_ip");
        header.put("scale_brand", "scale_brand");
        header.put("scale_type", "scale_type");
        header.put("scale_group", "scale_group");
        header.put("online_status", "online_status");
        return header;
    }

    @Override
    public List<Map<String, String>> getDataList() {
        List<Map<String, String>> resultList = new ArrayList<>();
        ScaleFilter filter = ScaleFilter.buildEnabledFromDefaultFolder();
        //获取已启用的秤信息
        List<Scale> scales = scaleService.list(filter, null);
        Store store = storeService.find("localhost");

        int scaleGroup = 0;
        for(Scale scale:scales){
            // Reset for each scale so a scale with no bindings prints "0" instead of the previous
            // scale's value.
            scaleGroup = 0;
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("store_code", CheckUtils.checkString(String.valueOf(store.getStoreNo())));
            dataMap.put("scale_code",  CheckUtils.checkString(String.valueOf(scale.getScaleNo())));
            dataMap.put("scale_ip", CheckUtils.checkString(scale.getScaleIp()));
            dataMap.put("scale_brand", "METTLER TOLEDO");
            dataMap.put("scale_type", CheckUtils.checkString(scale.getScaleType().getId()));
            // 取秤绑定的最后一个分组/部门编号
            if(isGroup()) {
                for (PluGroup  g: scale.getPluGroups()) {
                    scaleGroup = g.getGroupNo();
                }
            }else {
                for (Dept d : scale.getDepts()) {
                    scaleGroup = d.getDeptNo();
                }
            }
            // A scale with no bound group or department yields "0".
            dataMap.put("scale_group", String.valueOf(scaleGroup));
            dataMap.put("online_status", CheckUtils.checkString(String.valueOf(scale.getOnlineStatus())));
            resultList.add(dataMap);
        }
        return resultList;
    }

    public boolean isGroup() {
        // True only when the setting equals CLASSIFY_IN_GROUP. Any other value selects
        // departments, and a null setting throws because equals is called on it.
        if (SystemConfigSettings.getInstance().getScaleTransClassification().equals(ScaleTransmitClassificationEnum.CLASSIFY_IN_GROUP.value())) {
            return true;
        }
        return false;
    }
}
