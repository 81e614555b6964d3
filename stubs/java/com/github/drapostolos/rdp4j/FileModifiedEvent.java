package com.github.drapostolos.rdp4j;

import com.github.drapostolos.rdp4j.spi.FileElement;

/**
 * STAND-IN for rdp4j's FileModifiedEvent (com.github.drapostolos:rdp4j is not served here).
 */
public class FileModifiedEvent {

	private final FileElement fileElement;

	FileModifiedEvent(FileElement fileElement) {
		this.fileElement = fileElement;
	}

	public FileElement getFileElement() {
		return fileElement;
	}
}
