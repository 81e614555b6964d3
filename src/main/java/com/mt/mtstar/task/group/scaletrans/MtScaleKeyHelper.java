/*
 * Lazily creates one shared instance that reads an install path from the Windows registry and
 * appends a Data subfolder to it. The result is kept as a settable data path. If the read fails,
 * the error is logged and the path stays an empty string.
 */
package com.mt.mtstar.task.group.scaletrans;

import com.mt.mtstar.common.util.WinRegistry;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class MtScaleKeyHelper {
	private static final Logger logger = LoggerFactory.getLogger(MtScaleKeyHelper.class);
	
	private static MtScaleKeyHelper instance = null;
	
	private MtScaleKeyHelper() {
		String arch = System.getenv("PROCESSOR_ARCHITECTURE");
        String wow64Arch = System.getenv("PROCESSOR_ARCHITEW6432");
        // True when the process is 64-bit, or when it is a 32-bit process on a 64-bit system as
        // the second variable reports.
        boolean isX64 = arch.endsWith("64") || wow64Arch != null && wow64Arch.endsWith("64");
        int wow64Key = 0;
        scaleKeyDataPath = "";
        try {
        	if(isX64) {
        		// access the 64-bit registry view
        		wow64Key = 256;
        	}        
        	scaleKeyDataPath = WinRegistry.readString (
        		    -2147483646, // HKEY_LOCAL_MACHINE
        		    "SOFTWARE\\Mettler Toledo\\MTScaleKey",           //Key        		               		    
        		    "Path", wow64Key) + File.separator + "Data" + File.separator;
        } catch (Exception e) {
        	logger.error("error while reading ScaleKey install path", e);
        }
	}
	
	/**
	 * Synchronized so that two threads cannot both see null and build two instances.
	 */
	public synchronized static MtScaleKeyHelper getInstance() {
		if(instance == null) {
			instance = new MtScaleKeyHelper();
		}	
		
		return instance;
	}
	
	private String scaleKeyDataPath;

	public String getScaleKeyDataPath() {
	
		return scaleKeyDataPath;
	}

	public void setScaleKeyDataPath(String scaleKeyDataPath) {
	
		this.scaleKeyDataPath = scaleKeyDataPath;
	}
}
