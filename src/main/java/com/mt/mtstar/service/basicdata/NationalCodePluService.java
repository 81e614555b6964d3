/*
 * Spring component for national-code PLU entities, paired with the ItemNationalCode proxy type;
 * both conversions between entities and scale proxy Data delegate to NationalCodePluConverter.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.NationalCodePlu;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ItemNationalCode;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.NationalCodePluConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

@Component
public class NationalCodePluService extends AbstractScaleDataService<NationalCodePlu, ItemNationalCode> {

	@Override
	public List<EntityWrapperBean<NationalCodePlu>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		// The update time, destination and main folder numbers and the extra args reach the
		// converter unchanged.
		return new NationalCodePluConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		// A new converter is created here too, so neither direction keeps converter state in this
		// bean.
		return new NationalCodePluConverter().convertToProxy(entities);
	}
}
