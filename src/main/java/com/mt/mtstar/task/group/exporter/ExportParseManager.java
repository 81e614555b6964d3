package com.mt.mtstar.task.group.exporter;

import com.mt.mtstar.domain.jms.ExportStatusBean;

/**
 * export parse manager.
 */
public interface ExportParseManager {
    /**
     * do parse.
     * @param objParams -
     * @return ExportStatusBean -
     */
    public ExportStatusBean doParse(ExportParam objParams);
}
