/*
 * Converts scale User data into Vendor entities for the generic batch writer. convertFromProxy
 * stores the wrappers that the vendor service produces. The inherited write logic then works on
 * those wrappers through the service returned by getDataService.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.Vendor;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.User;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.VendorService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

/**
 * Batch writer for entity Vendor.
 */
public class VendorBatchWriter extends AbstractGenericBatchWriter<Vendor, User> implements BatchWriter {

	@Resource
	private VendorService vendorService;

	@Override
	protected ScaleDataService<Vendor, String, User> getDataService() {
		return vendorService;
	}

	/**
	 * Parse Data object and convert it to entity wrapper list respectively.
	 */
	@Override
	public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo, List<Object> retrieveArgs) {
		setEntityWrapperList(vendorService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
		// The count equals the number of wrappers; for example, 5 converted users return 5.
		return getEntityWrapperList().size();
	}

}
