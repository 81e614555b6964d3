/*
 * Writes customer data: CustomerService converts the proxy data into wrappers held by the base
 * class, and it also acts as the data service for each inherited persistence call.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.Customer;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.CustomerService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class CustomerBatchWriter 
extends AbstractGenericBatchWriter<Customer, com.mt.mtstar.domain.scaleproxy.Customer>
implements BatchWriter {
	@Resource
	private CustomerService customerService;
	
	@Override
	protected ScaleDataService<Customer, String, com.mt.mtstar.domain.scaleproxy.Customer> getDataService() {
		return customerService;
	}
	
	@Override
	public int convertFromProxy(Data proxyData, Date updateDatetime, int destFolderNo, int mainFolderNo, List<Object> retrieveArgs) {
		// Overwrites the held list; the count returned includes wrappers flagged deleted, unlike
		// the count batchCreate reports later.
		setEntityWrapperList(customerService.convertFromProxy(proxyData, updateDatetime, destFolderNo, mainFolderNo, retrieveArgs));
		return getEntityWrapperList().size();
	}
}
