/*
 * Writes barcode match data: BarcodeMatchService turns the proxy data into entity wrappers that
 * the base class stores, and the same service then receives the inherited batch create, folder
 * delete and merge calls.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.BarcodeMatch;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.device.BarcodeMatchService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class BarcodeMatchBatchWriter 
extends AbstractGenericBatchWriter<BarcodeMatch, com.mt.mtstar.domain.scaleproxy.BarcodeMatch>
implements BatchWriter {
	@Resource
	private BarcodeMatchService barcodeMatchService;
	
	@Override
	protected ScaleDataService<BarcodeMatch, String, com.mt.mtstar.domain.scaleproxy.BarcodeMatch> getDataService() {
		return barcodeMatchService;
	}
	
	@Override
	public int convertFromProxy(Data proxyData, Date updateDatetime, int destFolderNo, int mainFolderNo, List<Object> retrieveArgs) {
		// Replaces the previous wrappers; the returned size counts every converted wrapper,
		// whereas batchCreate later skips the deleted ones in its count.
		setEntityWrapperList(barcodeMatchService.convertFromProxy(proxyData, updateDatetime, destFolderNo, mainFolderNo, retrieveArgs));
		return getEntityWrapperList().size();
	}

}
