/*
 * Batch writer for HeadingFoot records that delegates both the data service lookup and the proxy
 * conversion to HeadingFootService.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.HeadingFoot;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.device.HeadingFootService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class HeadingFootBatchWriter extends
        AbstractGenericBatchWriter<HeadingFoot, com.mt.mtstar.domain.scaleproxy.HeadingFoot> implements
        BatchWriter {

    @Resource
    private HeadingFootService headingFootService;
	@Override
	protected ScaleDataService<HeadingFoot, String, com.mt.mtstar.domain.scaleproxy.HeadingFoot> 
	getDataService() {
		return headingFootService;
	}
    
    @Override
	public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo,
			List<Object> retrieveArgs){
    	// Stores the service's wrapper list for the base class and returns how many wrappers it
    	// holds, which is zero when the proxy data yields none.
    	setEntityWrapperList(headingFootService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
    	return getEntityWrapperList().size();
		
	}

}
