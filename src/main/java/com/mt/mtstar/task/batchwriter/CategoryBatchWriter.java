/*
 * Writes category data: CategoryService converts the proxy data into wrappers that the base class
 * keeps, and the same service then performs the inherited database writes, deletes and merges.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.Category;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.CategoryService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class CategoryBatchWriter 
extends AbstractGenericBatchWriter<Category, com.mt.mtstar.domain.scaleproxy.Category>
implements BatchWriter {
	@Resource
	private CategoryService categoryService;
	
	@Override
	protected ScaleDataService<Category, String, com.mt.mtstar.domain.scaleproxy.Category> getDataService() {
		return categoryService;
	}
	
	@Override
	public int convertFromProxy(Data proxyData, Date updateDatetime, int destFolderNo, int mainFolderNo, List<Object> retrieveArgs) {
		// Replaces any earlier wrappers and returns how many were converted, deleted ones
		// included, which can differ from what batchCreate later reports.
		setEntityWrapperList(categoryService.convertFromProxy(proxyData, updateDatetime, destFolderNo, mainFolderNo, retrieveArgs));
		return getEntityWrapperList().size();
	}
}
