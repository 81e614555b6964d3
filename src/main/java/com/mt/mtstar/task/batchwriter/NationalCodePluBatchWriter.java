/*
 * Batch writer that pairs NationalCodePlu entities with the scale proxy ItemNationalCode type.
 * NationalCodePluService serves as the base class's data service and also does the conversion.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.NationalCodePlu;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ItemNationalCode;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.NationalCodePluService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class NationalCodePluBatchWriter extends
        AbstractGenericBatchWriter<NationalCodePlu, ItemNationalCode> implements
        BatchWriter {

    @Resource
    private NationalCodePluService nationalCodePluService;
	@Override
	protected ScaleDataService<NationalCodePlu, String, 
	ItemNationalCode> getDataService() {
		return nationalCodePluService;
	}
    @Override
	public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo, List<Object> retrieveArgs){
    	
    	// All five arguments, including retrieveArgs as given by the caller, pass unchanged to the
    	// service. Its result replaces the stored wrapper list before the size is returned.
    	setEntityWrapperList(nationalCodePluService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
    	return getEntityWrapperList().size();
	}

}
