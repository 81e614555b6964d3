/*
 * Spring component for Vendor entities, paired with the User proxy type; both conversions with
 * scale proxy Data delegate to VendorConverter.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.Vendor;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.User;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.VendorConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

@Component
public class VendorService extends AbstractScaleDataService<Vendor, User> {

	@Override
	public List<EntityWrapperBean<Vendor>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		// A fresh converter is built per call, and every argument is forwarded as given.
		return new VendorConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new VendorConverter().convertToProxy(entities);
	}
}
