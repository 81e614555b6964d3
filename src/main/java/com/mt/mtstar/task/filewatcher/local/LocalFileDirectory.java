package com.mt.mtstar.task.filewatcher.local;

import com.github.drapostolos.rdp4j.spi.FileElement;
import com.github.drapostolos.rdp4j.spi.PolledDirectory;

import java.io.File;
import java.util.Collections;
import java.util.Set;

/**
 * The watched local file as a polled directory: its listing is the file itself, or nothing while it does not exist.
 */
public class LocalFileDirectory implements PolledDirectory, FileElement {

	private final File file;

	public LocalFileDirectory(File file) {
		this.file = file;
	}

	@Override
	public Set<FileElement> listFiles() {
		if (file.isFile()) {
			return Collections.<FileElement> singleton(this);
		}
		return Collections.emptySet();
	}

	@Override
	public String getName() {
		return file.getName();
	}

	@Override
	public long lastModified() {
		return file.lastModified();
	}
}
