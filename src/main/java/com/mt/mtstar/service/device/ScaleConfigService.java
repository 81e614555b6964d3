/*
 * Stores scale configuration values per folder and scale type. The two update methods write a
 * server IP and port pair for each given scale type through setConfigValue, which updates the
 * matching rows in folder 0 and inserts a row when none matched. listByFolder filters by folder
 * and, optionally, by scale type, and the converter pair exchanges rows with scale proxy Data.
 */
package com.mt.mtstar.service.device;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.ScaleConfig;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.scaleproxy.ConfigValue;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.ScaleConfigConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

@Component
public class ScaleConfigService extends AbstractScaleDataService<ScaleConfig, ConfigValue> {

	/**
	 * A bulk HQL delete of every config row of one scale type in the given folder, whatever its
	 * name.
	 */
	public void deleteByScaleType(int folderNo, String scaleTypeId) {
		getSession()
				.createQuery("delete from " + ScaleConfig.class.getName()
						+ " e where e.folderNo = :folderNo and e.scaleTypeInfo = :scaleType")
				.setParameter("folderNo", folderNo).setParameter("scaleType", scaleTypeId).executeUpdate();
	}

	/**
	 * Points the scales of the types at this server's remote data (retrieve) service.
	 */
	public void updateRemoteDataConfig(String ip, String port, Set<String> scaleTypeIds) {
		// An empty set writes nothing; each type gets both the IP and port entries.
		for (String scaleTypeId : scaleTypeIds) {
			setConfigValue(scaleTypeId, "Data.ServerIP", ip);
			setConfigValue(scaleTypeId, "Data.ServerPort", port);
		}
	}

	/**
	 * Points the scales of the types at this server's transaction log service.
	 */
	public void updateTransactionLogConfig(String ip, String port, Set<String> scaleTypeIds) {
		// Same pattern as updateRemoteDataConfig, using the Tlog entry names.
		for (String scaleTypeId : scaleTypeIds) {
			setConfigValue(scaleTypeId, "Tlog.ServerIP", ip);
			setConfigValue(scaleTypeId, "Tlog.ServerPort", port);
		}
	}

	/**
	 * Sets a config value of the scale type in the default folder, adding the row when missing.
	 */
	private void setConfigValue(String scaleTypeId, String configName, String configValue) {
		Date now = new Date();
		// Update first: every matching row in folder 0 gets the value, so a duplicated name is
		// updated in all its rows.
		int updated = getSession()
				.createQuery("update " + ScaleConfig.class.getName() + " e set e.configValue = :value, e.mDatetime = :now"
						+ " where e.folderNo = 0 and e.scaleTypeInfo = :scaleType and e.configName = :name")
				.setParameter("value", configValue).setParameter("now", now).setParameter("scaleType", scaleTypeId)
				.setParameter("name", configName).executeUpdate();
		// Zero rows updated means the name is missing for this type, so a row is inserted in the
		// same folder 0 the update searched, keeping a second call an update.
		if (updated == 0) {
			ScaleConfig config = new ScaleConfig();
			config.setId(UUID.randomUUID().toString());
			config.setFolderNo(0);
			config.setScaleTypeInfo(scaleTypeId);
			config.setConfigName(configName);
			config.setConfigValue(configValue);
			config.setcDatetime(now);
			config.setmDatetime(now);
			config.setcLocation(SystemConfigSettings.getInstance().getSystemMode());
			// A new row gets the same location and time for creation and modification.
			config.setmLocation(config.getcLocation());
			getSession().save(config);
		}
	}

	@Override
	public List<EntityWrapperBean<ScaleConfig>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		return new ScaleConfigConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new ScaleConfigConverter().convertToProxy(entities);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List listByFolder(int folderNo, String scaleType) {
		// A null scaleType adds no type condition, so every config row of the folder matches.
		CommonFilter filter = new CommonFilter();
		filter.addExact("folderNo", folderNo);
		if (scaleType != null) {
			filter.addExact("scaleTypeInfo", scaleType);
		}
		return list(filter, null);
	}
}
