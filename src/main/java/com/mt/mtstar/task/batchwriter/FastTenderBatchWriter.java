/*
 * Batch writer for FastTender entities that hands conversion from the scale proxy FastTender type
 * to FastTenderService. getDataService also returns that service for the generic base class.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.FastTender;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.FastTenderService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class FastTenderBatchWriter extends
        AbstractGenericBatchWriter<FastTender, com.mt.mtstar.domain.scaleproxy.FastTender> implements
        BatchWriter {

    @Resource
    private FastTenderService fastTenderService;
	@Override
	protected ScaleDataService<FastTender, String, com.mt.mtstar.domain.scaleproxy.FastTender> 
	getDataService() {
		return fastTenderService;
	}
    
    @Override
	public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo,
			List<Object> retrieveArgs){
    	// The converted wrappers replace the writer's stored list, and their count is the return
    	// value.
    	setEntityWrapperList(fastTenderService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
    	return getEntityWrapperList().size();
		
	}

}
