/*
 * Binds the native library MTImportCaesarTransaction through JNA for import only: INSTANCE exposes
 * ImportW, and unlike the other bindings this one offers no ExportW.
 */
package com.mt.mtstar.task.group.importer.api;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

public interface MTImportCaesarTransactionApi extends Library, MtImportApi {
	public static final String JNA_LIBRARY_NAME = "MTImportCaesarTransaction";

	public static final NativeLibrary JNA_NATIVE_LIB = NativeLibrary.getInstance(JNA_LIBRARY_NAME);

	public static final MTImportCaesarTransactionApi INSTANCE = Native.loadLibrary(JNA_LIBRARY_NAME,
			MTImportCaesarTransactionApi.class);
}
