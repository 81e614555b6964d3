package com.github.drapostolos.rdp4j;

import com.github.drapostolos.rdp4j.spi.FileElement;

/**
 * STAND-IN for rdp4j's FileAddedEvent (com.github.drapostolos:rdp4j is not served here).
 */
public class FileAddedEvent {

	private final FileElement fileElement;

	FileAddedEvent(FileElement fileElement) {
		this.fileElement = fileElement;
	}

	public FileElement getFileElement() {
		return fileElement;
	}
}
