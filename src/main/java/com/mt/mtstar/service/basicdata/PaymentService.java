/*
 * Spring component for Payment entities, paired with the PaymentMethod proxy type; both directions
 * of conversion with scale proxy Data delegate to PaymentConverter.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.Payment;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.PaymentMethod;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.PaymentConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

@Component
public class PaymentService extends AbstractScaleDataService<Payment, PaymentMethod> {

	@Override
	public List<EntityWrapperBean<Payment>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		// A new converter per call means this bean holds no converter instance between calls.
		return new PaymentConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new PaymentConverter().convertToProxy(entities);
	}
}
