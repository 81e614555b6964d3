package com.github.drapostolos.rdp4j;

import com.github.drapostolos.rdp4j.spi.FileElement;

import java.util.Set;

/**
 * STAND-IN for rdp4j's InitialContentEvent (com.github.drapostolos:rdp4j is not served here).
 */
public class InitialContentEvent {

	private final Set<FileElement> files;

	InitialContentEvent(Set<FileElement> files) {
		this.files = files;
	}

	public Set<FileElement> getFiles() {
		return files;
	}
}
