/*
 * Walks a content list in order from its first item, and stops early when the previous item failed
 * or succeeded with no target scales.
 */
package com.mt.mtstar.task.group.scaletrans;

import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.domain.business.ContentInfoDto;

import java.util.List;

/**
 * Normal Content iterator.
 */
public class NormalContentIterator implements ContentIterator {
	
	private int index = -1;
	
	private List<ContentInfoDto> contentList;
	
	
	public NormalContentIterator(List<ContentInfoDto> contentList) {
		this.contentList = contentList;
	}

	@Override
	public ContentInfoDto first() {
		if (contentList.isEmpty()) return null;
		index = 0;
		return contentList.get(index);
	}

	@Override
	public ContentInfoDto next(Integer result, boolean isEmptyTargetScales) {
		// Example: with three items, first() returns item 0, and each non-stopping next call
		// returns item 1, then item 2, then null once index reaches 3.
		if (TaskResultEnum.FAILED.value().equals(result)
				|| (isEmptyTargetScales && TaskResultEnum.SUCCESSFUL.value()
						.equals(result))) {
			return null;
		}
		index++;
		if (contentList.size() > index) {
			return contentList.get(index);
		}
		return null;
	}
	
	

}
