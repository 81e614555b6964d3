/*
 * Replays a transmission starting from its failed items, then moves forward through the full
 * content list once an item succeeds. index holds the full-list position last returned, and
 * failedIndex the position in the failed list.
 */
package com.mt.mtstar.task.group.scaletrans;

import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.domain.business.ContentInfoDto;

import java.util.List;

/**
 * Content Iterator for retry.
 */
public class RetryContentIterator implements ContentIterator {
	
	private int index = -1;
	
	private int failedIndex = -1;
	
	private List<ContentInfoDto> contentList;
	
	private List<ContentInfoDto> failedContentList;	
	
	

	public RetryContentIterator(List<ContentInfoDto> contentList,
			List<ContentInfoDto> failedContentList) {
		this.contentList = contentList;
		this.failedContentList = failedContentList;
	}

	@Override
	public ContentInfoDto first() {
		if (failedContentList.isEmpty()) return null;
		failedIndex = 0;		
		ContentInfoDto c = failedContentList.get(failedIndex);
		index = c.getIndex();
		return c;
	}

	@Override
	public ContentInfoDto next(Integer result, boolean isEmptyTargetScales) {
		// Example: failed items sit at indexes 2 and 5. If item 2 fails, item 5 is returned next.
		// If item 2 succeeds, full-list item 3 follows.
		if (TaskResultEnum.FAILED.value().equals(result)
				|| (isEmptyTargetScales && TaskResultEnum.SUCCESSFUL.value()
						.equals(result))) {
			failedIndex++;
			while (failedContentList.size() > failedIndex) {
				ContentInfoDto c = failedContentList.get(failedIndex);
				if (c.getIndex() > index) {
					index = c.getIndex();
					return c;
				}
				failedIndex++;
			}
			return null;
		}

		index++;
		if (contentList.size() > index) {
			return contentList.get(index);
		}
		return null;
	}
}
