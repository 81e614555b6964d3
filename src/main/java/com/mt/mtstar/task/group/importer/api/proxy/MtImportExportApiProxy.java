/*
 * Runs a native import or export in a separate Java process. ImportW and ExportW Base64-encode the
 * component name, method name and both paths, and doImportExport starts java with
 * MtImportExportMain as the main class. It then reads the child's output and parses its last line
 * as the result. Failures give negative codes: -3 if building arguments throws, -2 if starting or
 * reading the process fails, and -1 if the decoded output is not an integer.
 */
package com.mt.mtstar.task.group.importer.api.proxy;

import com.mt.mtstar.task.group.exporter.api.MtExportApi;
import com.mt.mtstar.task.group.importer.api.MtImportApi;
import com.sun.jna.WString;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MTImport component proxy implementation
 */
public class MtImportExportApiProxy implements MtImportApi, MtExportApi {

	private final static Logger logger = LoggerFactory.getLogger(MtImportExportApiProxy.class);
	private String componentName;
	public final static String METHOD_NAME_IMPORT = "ImportW";
	public final static String METHOD_NAME_EXPORT = "ExportW";
	private static final File CURRENT_DIR = new File(System.getProperty("user.dir"));
	/**
	 * With user.dir /opt/app/bin, CORE_PATH is /opt/app/lib, which is also the child's working
	 * directory; JAVA_PATH is /opt/jre/bin/java, and LIB_PATH sets java.ext.dirs to /opt/lib.
	 */
	private static final String CORE_PATH = CURRENT_DIR.getParent() + File.separator + "lib";
	private static final String JAVA_PATH = CURRENT_DIR.getParentFile().getParent() + File.separator + "jre" + File.separator + "bin" + File.separator + "java";
	private static final String LIB_PATH = "-Djava.ext.dirs=" + CURRENT_DIR.getParentFile().getParent() + File.separator + "lib";
	private static final String MAIN_CLASS = "com.mt.mtstar.task.group.importer.api.proxy.MtImportExportMain";
	
	private MtImportExportApiProxy() {
	}
	
	private MtImportExportApiProxy(String componentName) {
		this.componentName = componentName;
	}

	/**
	 * Returns a new proxy on each call. componentName must equal the simple name of a binding that
	 * MtImportExportMain checks, such as MTImportCaesarApi; otherwise the child prints a
	 * non-integer and the call yields -1.
	 */
	public static MtImportExportApiProxy getInstance(String componentName) {
		return new MtImportExportApiProxy(componentName);
	}

	@Override
	public int ExportW(WString configFilePath, WString templateFilePath) {

		// -3 remains only if encoding throws before the process starts, for example a
		// NullPointerException from a null path.
		int result = -3;
		try {
			// Base64 turns each value into one ASCII argument, so spaces or non-ASCII characters
			// in paths reach the child intact.
			String encodedComponentName = Base64.encodeBase64String(componentName.getBytes("UTF-8"));
			String encodedMethodName = Base64.encodeBase64String(METHOD_NAME_EXPORT.getBytes("UTF-8"));
			String encodedConfigFilePath = Base64.encodeBase64String(configFilePath.toString().getBytes("UTF-8"));
			String encodedTemplateFilePath = Base64.encodeBase64String(templateFilePath.toString().getBytes("UTF-8"));

			result = doImportExport(
					new File(CORE_PATH), 
					JAVA_PATH,  // Java exec
					LIB_PATH,   // LIB 
					"-cp",      // classpath 
					"mtstar-task.jar",                         // classpath value
					MAIN_CLASS,                                // invoke main
					encodedComponentName,                      // param 1
					encodedMethodName,                         // param 2
					encodedConfigFilePath,                     // param 3
					encodedTemplateFilePath);                  // param 4

		} catch (Throwable e) {
			logger.error("Exception while ExportW.", e);
		}
		return result;
	}

	@Override
	public int ImportW(WString configFilePath, WString templateFilePath) {
		int result = -3;
		try {
			String encodedComponentName = Base64.encodeBase64String(componentName.getBytes("UTF-8"));
			String encodedMethodName = Base64.encodeBase64String(METHOD_NAME_IMPORT.getBytes("UTF-8"));
			String encodedConfigFilePath = Base64.encodeBase64String(configFilePath.toString().getBytes("UTF-8"));
			String encodedTemplateFilePath = Base64.encodeBase64String(templateFilePath.toString().getBytes("UTF-8"));

			result = doImportExport(
					new File(CORE_PATH), 
					JAVA_PATH,  // Java exec
					LIB_PATH,   // LIB 
					"-cp",      // classpath 
					"mtstar-task.jar",                         // classpath value
					MAIN_CLASS,                                // invoke main
					encodedComponentName,                      // param 1
					encodedMethodName,                         // param 2
					encodedConfigFilePath,                     // param 3
					encodedTemplateFilePath);                  // param 4

		} catch (Exception e) {
			logger.error("Exception while proxying ImportW.", e);
		}
		return result;
	}

	private int doImportExport(File workingDir, String... command) {
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(workingDir);
		// Stderr is merged into stdout so only one stream needs draining; if error text comes out
		// last, it becomes the line that is parsed, giving -1.
		builder.redirectErrorStream(true);
		BufferedReader reader = null;
		try {
			Process proc = builder.start();

			InputStream in = proc.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			// only the last output line carries the encoded result
			while((line = reader.readLine()) != null) {
				// With no output at all the builder stays empty, decodes to "", parseInt fails,
				// and the result is -1.
				sb = new StringBuilder();
				sb.append(line);
			}
			// The output is read to end of stream before waiting, so the child cannot block on a
			// full pipe; its exit status is never checked.
			proc.waitFor();

			// If the child printed an encoded exception message or "Invalid parameters.", that
			// message is the decoded text and parsing fails.
			String resultText = new String(Base64.decodeBase64(sb.toString()), "UTF-8");
			logger.info("MTImport/Export result from c++ component: " + resultText);
			int result = -1;
			try {
				result = Integer.parseInt(resultText);
			} catch (Exception e) {
				logger.error("Error invoking MTImport/Export component : " + resultText);
			}


			return result;
		} catch (Exception e) {
			logger.error("Exception while running MTImport/Export process.", e);
			// -2 covers a process that fails to start, I/O errors and interruption while waiting.
			return -2;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignore) {}
			}

		}
	}
}
