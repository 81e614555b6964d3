/*
 * Writes discount data: DiscountService converts the proxy data into wrappers that the base class
 * holds, and the same service then receives the inherited create, delete and merge operations.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.Discount;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.DiscountService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class DiscountBatchWriter 
extends AbstractGenericBatchWriter<Discount, com.mt.mtstar.domain.scaleproxy.Discount>
implements BatchWriter {
	@Resource
	private DiscountService discountService;
	
	@Override
	protected ScaleDataService<Discount, String, com.mt.mtstar.domain.scaleproxy.Discount> getDataService() {
		return discountService;
	}
	
	@Override
	public int convertFromProxy(Data proxyData, Date updateDatetime, int destFolderNo, int mainFolderNo, List<Object> retrieveArgs) {
		// Replaces the previous wrapper list and returns its size, which counts wrappers flagged
		// deleted that batchCreate excludes.
		setEntityWrapperList(discountService.convertFromProxy(proxyData, updateDatetime, destFolderNo, mainFolderNo, retrieveArgs));
		return getEntityWrapperList().size();
	}
}
