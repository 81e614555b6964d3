/*
 * Binds the native library MTImportMain through JNA; its INSTANCE serves both ImportW and ExportW
 * and is loaded, with JNA_NATIVE_LIB, when the interface initializes.
 */
package com.mt.mtstar.task.group.importer.api;

import com.mt.mtstar.task.group.exporter.api.MtExportApi;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

public interface MtImportMainApi extends Library, MtImportApi, MtExportApi {

	public static final String JNA_LIBRARY_NAME = "MTImportMain";

	public static final NativeLibrary JNA_NATIVE_LIB = NativeLibrary.getInstance(JNA_LIBRARY_NAME);

	public static final MtImportMainApi INSTANCE = Native.loadLibrary(JNA_LIBRARY_NAME, MtImportMainApi.class);

}
