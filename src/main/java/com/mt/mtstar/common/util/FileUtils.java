package com.mt.mtstar.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * File helpers of the server (the commons-io FileUtils is used next to it).
 */
public class FileUtils {

	/** Charset assumed for text that is not valid UTF-8. */
	private static final String DEFAULT_CHARSET = "GBK";

	private FileUtils() {
	}

	/**
	 * Creates the file and its missing parent folders; an existing file is left as it is.
	 *
	 * @throws IOException when the file cannot be created
	 */
	public static File createFile(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
			throw new IOException("Cannot create folder " + parent);
		}
		if (!file.exists() && !file.createNewFile() && !file.exists()) {
			throw new IOException("Cannot create file " + file);
		}
		return file;
	}

	/**
	 * @return the files of the folder (not its sub-folders) whose names end with the suffix ("xml" or ".xml",
	 *         case ignored), sorted by name; empty when the folder does not exist
	 */
	public static Collection<File> getFiles(String dir, String suffix) {
		return getFiles(new File(dir), "", suffix);
	}

	public static Collection<File> getFiles(String dir, String prefix, String suffix) {
		return getFiles(new File(dir), prefix, suffix);
	}

	/**
	 * Lists the files of a folder named prefix + part + suffix (suffix case ignored) where part does not start
	 * with a letter, so that prefix "Item" takes Item1.xml but not ItemGroup1.xml.
	 *
	 * @return the matching files sorted by name; empty when the folder does not exist
	 */
	public static Collection<File> getFiles(File dir, String prefix, String suffix) {
		List<File> result = new ArrayList<File>();
		File[] files = dir.listFiles();
		if (files == null) {
			return result;
		}
		String lowerSuffix = suffix == null ? "" : suffix.toLowerCase();
		for (File f : files) {
			String name = f.getName();
			if (!f.isFile() || !name.toLowerCase().endsWith(lowerSuffix)) {
				continue;
			}
			if (prefix != null && !prefix.isEmpty()) {
				if (!name.startsWith(prefix) || name.length() - lowerSuffix.length() < prefix.length()) {
					continue;
				}
				String rest = name.substring(prefix.length(), name.length() - lowerSuffix.length());
				if (!rest.isEmpty() && Character.isLetter(rest.charAt(0))) {
					continue;
				}
			}
			result.add(f);
		}
		sortByName(result);
		return result;
	}

	/**
	 * @return the absolute paths of the files of the folder (not its sub-folders) whose names end with one of
	 *         the suffixes (case ignored), sorted by name
	 */
	public static List<String> getFilePaths(String dir, String[] suffixes) {
		List<String> result = new ArrayList<String>();
		List<File> found = new ArrayList<File>();
		for (String suffix : suffixes) {
			for (File f : getFiles(new File(dir), "", suffix)) {
				if (!found.contains(f)) {
					found.add(f);
				}
			}
		}
		sortByName(found);
		for (File f : found) {
			result.add(f.getAbsolutePath());
		}
		return result;
	}

	/**
	 * Finds a file of the folder whose name matches the wildcard (* and ?) and has one of the extensions.
	 *
	 * @return the absolute path of the first such file by name, null when none
	 */
	public static String getFileName(String dir, String wildcard, String[] extensions) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return null;
		}
		Arrays.sort(files);
		for (File f : files) {
			String name = f.getName();
			int dot = name.lastIndexOf('.');
			if (!f.isFile() || dot < 0) {
				continue;
			}
			String extension = name.substring(dot + 1);
			for (String e : extensions) {
				if (e.equalsIgnoreCase(extension) && WildcardMatcher.match(name, wildcard)) {
					return f.getAbsolutePath();
				}
			}
		}
		return null;
	}

	/**
	 * Guesses the charset of a text file: a byte order mark, else UTF-8 when the content is valid UTF-8,
	 * else GBK.
	 */
	public static String getFilecharset(String path) {
		byte[] bytes;
		try {
			bytes = Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			return DEFAULT_CHARSET;
		}
		if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF) {
			return "UTF-8";
		}
		if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE) {
			return "UTF-16LE";
		}
		if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF) {
			return "UTF-16BE";
		}
		try {
			StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return DEFAULT_CHARSET;
		}
	}

	/**
	 * Deletes a file or a folder with its content.
	 *
	 * @return true when nothing is left at the path
	 */
	public static boolean forceDeleteFile(String path) {
		File file = new File(path);
		org.apache.commons.io.FileUtils.deleteQuietly(file);
		return !file.exists();
	}

	private static void sortByName(List<File> files) {
		files.sort((a, b) -> a.getName().compareTo(b.getName()));
	}
}
