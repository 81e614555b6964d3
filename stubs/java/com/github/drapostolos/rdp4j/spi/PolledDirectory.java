package com.github.drapostolos.rdp4j.spi;

import java.io.IOException;
import java.util.Set;

/**
 * STAND-IN for rdp4j's PolledDirectory (com.github.drapostolos:rdp4j is not served here): lists the files the
 * poller compares from one poll to the next.
 */
public interface PolledDirectory {

	Set<FileElement> listFiles() throws IOException;
}
