/*
 * Serves as the entry point of the child process started by MtImportExportApiProxy. It decodes the
 * Base64 arguments, picks the JNA binding whose simple class name matches the component, and calls
 * its native ImportW or ExportW. It then prints the int result Base64-encoded on one stdout line,
 * which the proxy reads.
 */
package com.mt.mtstar.task.group.importer.api.proxy;

import com.mt.mtstar.task.group.exporter.api.MtExportApi;
import com.mt.mtstar.task.group.importer.api.MTImportCaesarApi;
import com.mt.mtstar.task.group.importer.api.MTImportCaesarConfigApi;
import com.mt.mtstar.task.group.importer.api.MTImportCaesarTransactionApi;
import com.mt.mtstar.task.group.importer.api.MtImportApi;
import com.mt.mtstar.task.group.importer.api.MtImportMainApi;
import com.sun.jna.WString;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class MtImportExportMain {
	
	public MtImportExportMain() {
		
	}
	
	public static void main(String[] args) {
		
		// Three or four arguments are accepted; with three, the template path stays an empty
		// string.
		if (args != null && args.length <= 4 && args.length >= 3) {
			
			try {
				String componentName = new String(Base64.decodeBase64(args[0]), "UTF-8");
				String methodName = new String(Base64.decodeBase64(args[1]), "UTF-8");
				String configFilePath = new String(Base64.decodeBase64(args[2]), "UTF-8");
				String templateFilePath = "";
				if (args.length == 4) {
					templateFilePath = new String(Base64.decodeBase64(args[3]), "UTF-8");
				}
				// If the method name is neither ImportW nor ExportW, this -1 is printed unchanged.
				int result = -1;
				
				if (MtImportExportApiProxy.METHOD_NAME_IMPORT.equals(methodName)) {
					MtImportApi instance = null;
					
					if (MTImportCaesarApi.class.getSimpleName().equals(componentName)) {
						// Reading INSTANCE initializes the interface and loads its native library;
						// if loading fails, the Throwable is reported by the catch below.
						instance = MTImportCaesarApi.INSTANCE;
					} else if (MTImportCaesarConfigApi.class.getSimpleName().equals(componentName)) {
						instance = MTImportCaesarConfigApi.INSTANCE;
					} else if (MTImportCaesarTransactionApi.class.getSimpleName().equals(componentName)) {
						instance = MTImportCaesarTransactionApi.INSTANCE;
					} else if (MtImportMainApi.class.getSimpleName().equals(componentName)) {
						instance = MtImportMainApi.INSTANCE;
					}
					
					// An unrecognized component leaves instance null, so this throws and the
					// exception message is printed instead of a number.
					result = instance.ImportW(new WString(configFilePath), new WString(templateFilePath));

				} else if (MtImportExportApiProxy.METHOD_NAME_EXPORT.equals(methodName)) {
					// MTImportCaesarTransactionApi is absent because it implements only
					// MtImportApi.
					MtExportApi instance = null;
					
					if (MTImportCaesarApi.class.getSimpleName().equals(componentName)) {
						instance = MTImportCaesarApi.INSTANCE;
					} else if (MTImportCaesarConfigApi.class.getSimpleName().equals(componentName)) {
						instance = MTImportCaesarConfigApi.INSTANCE;
					} else if (MtImportMainApi.class.getSimpleName().equals(componentName)) {
						instance = MtImportMainApi.INSTANCE;
					}

					result = instance.ExportW(new WString(configFilePath), new WString(templateFilePath));
										
				}
				
				String resultText = Base64.encodeBase64String((result + "").getBytes("UTF-8"));
				System.out.println(resultText);

			} catch (Throwable t) {

				try {
					// String.valueOf turns a null message into "null"; either way the proxy cannot
					// parse it and returns -1.
					System.out.println(Base64.encodeBase64String(String.valueOf(t.getMessage()).getBytes("UTF-8")));
				} catch (UnsupportedEncodingException e) {
				}
			}
			
		} else {
			
			try {
				System.out.println(Base64.encodeBase64String("Invalid parameters.".getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
			}
			
		}
		
		
	}
}
