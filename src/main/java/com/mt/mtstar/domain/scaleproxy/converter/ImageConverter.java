package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.Set;

import com.mt.mtstar.domain.scaleproxy.File;

/**
 * An image path -&gt; File of type "Image" (a preset key or page image).
 */
public class ImageConverter {

	private final static String IMAGE_TYPE = "Image";

	public DataWrapperBean<File> convertToProxy(String path, Set<String> fields) {
		File file = new File();
		file.setType(IMAGE_TYPE);
		file.setDataFile(path);
		return new DataWrapperBean<File>(file);
	}
}
