/*
 * Builds scale key setting entries. The ImportTransType rows whose remoteDataFlag is ON give
 * scalekey types, and the ScaleKeyRemoteDataConfig rows of those types give Single and Batch
 * entries named RetrieveData.DataSettings.<type>.
 */
package com.mt.mtstar.service.scalekey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.domain.entity.ImportTransType;
import com.mt.mtstar.domain.entity.ScaleKeyRemoteDataConfig;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.jms.ScaleKeyConfigBean;
import com.mt.mtstar.service.system.ImportTransTypeService;

/**
 * The MTScaleKey settings kept in the database: how each remote data type is retrieved.
 */
@Component
public class ScaleKeyConfigManager {

	@Resource
	private ImportTransTypeService importTransTypeService;

	@Resource
	private ScaleKeyRemoteDataConfigService scaleKeyRemoteDataConfigService;

	/**
	 * @return the settings RetrieveData.DataSettings.&lt;type&gt;.Single|Batch of the remote data types
	 */
	public List<ScaleKeyConfigBean> getScaleKeyConfigList() {
		CommonFilter filter = new CommonFilter();
		filter.addExact("remoteDataFlag", OnOffEnum.ON.value());
		// The scalekeyType of each flagged type, duplicates included, becomes a within value of
		// the second query.
		Collection<Object> remoteDataTypes = new ArrayList<Object>();
		for (ImportTransType importTransType : importTransTypeService.list(filter, null)) {
			remoteDataTypes.add(importTransType.getScalekeyType());
		}
		List<ScaleKeyConfigBean> beans = new ArrayList<ScaleKeyConfigBean>();
		filter = new CommonFilter();
		filter.addWithin("scalekeyType", remoteDataTypes);
		for (ScaleKeyRemoteDataConfig config : scaleKeyRemoteDataConfigService.list(filter, null)) {
			String prefix = "RetrieveData.DataSettings." + config.getScalekeyType();
			// A null flag adds no entry, so that setting is left out rather than sent as false,
			// and any value but ON gives "false". Example: type X with single ON and batch null
			// yields only RetrieveData.DataSettings.X.Single = "true".
			if (config.getIsSingleRetrieve() != null) {
				beans.add(new ScaleKeyConfigBean(prefix + ".Single",
						String.valueOf(OnOffEnum.ON.value().equals(config.getIsSingleRetrieve()))));
			}
			if (config.getIsBatchRetrieve() != null) {
				beans.add(new ScaleKeyConfigBean(prefix + ".Batch",
						String.valueOf(OnOffEnum.ON.value().equals(config.getIsBatchRetrieve()))));
			}
		}
		return beans;
	}
}
