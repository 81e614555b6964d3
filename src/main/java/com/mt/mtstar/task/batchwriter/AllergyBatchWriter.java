/*
 * Writes allergy data: AllergyService converts the proxy data into wrappers that the base class
 * holds, and the same service performs every later database operation, so conversion and writing
 * share one backend.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.Allergy;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.AllergyService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class AllergyBatchWriter 
extends AbstractGenericBatchWriter<Allergy, com.mt.mtstar.domain.scaleproxy.Allergy>
implements BatchWriter {
	@Resource
	private AllergyService allergyService;
	
	@Override
	protected ScaleDataService<Allergy, String, com.mt.mtstar.domain.scaleproxy.Allergy> getDataService() {
		return allergyService;
	}
	
	@Override
	public int convertFromProxy(Data proxyData, Date updateDatetime, int destFolderNo, int mainFolderNo, List<Object> retrieveArgs) {
		// Overwrites the held wrapper list; the size returned includes wrappers flagged deleted.
		setEntityWrapperList(allergyService.convertFromProxy(proxyData, updateDatetime, destFolderNo, mainFolderNo, retrieveArgs));
		return getEntityWrapperList().size();
	}
}
