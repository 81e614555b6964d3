/*
 * Converts scale proxy NutritionInformation data into entity wrappers with
 * NutritionInformationService, the same service getDataService gives the generic base class. The
 * two types share a simple name, so the proxy one is written fully qualified.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.NutritionInformation;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.NutritionInformationService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class NutritionInformationBatchWriter extends AbstractGenericBatchWriter<NutritionInformation, com.mt.mtstar.domain.scaleproxy.NutritionInformation>
        implements BatchWriter {
    @Resource
    private NutritionInformationService nutritionInformationService;
    
	@Override
	protected ScaleDataService<NutritionInformation, String, com.mt.mtstar.domain.scaleproxy.NutritionInformation> 
	getDataService() {
		return nutritionInformationService;
	}
    
    @Override
	public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo,
			List<Object> retrieveArgs){
    	// The stored wrapper list is replaced, not appended to, and its new size is returned.
    	setEntityWrapperList(nutritionInformationService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
    	return getEntityWrapperList().size();
	}

}
