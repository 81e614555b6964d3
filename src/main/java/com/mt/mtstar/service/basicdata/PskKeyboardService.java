/*
 * Spring component for preset keyboards, paired with the PresetDefinition proxy type. Conversions
 * with scale proxy Data go through PresetKeyConverter, and row deletion is routed through
 * deleteWhere.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.PskKeyboard;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.PresetDefinition;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.PresetKeyConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

/**
 * A keyboard's pages (t_psk_page) and their keys (t_psk_key) are deleted with it.
 */
@Component
public class PskKeyboardService extends AbstractScaleDataService<PskKeyboard, PresetDefinition> {

	/**
	 * Hands the table, condition and parameters of each delete unchanged to deleteWhere instead of
	 * the base behaviour.
	 */
	@Override
	protected void deleteRows(String table, String condition, Map<String, Object> params) {
		deleteWhere(table, condition, params);
	}

	@Override
	public List<EntityWrapperBean<PskKeyboard>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		// The converter is named after preset keys but handles keyboard entities here; a new one
		// is built on every call.
		return new PresetKeyConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new PresetKeyConverter().convertToProxy(entities);
	}
}
