/*
 * Declares one call that syncs the given scale IDs, with a flag that marks deletion.
 */
package com.mt.mtstar.task.group.scaletrans;

import java.util.List;

public interface ScalesSyncToScaleKeyManager {

	void sync(List<String> scaleIdList, boolean isDelete) throws Throwable;

}
