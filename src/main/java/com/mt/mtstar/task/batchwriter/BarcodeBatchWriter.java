/*
 * Writes barcode data: BarcodeService converts the proxy data into wrappers kept by the base
 * class, and it also serves as the data service for every inherited database write, delete and
 * merge.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.Barcode;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.BarcodeService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class BarcodeBatchWriter 
extends AbstractGenericBatchWriter<Barcode, com.mt.mtstar.domain.scaleproxy.Barcode>
implements BatchWriter {
	@Resource
	private BarcodeService barcodeService;
	
	@Override
	protected ScaleDataService<Barcode, String, com.mt.mtstar.domain.scaleproxy.Barcode> getDataService() {
		return barcodeService;
	}
	
	@Override
	public int convertFromProxy(Data proxyData, Date updateDatetime, int destFolderNo, int mainFolderNo, List<Object> retrieveArgs) {
		// Each call replaces the held list, and its size, deleted wrappers included, is the
		// returned count.
		setEntityWrapperList(barcodeService.convertFromProxy(proxyData, updateDatetime, destFolderNo, mainFolderNo, retrieveArgs));
		return getEntityWrapperList().size();
	}
}
