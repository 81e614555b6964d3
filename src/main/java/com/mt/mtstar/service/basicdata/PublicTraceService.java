/*
 * Manages public trace records of a folder: besides the converter-based exchange with scale proxy
 * Data, it copies descriptions from trace lot chain links and removes expired traces. Both
 * maintenance methods run one native SQL statement per folder through executeSql, with the current
 * time as a parameter.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.PublicTrace;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.PublicTraceInfo;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.PublicTraceConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

@Component
public class PublicTraceService extends AbstractScaleDataService<PublicTrace, PublicTraceInfo> {

	/**
	 * Gives the folder's traces the description of their trace lot chain link (the newest link of the folder with
	 * the same trace number), stamping the ones that change.
	 */
	public void syncTraceTrain(int folderNo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("folderNo", folderNo);
		params.put("now", new Date());
		// distinct on keeps one chain row per trace number, the first in the order by, so the
		// newest m_datetime wins and rows with a null m_datetime are chosen only when no dated row
		// exists. The is distinct from test is null-safe, so a trace with a null description still
		// gets one, while traces that already match keep their m_datetime.
		executeSql("update t_public_trace t set description = c.description, m_datetime = :now from (select distinct on"
				+ " (trace_no) trace_no, description from t_trace_lot_chain where folder_no = :folderNo"
				+ " order by trace_no, m_datetime desc nulls last) c where t.folder_no = :folderNo"
				+ " and t.trace_no = c.trace_no and t.description is distinct from c.description", params);
	}

	/**
	 * Deletes the folder's traces whose expired date has passed.
	 */
	public void checkExpiredDate(int folderNo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("folderNo", folderNo);
		params.put("now", new Date());
		// A trace with a null expired_date is never deleted, because the comparison with null is
		// not true; one dated yesterday is deleted.
		executeSql("delete from t_public_trace where folder_no = :folderNo and expired_date < :now", params);
	}

	@Override
	public List<EntityWrapperBean<PublicTrace>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		// Forwards all arguments to a new PublicTraceConverter.
		return new PublicTraceConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new PublicTraceConverter().convertToProxy(entities);
	}
}
