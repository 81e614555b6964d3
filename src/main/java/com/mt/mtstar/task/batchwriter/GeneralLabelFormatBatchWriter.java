/*
 * Connects GeneralLabelFormatService to the generic batch writer. getDataService returns the
 * service for the base class, and convertFromProxy uses it to turn scale proxy GeneralLabelFormat
 * data into wrapped entities.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.GeneralLabelFormat;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.device.GeneralLabelFormatService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class GeneralLabelFormatBatchWriter extends
        AbstractGenericBatchWriter<GeneralLabelFormat, com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat> implements
        BatchWriter {

    @Resource
    private GeneralLabelFormatService generalLabelFormatService;
	@Override
	protected ScaleDataService<GeneralLabelFormat, String, 
	com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat> getDataService() {
		return generalLabelFormatService;
	}
    
    @Override
	public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo,
			List<Object> retrieveArgs){
    	// Whatever list the service returns becomes the writer's stored list, replacing any
    	// previous one, and the method reports its size.
    	setEntityWrapperList(generalLabelFormatService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
    	return getEntityWrapperList().size();
		
	}

}
