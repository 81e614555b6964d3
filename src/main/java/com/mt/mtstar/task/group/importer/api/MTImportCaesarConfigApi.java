/*
 * Binds the native library MTImportCaesarConfig through JNA; INSTANCE maps ImportW and ExportW to
 * its functions, and JNA_NATIVE_LIB holds the library handle, both created at interface
 * initialization.
 */
package com.mt.mtstar.task.group.importer.api;

import com.mt.mtstar.task.group.exporter.api.MtExportApi;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

public interface MTImportCaesarConfigApi extends Library, MtImportApi, MtExportApi {
	public static final String JNA_LIBRARY_NAME = "MTImportCaesarConfig";

	public static final NativeLibrary JNA_NATIVE_LIB = NativeLibrary.getInstance(JNA_LIBRARY_NAME);

	public static final MTImportCaesarConfigApi INSTANCE = Native.loadLibrary(JNA_LIBRARY_NAME, MTImportCaesarConfigApi.class);
}
