package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.Set;

import com.mt.mtstar.domain.scaleproxy.File;

/**
 * A file path -&gt; File: the file sent to the scales.
 */
public class FileConverter {

	public DataWrapperBean<File> convertToProxy(String path, Set<String> fields) {
		File file = new File();
		file.setDataFile(path);
		return new DataWrapperBean<File>(file);
	}
}
