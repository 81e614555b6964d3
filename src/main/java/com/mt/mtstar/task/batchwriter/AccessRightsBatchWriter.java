/*
 * Converts a proxy's access rights into the business entity and sends it over JMS rather than
 * storing it, so the folder and database operations here do nothing. convertFromProxy fills the
 * wrapper list, which batchCreate only counts.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.AccessRights;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.AccessRightsConverter;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.service.ScaleDataService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class AccessRightsBatchWriter 
extends AbstractGenericBatchWriter<AccessRights, com.mt.mtstar.domain.scaleproxy.AccessRights>
implements BatchWriter {	
	@Resource
	private JmsSender jmsSender;
	
	@Override
	protected ScaleDataService<AccessRights, String, com.mt.mtstar.domain.scaleproxy.AccessRights> getDataService() {
		// Returns null because this writer has no database-backed data service.
		return null;
	}

	@Override
	public void deleteByFolder(int deleteFolderNo, List<Object> retrieveArgs) {
		// do nothing
	}

	@Override
	public int batchCreate() {
		// Returns the size of the list most recently set by convertFromProxy.
		return getEntityWrapperList().size(); // sent by JMS, so no database action
	}	

	@Override
	public void changeIsolatedFolderNo(int sourceFolderNo, int destFolderNo) {
		// not in database
	}
	
	@Override
	public int convertFromProxy(Data proxyData, Date updateDatetime, int destFolderNo, int mainFolderNo, List<Object> retrieveArgs) {
		List<EntityWrapperBean<AccessRights>> entityWrapperList = new ArrayList<EntityWrapperBean<AccessRights>>();
		AccessRightsConverter converter = new AccessRightsConverter();
		// A null proxy or absent access rights leaves the list empty, returns 0 and sends nothing.
		if (proxyData != null && proxyData.getAccessRights() != null) {
			EntityWrapperBean<AccessRights> entityWrapper = converter.convertFromProxy(proxyData.getAccessRights());
			// The entity is sent as soon as it is converted, before the list is stored.
			jmsSender.sendAccessRightsRetrieve(entityWrapper.getEntity());
			entityWrapperList.add(entityWrapper);
		}
		// The list is set even when empty, so batchCreate counts only this call's result.
		setEntityWrapperList(entityWrapperList);
		return entityWrapperList.size();
	}

}
