/*
 * Serializable status bean with an int progress and a failure flag, which start as zero and false.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;

/**
 * Progress (0-100) of the allergen re-marking of Et texts.
 */
public class AllergenSyncStatusBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The setter does not clamp, so a value of 150 or -1 is stored as given.
	 */
	private int progress;

	private boolean syncFailed;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean getSyncFailed() {
		return syncFailed;
	}

	public void setSyncFailed(boolean syncFailed) {
		this.syncFailed = syncFailed;
	}
}
