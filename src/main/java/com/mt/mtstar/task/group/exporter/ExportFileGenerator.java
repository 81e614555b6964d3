package com.mt.mtstar.task.group.exporter;

/**
 * export configure file generator.
 */
public interface ExportFileGenerator {
    /**
     * generate export configure file.
     * @param exportParam - export config data param.
     * @return boolean -
     */
    boolean generateConfigFile(ExportParam exportParam);
}
