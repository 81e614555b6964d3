package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.domain.entity.Dept;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.Department;

/**
 * Dept &lt;-&gt; Department.
 */
public class DeptConverter extends AbstractConverter<Dept, Department> {

	@Override
	public DataWrapperBean<Department> convertToProxy(Dept entity, Set<String> fields) {
		Department record = new Department();
		record.setID(toInt(entity.getDeptNo()));
		record.setStoreID(entity.getStoreNo());
		if (has(fields, "deptName")) {
			record.setName(entity.getDeptName());
		}
		if (has(fields, "isTraceable")) {
			record.setTraceabilityFlag(toBoolean(entity.getIsTraceable()));
		}
		if (has(fields, "traceNo")) {
			record.setTraceInfoID(entity.getTraceNo());
		}
		DataWrapperBean<Department> wrapper = new DataWrapperBean<Department>(record);
		wrapper.setDeptNo(entity.getDeptNo());
		return wrapper;
	}

	@Override
	protected List<Department> getRecords(Data data) {
		return data.getDepartment();
	}

	@Override
	protected Dept fromProxy(Department record, int folderNo, Set<String> columns, List<Object> args) {
		Dept entity = new Dept();
		entity.setDeptNo(record.getID());
		entity.setStoreNo(record.getStoreID() != null ? record.getStoreID() : 0);
		if (record.getName() != null) {
			entity.setDeptName(record.getName());
			mark(columns, "deptName");
		}
		if (record.isTraceabilityFlag() != null) {
			entity.setIsTraceable(toFlag(record.isTraceabilityFlag()));
			mark(columns, "isTraceable");
		}
		if (record.getTraceInfoID() != null) {
			entity.setTraceNo(record.getTraceInfoID());
			mark(columns, "traceNo");
		}
		mark(columns, "deptNo", "storeNo");
		return entity;
	}
}
