/*
 * Binds through JNA to the native LibXLForJava library, which loads when this interface
 * initializes, and exposes one call returning a count for a workbook sheet.
 */
package com.mt.mtstar.task.group.importer.parser;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.WString;

public interface LibXlForJavaApi extends Library {
    static final String JNA_LIBRARY_NAME = "LibXLForJava";
    static final NativeLibrary JNA_NATIVE_LIB = NativeLibrary.getInstance(JNA_LIBRARY_NAME);
    static final LibXlForJavaApi INSTANCE = Native.loadLibrary(JNA_LIBRARY_NAME, LibXlForJavaApi.class);

    /**
     * WString passes the path as a wide-character string, matching the W-suffixed native entry
     * point.
     */
    int GetExcelDataCountW(WString filepath, int sheetNumber);
}
