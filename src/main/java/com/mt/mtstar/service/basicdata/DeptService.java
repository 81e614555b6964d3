/*
 * Spring component for Dept scale data that converts through a new DeptConverter per call.
 * Deleting by ids first removes the link rows in t_scale_dept with native SQL, then deletes the
 * entities through the inherited delete. Its deleteRows override sends folder row deletions
 * through deleteWhere, which first deletes rows of other tables that refer to them by foreign key.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.Dept;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.Department;
import com.mt.mtstar.domain.scaleproxy.converter.DeptConverter;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.service.AbstractScaleDataService;

/**
 * Deleted depts leave the scales they were linked to (t_scale_dept).
 */
@Component
public class DeptService extends AbstractScaleDataService<Dept, Department> {

	/**
	 * Any table and condition the inherited service passes here are deleted with the foreign-key
	 * cascade of deleteWhere.
	 */
	@Override
	protected void deleteRows(String table, String condition, Map<String, Object> params) {
		deleteWhere(table, condition, params);
	}

	@Override
	public void delete(List<String> ids) {
		// Null or empty ids do nothing, as in the inherited delete.
		if (ids == null || ids.isEmpty()) {
			return;
		}
		// Uses the same chunks of at most 1000 ids as the inherited delete, so 2500 ids give three
		// link deletions.
		for (List<String> chunk : partition(ids)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("ids", chunk);
			executeSql("delete from t_scale_dept where depts_id in (:ids)", params);
		}
		// Link rows are gone before the depts they point at are deleted; the inherited delete
		// chunks the full id list again.
		super.delete(ids);
	}

	@Override
	public List<EntityWrapperBean<Dept>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		return new DeptConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new DeptConverter().convertToProxy(entities);
	}
}
