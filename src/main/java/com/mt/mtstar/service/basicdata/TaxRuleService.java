/*
 * Spring component for TaxRule entities; both conversions with scale proxy Data delegate to a
 * TaxRuleConverter created per call.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.TaxRule;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.TaxRuleConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

/**
 * The proxy type is fully qualified because it shares the simple name TaxRule with the imported
 * entity.
 */
@Component
public class TaxRuleService extends AbstractScaleDataService<TaxRule, com.mt.mtstar.domain.scaleproxy.TaxRule> {

	@Override
	public List<EntityWrapperBean<TaxRule>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		return new TaxRuleConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new TaxRuleConverter().convertToProxy(entities);
	}
}
