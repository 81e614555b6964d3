/*
 * Produces a single-row report for the "localhost" store. Its columns are kept in insertion order
 * by LinkedMap. The English-name column is always empty. Both version columns take the same
 * configured version value.
 */
package com.mt.mtstar.task.group.exporter.carrefour;

import com.mt.mtstar.common.constant.TaskCarrefourExportTypeEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.Store;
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
public class StoreExporter implements CarrefourReportExporter {

    @Resource
    private StoreService storeService;


    @Override
    public String getFileName() {
        return TaskCarrefourExportTypeEnum.STORE_REPORT.fileName();
    }

    @Override
    public String getEntryKey() {
        return TaskCarrefourExportTypeEnum.STORE_REPORT.expoterName();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> header = new LinkedMap();
        header.put("store_code", "store_code");
        header.put("store_name", "store_name");
        header.put("store_name(EN)", "store_name(EN)");
        header.put("store_ip", "store_ip");
        header.put("store_system_version", "store_system_version");
        header.put("store_database_version", "store_database_version");
        header.put("store_address", "store_address");
        header.put("store_telephone", "store_telephone");
        return header;
    }

    @Override
    public List<Map<String, String>> getDataList() {
        List<Map<String, String>> resultList = new ArrayList<>();
        Store store = storeService.find("localhost");
        Map<String, String> dataMap = new HashMap<>();
       dataMap.put("store_code", CheckUtils.checkString(String.valueOf(store.getStoreNo())));
       dataMap.put("store_name", CheckUtils.checkString(store.getStoreName()));
       // Always empty; no English name is read from the store.
       dataMap.put("store_name(EN)", "");
       dataMap.put("store_ip", CheckUtils.checkString(store.getStoreIp()));
       // The system and database version columns are both filled from the same configuration
       // version.
       dataMap.put("store_system_version", SystemConfigSettings.getInstance().getVersion());
       dataMap.put("store_database_version", SystemConfigSettings.getInstance().getVersion());
       dataMap.put("store_address", CheckUtils.checkString(store.getAddress()));
       dataMap.put("store_telephone", CheckUtils.checkString(store.getPhone()));
       // The list always holds exactly one row.
       resultList.add(dataMap);
       return resultList;
    }
}
