/*
 * Steps through transmission content items, choosing each next item from the previous item's
 * result.
 */
package com.mt.mtstar.task.group.scaletrans;

import com.mt.mtstar.domain.business.ContentInfoDto;

public interface ContentIterator {
	ContentInfoDto first();
	ContentInfoDto next(Integer result, boolean isEmptyTargetScales);
}
