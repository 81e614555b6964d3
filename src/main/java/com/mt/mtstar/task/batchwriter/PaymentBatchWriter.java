/*
 * Maps the scale proxy PaymentMethod type onto Payment entities. PaymentService acts both as the
 * data service for the base class and as the converter.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.Payment;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.PaymentMethod;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.PaymentService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class PaymentBatchWriter extends
        AbstractGenericBatchWriter<Payment, PaymentMethod> implements
        BatchWriter {

    @Resource
    private PaymentService paymentService;
    
	@Override
	protected ScaleDataService<Payment, String, PaymentMethod> 
	getDataService() {
		return paymentService;
	}
    
    @Override
	public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo,
			List<Object> retrieveArgs){
    	// Sets the converted wrappers as the writer's list, replacing any earlier one, and returns
    	// their number.
    	setEntityWrapperList(paymentService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
    	return getEntityWrapperList().size();
		
	}

}
