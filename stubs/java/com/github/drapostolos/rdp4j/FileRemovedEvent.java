package com.github.drapostolos.rdp4j;

/**
 * STAND-IN for rdp4j's FileRemovedEvent (com.github.drapostolos:rdp4j is not served here).
 */
public class FileRemovedEvent {

	FileRemovedEvent() {
	}
}
