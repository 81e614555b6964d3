package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.Set;

import com.mt.mtstar.domain.scaleproxy.Bram;

/**
 * A BRAM backup file path -&gt; Bram.
 */
public class BramConverter {

	public DataWrapperBean<Bram> convertToProxy(String path, Set<String> fields) {
		Bram bram = new Bram();
		bram.setDataFile(path);
		return new DataWrapperBean<Bram>(bram);
	}
}
