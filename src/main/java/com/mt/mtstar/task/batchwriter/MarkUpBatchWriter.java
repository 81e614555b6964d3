/*
 * Hands scale proxy MarkUp data to MarkUpService for conversion and exposes the same service to
 * AbstractGenericBatchWriter through getDataService.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.MarkUp;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.MarkUpService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class MarkUpBatchWriter extends
        AbstractGenericBatchWriter<MarkUp, com.mt.mtstar.domain.scaleproxy.MarkUp> implements
        BatchWriter {
    @Resource
    private MarkUpService markUpService;
    
	@Override
	protected ScaleDataService<MarkUp, String, com.mt.mtstar.domain.scaleproxy.MarkUp> 
	getDataService() {
		return markUpService;
	}
    
    @Override
	public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo,
			List<Object> retrieveArgs) {
    	// The returned count is the size of the list just stored as the writer's entity wrapper
    	// list.
    	setEntityWrapperList(markUpService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
    	return getEntityWrapperList().size();
	}
}
