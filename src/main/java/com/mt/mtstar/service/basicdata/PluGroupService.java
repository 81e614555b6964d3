/*
 * Spring component for PLU groups, paired with the ItemGroup proxy type. Conversions with scale
 * proxy Data delegate to PluGroupConverter, and row deletion is routed through deleteWhere.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.PluGroup;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ItemGroup;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.PluGroupConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

/**
 * Deleted PLU groups leave the scales they were linked to (t_scale_plu_group).
 */
@Component
public class PluGroupService extends AbstractScaleDataService<PluGroup, ItemGroup> {

	/**
	 * Overrides the base deletion hook so that the table, condition and parameters are handed
	 * unchanged to deleteWhere.
	 */
	@Override
	protected void deleteRows(String table, String condition, Map<String, Object> params) {
		deleteWhere(table, condition, params);
	}

	@Override
	public List<EntityWrapperBean<PluGroup>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		// A new converter per call; all arguments are forwarded as given.
		return new PluGroupConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new PluGroupConverter().convertToProxy(entities);
	}
}
