package com.github.drapostolos.rdp4j;

/**
 * STAND-IN for rdp4j's DirectoryListener (com.github.drapostolos:rdp4j is not served here).
 */
public interface DirectoryListener {

	void fileAdded(FileAddedEvent event);

	void fileRemoved(FileRemovedEvent event);

	void fileModified(FileModifiedEvent event);
}
