/*
 * Maps a department entity to a scale department record and back. It carries the number, store,
 * name, traceability flag and trace info ID. The wrapper is tagged with the department number. The
 * traceability flag goes through toBoolean outward and toFlag inward.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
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
		// The ID and store are written whatever the field set holds. Only the name and trace
		// fields depend on it.
		record.setID(CheckUtils.checkInteger(entity.getDeptNo()));
		record.setStoreID(entity.getStoreNo());
		toRecord(fields, "deptName", entity.getDeptName(), record::setName);
		// The entity's flag is turned into the record's boolean before toRecord sees it.
		toRecord(fields, "isTraceable", toBoolean(entity.getIsTraceable()), record::setTraceabilityFlag);
		toRecord(fields, "traceNo", entity.getTraceNo(), record::setTraceInfoID);
		DataWrapperBean<Department> wrapper = new DataWrapperBean<Department>(record);
		// The department number is put on the wrapper as well as in the record.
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
		// Unlike most converters here, the store comes from the record rather than being fixed at
		// 0.
		entity.setStoreNo(CheckUtils.checkInteger(record.getStoreID()));
		fromRecord(columns, "deptName", record.getName(), entity::setDeptName);
		fromRecord(columns, "isTraceable", toFlag(record.isTraceabilityFlag()), entity::setIsTraceable);
		fromRecord(columns, "traceNo", record.getTraceInfoID(), entity::setTraceNo);
		// The number and store are set directly, so both are marked.
		mark(columns, "deptNo", "storeNo");
		return entity;
	}
}
