/*
 * Batch writer linking PluGroup entities to the scale proxy ItemGroup type. PluGroupService is
 * used both as the base class's data service and for conversion.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.PluGroup;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ItemGroup;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.PluGroupService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class PluGroupBatchWriter extends
        AbstractGenericBatchWriter<PluGroup, ItemGroup> implements
        BatchWriter {

    @Resource
    private PluGroupService pluGroupService;
	@Override
	protected ScaleDataService<PluGroup, String, ItemGroup> 
	getDataService() {
		return pluGroupService;
	}
	
	@Override
	public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo,
			List<Object> retrieveArgs){
		// The service result becomes the stored wrapper list, and its size is the return value.
		setEntityWrapperList(pluGroupService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
		return getEntityWrapperList().size();
		
	}

}
