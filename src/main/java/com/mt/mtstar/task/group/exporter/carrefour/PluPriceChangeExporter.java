/*
 * Builds the PLU price-change report from change-log entries with changeType 0 or 1, sorted by
 * change time, one row per entry. Header keys equal their labels, and insertion order sets the CSV
 * column order that CarrefourExportSubTask uses for both the header and the row values. The store
 * code is read once from the "localhost" store. The scale group is the entry's department or group
 * number, chosen by the system's scale classification setting.
 */
package com.mt.mtstar.task.group.exporter.carrefour;

import com.mt.mtstar.common.constant.ScaleTransmitClassificationEnum;
import com.mt.mtstar.common.constant.TaskCarrefourExportTypeEnum;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.PluChangeLog;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.service.basicdata.PluService;
import com.mt.mtstar.service.log.PluChangeLogService;
import com.mt.mtstar.service.org.StoreService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PluPriceChangeExporter implements CarrefourReportExporter {

    @Resource
    private PluChangeLogService pluChangeLogService;

    @Resource
    private PluService pluService;

    @Resource
    private StoreService storeService;

    @Override
    public String getFileName() {
        return TaskCarrefourExportTypeEnum.PPC_REPORT.fileName();
    }

    @Override
    public String getEntryKey() {
        return TaskCarrefourExportTypeEnum.PPC_REPORT.expoterName();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Insertion order becomes the CSV column order. Each key must match a key put into every
        // row map below.
        Map<String, String> headersMap = new LinkedHashMap<>();
        headersMap.put("store_code", "store_code");
        headersMap.put("change_date", "change_date");
        headersMap.put("change_time", "change_time");
        headersMap.put("scale_group", "scale_group");
        headersMap.put("plu_code", "plu_code");
        headersMap.put("Item_Name", "Item_Name");
        headersMap.put("original_price", "original_price");
        headersMap.put("new_price", "new_price");
        return headersMap;
    }

    @Override
    public List<Map<String, String>> getDataList() {
        List<Map<String, String>> resultList = new ArrayList<>();
        CommonFilter commonFilter = new CommonFilter();
        // Keeps only change types 0 and 1. The list is ordered by changeDatetime.
        commonFilter.addWithin("changeType", Arrays.asList(0, 1));
        List<OrderByDto> orders = new ArrayList<>();
        orders.add(new OrderByDto("changeDatetime"));
        List<PluChangeLog> list = pluChangeLogService.list(commonFilter, orders);
        Integer storeNo = storeService.find("localhost").getStoreNo();
        for (PluChangeLog pluChangeLog : list) {
            // When the setting equals CLASSIFY_IN_DEPT, the department number is used. Any other
            // value, including null, falls to the group number.
            String scaleTransClassification = SystemConfigSettings.getInstance().getScaleTransClassification();
            Integer scaleGroup = null;
            if(ScaleTransmitClassificationEnum.CLASSIFY_IN_DEPT.value().equals(scaleTransClassification)){
                scaleGroup = pluChangeLog.getDeptNo();
            }else {
                scaleGroup = pluChangeLog.getGroupNo();
            }
            Date changeDatetime = pluChangeLog.getChangeDatetime();
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("store_code",Integer.toString(storeNo));
            // One timestamp is split into two columns, a yyyyMMdd date and an HHmmss time.
            dataMap.put("change_date", DateUtils.date2String(changeDatetime,"yyyyMMdd"));
            dataMap.put("change_time", DateUtils.date2String(changeDatetime,"HHmmss"));
            // A missing department or group number becomes an empty cell instead of the text
            // "null".
            dataMap.put("scale_group", scaleGroup == null ? "" : Integer.toString(scaleGroup));
            dataMap.put("plu_code", Integer.toString(pluChangeLog.getPluNo()));
            dataMap.put("Item_Name", pluChangeLog.getNameTextNow());
            // Double.toString prints 10 as "10.0" and uses exponent form from ten million upward,
            // for example "1.0E7".
            dataMap.put("original_price", Double.toString(pluChangeLog.getUnitPriceBefore()));
            dataMap.put("new_price", Double.toString(pluChangeLog.getUnitPriceNow()));
            resultList.add(dataMap);
        }
        return resultList;
    }
}
