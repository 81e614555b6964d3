/*
 * Holds one reset flag, false by default, for code in this package only.
 */
package com.mt.mtstar.task.backup;

class RestoreInfo {
	private boolean isReset;

	public boolean getIsReset() {
		return isReset;
	}

	public void setIsReset(boolean isReset) {
		this.isReset = isReset;
	}
}
