package com.mt.mtstar.service.device;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.entity.Dept;
import com.mt.mtstar.domain.entity.PluGroup;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.ScaleOnlineLog;
import com.mt.mtstar.domain.entity.TransExecScale;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.filter.ScaleFilter;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.BoothConverter;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.service.AbstractScaleDataService;

/**
 * Scales. Rows of other tables that refer to a scale are deleted with it; transaction logs only lose the link.
 */
@Component
public class ScaleService extends AbstractScaleDataService<Scale, com.mt.mtstar.domain.scaleproxy.Scale> {

	@Resource
	private ScaleOnlineLogService scaleOnlineLogService;

	/**
	 * Marks the scales deleted (or not).
	 */
	public void updateDeleteByFolder(List<String> ids, boolean deleted) {
		// mDatetime is stamped so that clean counts the reserve days from the time the flag
		// changed.
		update(Arrays.asList(new UpdateFieldInfoDto("deleteFlag", flag(deleted), FilterFieldInfoDto.TYPE_SHORT),
				new UpdateFieldInfoDto("mDatetime", new Date(), FilterFieldInfoDto.TYPE_DATE)), ids);
	}

	/**
	 * Saves the scales without their dept and PLU group links: ScaleBatchWriter creates the depts and groups that do not
	 * exist yet afterwards, and saves the links through updateDept/updateGroup.
	 */
	@Override
	public void batchCreate(Collection<Scale> scales) {
		// Scales are saved one at a time, because each scale's original sets must be put back
		// before the next one.
		for (Scale scale : scales) {
			Set<Dept> depts = scale.getDepts();
			Set<PluGroup> groups = scale.getPluGroups();
			scale.setDepts(new HashSet<Dept>());
			scale.setPluGroups(new HashSet<PluGroup>());
			// The empty sets keep the insert from linking depts and groups that may not exist yet.
			super.batchCreate(Collections.singletonList(scale));
			// The sets are restored so the caller can still pass them to updateDept and
			// updateGroup.
			scale.setDepts(depts);
			scale.setPluGroups(groups);
		}
	}

	/**
	 * Saves the dept links of the scales.
	 */
	public void updateDept(List<Scale> scales) {
		for (Scale scale : scales) {
			// A scale whose id is not stored is skipped without error.
			Scale saved = getSession().get(Scale.class, scale.getId());
			if (saved != null) {
				// The links are replaced as a whole, so an empty set removes all of them.
				saved.getDepts().clear();
				for (Dept dept : scale.getDepts()) {
					// load gives a reference without reading the dept; an id without a row fails
					// only when the reference is used or flushed.
					saved.getDepts().add(getSession().load(Dept.class, dept.getId()));
				}
			}
		}
	}

	/**
	 * Saves the PLU group links of the scales.
	 */
	public void updateGroup(List<Scale> scales) {
		for (Scale scale : scales) {
			Scale saved = getSession().get(Scale.class, scale.getId());
			if (saved != null) {
				saved.getPluGroups().clear();
				for (PluGroup group : scale.getPluGroups()) {
					saved.getPluGroups().add(getSession().load(PluGroup.class, group.getId()));
				}
			}
		}
	}

	/**
	 * Saves the result of an online check on the scales together with the online logs it produced.
	 */
	public void updateStatus(List<Scale> scales, List<ScaleOnlineLog> logs) {
		for (Scale scale : scales) {
			// Each scale is updated on its own, because its values differ.
			update(Arrays.asList(new UpdateFieldInfoDto("monitorFlag", scale.getMonitorFlag(), FilterFieldInfoDto.TYPE_SHORT),
					new UpdateFieldInfoDto("onlineStatus", scale.getOnlineStatus(), FilterFieldInfoDto.TYPE_INTEGER),
					new UpdateFieldInfoDto("checkDatetime", scale.getCheckDatetime(), FilterFieldInfoDto.TYPE_DATE),
					new UpdateFieldInfoDto("lastLogonTime", scale.getLastLogonTime(), FilterFieldInfoDto.TYPE_DATE),
					new UpdateFieldInfoDto("lastLogoffTime", scale.getLastLogoffTime(), FilterFieldInfoDto.TYPE_DATE)),
					Collections.singletonList(scale.getId()));
		}
		// The logs are saved only after every scale's status is written.
		scaleOnlineLogService.batchCreate(logs);
	}

	/**
	 * Enables or disables the transmission to the scales.
	 */
	public void updateTransmit(List<String> ids, boolean isTransmit) {
		update(Collections.singletonList(new UpdateFieldInfoDto("isTransmit", flag(isTransmit), FilterFieldInfoDto.TYPE_SHORT)), ids);
	}

	/**
	 * Saves the use information (capacities, versions, counts) read from the scales.
	 */
	public void updateUseInfo(List<Scale> scales) {
		for (Scale scale : scales) {
			update(Arrays.asList(new UpdateFieldInfoDto("getInfoDatetime", scale.getGetInfoDatetime(), FilterFieldInfoDto.TYPE_DATE),
					new UpdateFieldInfoDto("mac", scale.getMac(), FilterFieldInfoDto.TYPE_STRING),
					new UpdateFieldInfoDto("printLen", scale.getPrintLen(), FilterFieldInfoDto.TYPE_INTEGER),
					new UpdateFieldInfoDto("softVersion", scale.getSoftVersion(), FilterFieldInfoDto.TYPE_STRING),
					new UpdateFieldInfoDto("usedPluCount", scale.getUsedPluCount(), FilterFieldInfoDto.TYPE_INTEGER),
					new UpdateFieldInfoDto("usedEtCount", scale.getUsedEtCount(), FilterFieldInfoDto.TYPE_INTEGER),
					new UpdateFieldInfoDto("pluCapacity", scale.getPluCapacity(), FilterFieldInfoDto.TYPE_INTEGER),
					new UpdateFieldInfoDto("etCapacity", scale.getEtCapacity(), FilterFieldInfoDto.TYPE_INTEGER),
					new UpdateFieldInfoDto("presetkeyImageMissed", scale.getPresetkeyImageMissed(), FilterFieldInfoDto.TYPE_STRING)),
					Collections.singletonList(scale.getId()));
		}
	}

	/**
	 * Purges the scales marked deleted before the reserve days.
	 */
	public void clean() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("on", OnOffEnum.ON.value());
		params.put("before", getCleanBefore());
		// Deleted scales with no m_datetime are purged whatever their age.
		deleteRows(getTableName(), "delete_flag = :on and (m_datetime is null or m_datetime < :before)", params);
	}

	/**
	 * Transaction logs only lose the link to the deleted scales.
	 */
	@Override
	protected void deleteRows(String table, String condition, Map<String, Object> params) {
		// This must run before the delete, since afterwards the subquery would find no scales. The
		// subquery aliases the table as d, so the condition must use bare columns or d.
		executeSql("update t_transaction_log set scale_id = null where scale_id in (select id from " + table + " d where "
				+ condition + ")", params);
		deleteWhere(table, condition, params);
	}

	/**
	 * With a failed trans exec id, only the scales whose transmission of that content did not succeed.
	 */
	@Override
	protected void appendFilter(DataFilter filter, StringBuilder where, Map<String, Object> params) {
		super.appendFilter(filter, where, params);
		if (filter instanceof ScaleFilter && ((ScaleFilter) filter).getFailedTransExecId() != null) {
			ScaleFilter scaleFilter = (ScaleFilter) filter;
			// A null result counts as not successful, like a failed one.
			and(where, "exists (select 1 from " + TransExecScale.class.getName() + " x where x.scale = " + ALIAS
					+ " and x.transExec.id = :failedTransExecId and x.contentIndex = :contentIndex"
					+ " and (x.result is null or x.result <> :successful))");
			params.put("failedTransExecId", scaleFilter.getFailedTransExecId());
			params.put("contentIndex", scaleFilter.getContentIndex());
			params.put("successful", TaskResultEnum.SUCCESSFUL.value());
		}
	}

	private static Short flag(boolean on) {
		return on ? OnOffEnum.ON.value() : OnOffEnum.OFF.value();
	}

	@Override
	public List<EntityWrapperBean<Scale>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		// Scales convert through BoothConverter.
		return new BoothConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new BoothConverter().convertToProxy(entities);
	}
}
