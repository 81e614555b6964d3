/*
 * Writes advertisement data by converting proxy data through AdvertisementService, keeping the
 * resulting wrappers in the base class, and sending every persistence call back to the same
 * service. Its count is the number of wrappers converted.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.Advertisement;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.device.AdvertisementService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class AdvertisementBatchWriter 
extends AbstractGenericBatchWriter<Advertisement, com.mt.mtstar.domain.scaleproxy.Advertisement>
implements BatchWriter {
	@Resource
	private AdvertisementService advertisementService;
	
	@Override
	protected ScaleDataService<Advertisement, String, com.mt.mtstar.domain.scaleproxy.Advertisement> getDataService() {
		return advertisementService;
	}
	
	@Override
	public int convertFromProxy(Data proxyData, Date updateDatetime, int destFolderNo, int mainFolderNo, List<Object> retrieveArgs) {
		// Replaces any wrappers left from an earlier conversion; the returned size counts deleted
		// wrappers too, unlike batchCreate.
		setEntityWrapperList(advertisementService.convertFromProxy(proxyData, updateDatetime, destFolderNo, mainFolderNo, retrieveArgs));
		return getEntityWrapperList().size();
	}
	
}
