package com.github.drapostolos.rdp4j;

import com.github.drapostolos.rdp4j.spi.FileElement;
import com.github.drapostolos.rdp4j.spi.PolledDirectory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * STAND-IN for rdp4j's DirectoryPoller (com.github.drapostolos:rdp4j is not served here), with the members the file
 * watchers call. One thread lists the polled directories every interval and compares each listing with the previous
 * one by file name and last-modified time: the first listing goes to the InitialContentListeners, later ones report
 * added, modified and removed files. A listing that fails (exception) is skipped and the previous one kept.
 */
public class DirectoryPoller {

	private final static Logger logger = LoggerFactory.getLogger(DirectoryPoller.class);

	private final List<PolledDirectory> directories;
	private final List<DirectoryListener> listeners;
	private final Map<PolledDirectory, Map<String, Long>> lastListings = new HashMap<PolledDirectory, Map<String, Long>>();
	private final ScheduledExecutorService executor;

	public static DirectoryPollerBuilder newBuilder() {
		return new DirectoryPollerBuilder();
	}

	DirectoryPoller(List<PolledDirectory> directories, List<DirectoryListener> listeners, long intervalMillis) {
		this.directories = directories;
		this.listeners = listeners;
		executor = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread thread = new Thread(r, "DirectoryPoller");
			thread.setDaemon(true);
			return thread;
		});
		executor.scheduleWithFixedDelay(this::poll, 0L, intervalMillis, TimeUnit.MILLISECONDS);
	}

	public void stop() {
		executor.shutdownNow();
	}

	private void poll() {
		for (PolledDirectory directory : directories) {
			Map<String, FileElement> files = new LinkedHashMap<String, FileElement>();
			Map<String, Long> listing = new HashMap<String, Long>();
			try {
				for (FileElement file : directory.listFiles()) {
					files.put(file.getName(), file);
					listing.put(file.getName(), file.lastModified());
				}
			} catch (Exception e) {
				logger.warn("Listing of a polled directory failed: " + e);
				continue;
			}
			Map<String, Long> previous = lastListings.put(directory, listing);
			try {
				if (previous == null) {
					InitialContentEvent event = new InitialContentEvent(new LinkedHashSet<FileElement>(files.values()));
					for (DirectoryListener listener : listeners) {
						if (listener instanceof InitialContentListener) {
							((InitialContentListener) listener).initialContent(event);
						}
					}
					continue;
				}
				for (Map.Entry<String, FileElement> file : files.entrySet()) {
					Long before = previous.get(file.getKey());
					for (DirectoryListener listener : listeners) {
						if (before == null) {
							listener.fileAdded(new FileAddedEvent(file.getValue()));
						} else if (!before.equals(listing.get(file.getKey()))) {
							listener.fileModified(new FileModifiedEvent(file.getValue()));
						}
					}
				}
				for (String name : previous.keySet()) {
					if (!listing.containsKey(name)) {
						for (DirectoryListener listener : listeners) {
							// Each removal event carries no file here, unlike rdp4j, whose
							// FileRemovedEvent names the removed file.
							listener.fileRemoved(new FileRemovedEvent());
						}
					}
				}
			} catch (RuntimeException e) {
				logger.error("Exception in a directory listener.", e);
			}
		}
	}
}
