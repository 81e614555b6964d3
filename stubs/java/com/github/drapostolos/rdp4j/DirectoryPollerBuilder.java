package com.github.drapostolos.rdp4j;

import com.github.drapostolos.rdp4j.spi.PolledDirectory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for rdp4j's DirectoryPollerBuilder (com.github.drapostolos:rdp4j is not served here).
 */
public class DirectoryPollerBuilder {

	private final List<PolledDirectory> directories = new ArrayList<PolledDirectory>();
	private final List<DirectoryListener> listeners = new ArrayList<DirectoryListener>();
	private long intervalMillis = 1000L;

	DirectoryPollerBuilder() {
	}

	public DirectoryPollerBuilder addPolledDirectory(PolledDirectory directory) {
		directories.add(directory);
		return this;
	}

	/** The listener is also told the initial content when it is an InitialContentListener. */
	public DirectoryPollerBuilder addListener(DirectoryListener listener) {
		listeners.add(listener);
		return this;
	}

	public DirectoryPollerBuilder setPollingInterval(long interval, TimeUnit unit) {
		intervalMillis = unit.toMillis(interval);
		return this;
	}

	/** Starts polling: the first poll (the initial content) runs at once, then one every interval. */
	public DirectoryPoller start() {
		return new DirectoryPoller(new ArrayList<PolledDirectory>(directories), new ArrayList<DirectoryListener>(listeners),
				intervalMillis);
	}
}
