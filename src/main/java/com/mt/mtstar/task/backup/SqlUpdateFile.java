package com.mt.mtstar.task.backup;

import com.mt.mtstar.common.util.CompareUtils;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/**
 * A database update script of updateLib, named after the version it brings the database to (for example
 * "update_1.00.0014.sql" or "1.00.0014.sql"); scripts sort by that version.
 */
public class SqlUpdateFile implements Comparable<SqlUpdateFile> {

	private final File file;

	private final String version;

	public SqlUpdateFile(File file) {
		this.file = file;
		String name = FilenameUtils.getBaseName(file.getName());
		int i = 0;
		while (i < name.length() && !Character.isDigit(name.charAt(i))) {
			i++;
		}
		this.version = name.substring(i);
	}

	public String getVersion() {
		return version;
	}

	public String getPath() {
		return file.getAbsolutePath();
	}

	@Override
	public int compareTo(SqlUpdateFile other) {
		if (CompareUtils.isVersionNewer(version, other.version)) {
			return 1;
		}
		return CompareUtils.isVersionNewer(other.version, version) ? -1 : 0;
	}
}
