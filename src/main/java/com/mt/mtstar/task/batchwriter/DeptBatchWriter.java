/*
 * Writes department data: DeptService maps proxy departments to Dept wrappers stored in the base
 * class, and the same service handles the inherited database writes, deletes and merges.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.Dept;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.Department;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.DeptService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class DeptBatchWriter 
extends AbstractGenericBatchWriter<Dept, Department>
implements BatchWriter {
	@Resource
	private DeptService deptService;
	
	@Override
	protected ScaleDataService<Dept, String, Department> getDataService() {
		return deptService;
	}
	
	@Override
	public int convertFromProxy(Data proxyData, Date updateDatetime, int destFolderNo, int mainFolderNo, List<Object> retrieveArgs) {
		// Each call replaces the stored wrappers, and their full size, deleted ones included, is
		// returned.
		setEntityWrapperList(deptService.convertFromProxy(proxyData, updateDatetime, destFolderNo, mainFolderNo, retrieveArgs));
		return getEntityWrapperList().size();
	}
}
