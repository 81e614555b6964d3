/*
 * Spring component for Customer entities that adds the two conversions to and from the scale-proxy
 * Customer type to the inherited scale-data service. Both methods create a new CustomerConverter
 * on each call and return its result directly, so all mapping between the two types lives in that
 * converter.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.Customer;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.CustomerConverter;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.service.AbstractScaleDataService;

@Component
public class CustomerService extends AbstractScaleDataService<Customer, com.mt.mtstar.domain.scaleproxy.Customer> {

	@Override
	public List<EntityWrapperBean<Customer>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		// Folder numbers, update time and args reach the converter unchanged.
		return new CustomerConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new CustomerConverter().convertToProxy(entities);
	}
}
