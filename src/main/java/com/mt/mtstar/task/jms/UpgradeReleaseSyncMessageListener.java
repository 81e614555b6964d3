/*
 * Calls NewReleaseDownloader.downloadNewVersion for every message received, whatever its type or
 * content.
 */
package com.mt.mtstar.task.jms;

import com.mt.mtstar.upgrade.NewReleaseDownloader;

import javax.annotation.Resource;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles upgrade release sync messages by starting the release downloader.
 * 
 *
 */
public class UpgradeReleaseSyncMessageListener implements MessageListener {

	// SLF4J Logger instance
	private static final Logger logger = LoggerFactory.getLogger(UpgradeReleaseSyncMessageListener.class);

	@Resource
	private NewReleaseDownloader downloader;

	/* (non-Javadoc)
	 * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
	 */
	@Override
	public void onMessage(Message message) {
		
		logger.info("Received upgrade release sync message. Starting downloader.");
		try {
			downloader.downloadNewVersion();
		} catch(Exception ex) {
			// Errors are logged and not rethrown, so a failed download trigger does not reach the
			// JMS provider.
			logger.error("Exception while triggering release downloader.", ex);
		}
	}
}
