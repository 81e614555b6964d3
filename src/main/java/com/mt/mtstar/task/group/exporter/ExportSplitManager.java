package com.mt.mtstar.task.group.exporter;

import com.mt.mtstar.domain.jms.ExportStatusBean;

public interface ExportSplitManager {
    /**
     * 导出拆分业务
     * 
     * @param param 导出拆分参数Bean
     * @return 导出拆分结果Bean
     */
    public ExportStatusBean doSplit(ExportParam param);
    
}
