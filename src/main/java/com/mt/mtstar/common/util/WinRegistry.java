package com.mt.mtstar.common.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads string values of the Windows registry through reg.exe. On other systems there is no registry and
 * nothing is found.
 */
public class WinRegistry {

	private final static Logger logger = LoggerFactory.getLogger(WinRegistry.class);

	private static final int HKEY_CURRENT_USER = 0x80000001;
	private static final int HKEY_LOCAL_MACHINE = 0x80000002;
	private static final int KEY_WOW64_64KEY = 0x0100;
	private static final int KEY_WOW64_32KEY = 0x0200;

	private WinRegistry() {
	}

	/**
	 * @param hkey HKEY_LOCAL_MACHINE (0x80000002) or HKEY_CURRENT_USER (0x80000001)
	 * @param key the key path, e.g. "SOFTWARE\\Mettler Toledo\\MTScaleKey"
	 * @param valueName the value name
	 * @param wow64 the registry view: 0 (default), KEY_WOW64_64KEY (0x100) or KEY_WOW64_32KEY (0x200)
	 * @return the value, null when it is not found
	 */
	public static String readString(int hkey, String key, String valueName, int wow64) {
		if (!SystemUtils.isWindows() || (hkey != HKEY_LOCAL_MACHINE && hkey != HKEY_CURRENT_USER)) {
			return null;
		}
		String root = hkey == HKEY_LOCAL_MACHINE ? "HKLM" : "HKCU";
		ProcessBuilder pb = new ProcessBuilder("reg", "query", root + "\\" + key, "/v", valueName);
		if (wow64 == KEY_WOW64_64KEY) {
			pb.command().add("/reg:64");
		} else if (wow64 == KEY_WOW64_32KEY) {
			pb.command().add("/reg:32");
		}
		pb.redirectErrorStream(true);
		try {
			Process process = pb.start();
			String result = null;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					String trimmed = line.trim();
					if (trimmed.startsWith(valueName)) {
						int type = trimmed.indexOf("REG_");
						int start = type < 0 ? -1 : trimmed.indexOf(' ', type);
						if (start > 0) {
							result = trimmed.substring(start).trim();
						}
					}
				}
			}
			return process.waitFor() == 0 ? result : null;
		} catch (Exception e) {
			logger.error("Cannot read the registry value " + key + "\\" + valueName, e);
			return null;
		}
	}
}
