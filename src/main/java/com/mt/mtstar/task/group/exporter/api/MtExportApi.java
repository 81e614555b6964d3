/*
 * Declares a native export call that takes config and template file paths as JNA wide strings.
 */
package com.mt.mtstar.task.group.exporter.api;

import com.sun.jna.WString;

public interface MtExportApi {

    int ExportW(WString configFilePath, WString templateFilePath);

}
