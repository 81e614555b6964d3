/*
 * Watches one file, or the newest file in a directory that matches a wildcard name, through a
 * java.nio WatchService. Each create or modify event that shows a changed timestamp notifies
 * observers with a running count. The constructor records the starting modification time and
 * registers the directory. run then loops on the service until close shuts it down. ignoreNext
 * suppresses the next notification that would otherwise fire.
 */
package com.mt.mtstar.task.filewatcher.local;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Arrays;
import java.util.Collection;
import java.util.Observable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过WatchService监听文件（或目录下匹配通配符的最新文件）的创建和修改，变化时通知观察者
 */
public class FileChangeNotifier extends Observable implements Runnable, Closeable {

	private static final Logger logger = LoggerFactory.getLogger(FileChangeNotifier.class);

	/**
	 * Built in the field initializer, so the constructor throws IOException if the default file
	 * system cannot supply a watch service.
	 */
	private final WatchService watcher = FileSystems.getDefault().newWatchService();
	private final Path path;
	private final File toWatch;
	/**
	 * Pre-incremented before each notification, so observers receive 1, 2, 3 and so on as the
	 * argument.
	 */
	private Integer count = 0;
	private long lastModi = 0;
	private boolean ignoreNext = false;
	private boolean useWildcard = false;
	private String fileName;

	// 可以带*号
	public FileChangeNotifier(final String filePath) throws IOException {
		if (filePath.contains("*")) {
			useWildcard = true;
			String directoryPath = FilenameUtils.getFullPath(filePath);
			toWatch = new File(directoryPath);
			path = toWatch.toPath();
			fileName = FilenameUtils.getName(filePath);

			// 初始化修改时间
			File[] files = getMatchFile(directoryPath, fileName);
			if (files.length > 0) {
				lastModi = files[0].lastModified();
			}
		} else {
			toWatch = new File(filePath).getAbsoluteFile();
			// WatchService watches directories, so the parent is registered, and run filters out
			// events for sibling files.
			path = toWatch.toPath().getParent();
			lastModi = toWatch.lastModified();
		}

		try {
			this.path.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
		} catch (IOException x) {
			logger.error("Failed to watch " + filePath, x);
			// A failed registration is only logged, and the object is still constructed.
			return;
		}
	}

	private File[] getMatchFile(String directoryPath, String fileName) {
		IOFileFilter wildcardFileFilter = new WildcardFileFilter(fileName);
		IOFileFilter fileFilter = FileFilterUtils.and(FileFilterUtils.fileFileFilter(), wildcardFileFilter);

		// 目录下所有符合条件的文件，并按修改时间降序
		Collection<File> fileList = FileUtils.listFiles(new File(directoryPath), fileFilter, null);
		File[] files = fileList.toArray(new File[fileList.size()]);
		if (files.length > 1) {
			// Newest first, so files[0] is the most recent match.
			Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
		}
		return files;
	}

	@Override
	public void close() throws IOException {
		deleteObservers();
		// Closing makes a blocked take throw ClosedWatchServiceException, which ends run quietly.
		watcher.close();
	}

	@Override
	public void run() {
		while (true) {
			WatchKey key;
			try {
				key = watcher.take();
			} catch (InterruptedException x) {
				logger.error("Error while watch " + toWatch.getAbsolutePath(), x);
				return;
			} catch (ClosedWatchServiceException x) {
				return;
			}

			for (WatchEvent<?> event : key.pollEvents()) {
				WatchEvent.Kind<?> kind = event.kind();
				// OVERFLOW events carry no file name and are skipped.
				if (kind == StandardWatchEventKinds.OVERFLOW) {
					continue;
				}

				WatchEvent<Path> pathEvent = cast(event);
				Path name = pathEvent.context();
				Path child = path.resolve(name);

				if (useWildcard) {
					File currentFile = child.toFile();
					// The directory is listed again on every event, so newly created matches are
					// included.
					File[] files = getMatchFile(path.toFile().getAbsolutePath(), fileName);
					for (int i = 0; i < files.length; i++) {
						if (files[i].getName().equals(currentFile.getName())) {
							// Only a strictly newer timestamp counts, e.g. with lastModi 1000, a
							// match stamped 1500 fires and sets lastModi to 1500, while a later
							// event on a file stamped 1200 is ignored.
							if (lastModi < currentFile.lastModified()) {
								lastModi = currentFile.lastModified();
								if (!doIgnoreNext()) {
									setChanged();
									notifyObservers(++count);
								}
							}
							break;
						}
					}
				} else if (child.equals(toWatch.toPath())) {
					// Any difference counts, including an older timestamp. A second event with an
					// unchanged timestamp, such as a create followed by a modify, fires only once.
					if (lastModi != toWatch.lastModified()) {
						lastModi = toWatch.lastModified();
						if (!doIgnoreNext()) {
							setChanged();
							notifyObservers(++count);
						}
					}
				}
			}
			// Without reset the key is not signalled again, and later events for the directory
			// would never arrive.
			key.reset();
		}
	}

	public void ignoreNext() {
		this.ignoreNext = true;
	}

	/**
	 * Returns the flag and clears it, so each ignoreNext call suppresses one notification.
	 */
	private boolean doIgnoreNext() {
		if (ignoreNext) {
			this.ignoreNext = false;
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	private <T> WatchEvent<T> cast(WatchEvent<?> event) {
		return (WatchEvent<T>) event;
	}

	/**
	 * Updated even when a notification was suppressed.
	 */
	public long getLastModi() {
		return lastModi;
	}

}
