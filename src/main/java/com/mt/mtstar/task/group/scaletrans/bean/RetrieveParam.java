/*
 * Carries the content being retrieved and a clear flag. The flag is a boxed Short, so it is null
 * until set.
 */
package com.mt.mtstar.task.group.scaletrans.bean;

import com.mt.mtstar.domain.business.ContentInfoDto;

public class RetrieveParam {

	private ContentInfoDto currentContent;
	private Short isClear;
	
	public ContentInfoDto getCurrentContent() {
		return currentContent;
	}
	public void setCurrentContent(ContentInfoDto currentContent) {
		this.currentContent = currentContent;
	}
	public Short getIsClear() {
		return isClear;
	}
	public void setIsClear(Short isClear) {
		this.isClear = isClear;
	}
}
