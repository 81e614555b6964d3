/*
 * Declares what a Carrefour report export must supply: a file name, an entry key, a header map and
 * data rows, each row a map of string values.
 */
package com.mt.mtstar.task.group.exporter.carrefour;

import java.util.List;
import java.util.Map;

public interface CarrefourReportExporter {

    /**
     * 获取文件名
     *
     * @return
     */
    String getFileName();

    /**
     * 获取TaskExportTaskType Key
     *
     * @return
     */
    String getEntryKey();

    /**
     * 获取报表的Headers
     *
     * @return
     */
    Map<String, String> getHeaders();

    /**
     * 获取实际数据项
     *
     * @return
     */
    List<Map<String, String>> getDataList();

}
