/*
 * Counts the rows of a native query that keeps one transmission log detail per scale, task,
 * content type, folder number and transmission type: the one with the latest begin time. count
 * wraps that query in select count(*) and turns each CommonFilter field into a bound condition on
 * the outer rows, naming columns only through COLUMNS.
 */
package com.mt.mtstar.service.log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.hibernate.query.NativeQuery;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.filter.DataFilter;

/**
 * The latest transmission log detail of each scale, task, data content and transmission type (a view over
 * t_task_trans_log_detail and t_task_trans_log), with the fields scaleId, taskId, contentType, folderNo, transType,
 * result and resultDetail.
 */
@Component
@Transactional(readOnly = true)
public class LatestTransLogDetailService {

	/**
	 * distinct on keeps the first row of each key group, so the order by must start with those
	 * same columns; b_datetime desc nulls last then makes that first row the newest begun detail.
	 */
	private final static String LATEST = "select distinct on (d.scale_id, l.task_id, l.content_type, l.folder_no, l.trans_type)"
			+ " d.scale_id, l.task_id, l.content_type, l.folder_no, l.trans_type, d.result, d.result_detail"
			+ " from t_task_trans_log_detail d join t_task_trans_log l on l.id = d.task_trans_log_id"
			+ " order by d.scale_id, l.task_id, l.content_type, l.folder_no, l.trans_type, d.b_datetime desc nulls last";

	/**
	 * These are the field names count accepts, mapped to view columns; only these column names are
	 * ever put into the SQL text.
	 */
	private final static Map<String, String> COLUMNS = new HashMap<String, String>();

	static {
		COLUMNS.put("scaleId", "scale_id");
		COLUMNS.put("taskId", "task_id");
		COLUMNS.put("contentType", "content_type");
		COLUMNS.put("folderNo", "folder_no");
		COLUMNS.put("transType", "trans_type");
		COLUMNS.put("result", "result");
		COLUMNS.put("resultDetail", "result_detail");
	}

	@Resource
	private SessionFactory sessionFactory;

	/**
	 * Counts the latest details that have the filter's exact or within values.
	 */
	public long count(DataFilter filter) {
		StringBuilder sql = new StringBuilder("select count(*) from (").append(LATEST).append(") x where 1 = 1");
		Map<String, Object> params = new HashMap<String, Object>();
		if (filter instanceof CommonFilter) {
			for (FilterFieldInfoDto field : ((CommonFilter) filter).getFilterFieldList()) {
				String column = COLUMNS.get(field.getFieldName());
				if (column == null) {
					throw new IllegalArgumentException("Unknown field: " + field.getFieldName());
				}
				// Names follow the number of values bound so far, and an is-null condition binds
				// none, so fields a exact, b null and c within give p0, nothing and p1.
				String param = "p" + params.size();
				if (field.getFilterType() == FilterFieldInfoDto.FILTER_WITHIN) {
					sql.append(" and x.").append(column).append(" in (:").append(param).append(")");
					params.put(param, field.getWithinList());
				} else if (field.getValue() == null) {
					sql.append(" and x.").append(column).append(" is null");
				} else {
					sql.append(" and x.").append(column).append(" = :").append(param);
					params.put(param, field.getValue());
				}
			}
		}
		NativeQuery<?> query = sessionFactory.getCurrentSession().createNativeQuery(sql.toString());
		for (Map.Entry<String, Object> p : params.entrySet()) {
			if (p.getValue() instanceof Collection) {
				query.setParameterList(p.getKey(), (Collection<?>) p.getValue());
			} else {
				query.setParameter(p.getKey(), p.getValue());
			}
		}
		// The result is read through Number, because the Java type of a native count depends on
		// the driver mapping.
		return ((Number) query.uniqueResult()).longValue();
	}
}
