/*
 * Creates seven files, plus one in a subdirectory, under a JUnit temp directory. It then checks
 * which of them FileUtils.getFiles returns for a name prefix with a suffix, for a suffix alone,
 * and for a missing directory.
 */
package com.mt.mtstar.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

	@TempDir
	Path dir;

	@Test
	void getFilesMatchesPrefixAndSuffix() throws IOException {
		for (String name : new String[] { "Item1.xml", "Item2.XML", "ItemGroup1.xml", "ExtraText1.xml", "Item1.txt",
				"T0001.XML", "ParseResult.xml" }) {
			FileUtils.createFile(dir.resolve(name).toFile());
		}
		FileUtils.createFile(dir.resolve("sub/Item3.xml").toFile());

		// The suffix matches regardless of case, yet ItemGroup1.xml stays out, so a matching
		// prefix alone does not select a file.
		assertEquals(Arrays.asList("Item1.xml", "Item2.XML"), names(FileUtils.getFiles(dir.toString(), "Item", ".xml")));
		assertEquals(Arrays.asList("T0001.XML"), names(FileUtils.getFiles(dir.toFile(), "T", ".XML")));
		// Six top-level names end in xml. Item1.txt is out, and so is sub/Item3.xml, because the
		// subdirectory is not searched.
		assertEquals(6, FileUtils.getFiles(dir.toString(), "xml").size());
		assertEquals(FileUtils.getFiles(dir.toString(), "xml"), FileUtils.getFiles(dir.toString(), ".xml"));
		// A missing directory gives an empty list rather than an exception.
		assertTrue(FileUtils.getFiles(dir.resolve("missing").toString(), ".xml").isEmpty());
	}

	private static List<String> names(Iterable<File> files) {
		List<String> names = new ArrayList<String>();
		for (File f : files) {
			names.add(f.getName());
		}
		return names;
	}
}
