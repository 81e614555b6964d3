package com.github.drapostolos.rdp4j.spi;

import java.io.IOException;

/**
 * STAND-IN for rdp4j's FileElement (com.github.drapostolos:rdp4j is not served here): a file of a polled directory.
 */
public interface FileElement {

	String getName();

	long lastModified() throws IOException;
}
