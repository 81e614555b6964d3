/*
 * Holds the entity wrappers that a subclass's convertFromProxy produces from scale proxy data,
 * then writes or merges them through the ScaleDataService that the subclass returns from
 * getDataService. The folder-level delete, move, intersect and count operations go straight to
 * that service. The wrapper list is the only state shared between calls, so convertFromProxy must
 * run before batchCreate or mergeFieldsByFolder, and clearCache discards it afterwards. Several
 * hooks, such as backup creation, adaptor deletes, backup import and post-write, do nothing here.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.DataFolderService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public abstract class AbstractGenericBatchWriter<T, U> implements BatchWriter {
	
	/**
	 * Set through setEntityWrapperList by subclass conversions and read by batchCreate and
	 * mergeFieldsByFolder; it is null before the first conversion and again after clearCache.
	 */
	private List<EntityWrapperBean<T>> entityWrapperList;
	@Resource
	private DataFolderService dataFolderService;
	
	protected abstract ScaleDataService<T, String, U> getDataService();

	@Override
	public List<Object> prepareRetrieveArgs(TaskTransLogDetail currentTransDetail, ContentInfoDto contentInfoBean) {
		// no args for generic data retrieve
		return new ArrayList<>();
	}

	@Override
	public abstract int convertFromProxy(Data proxyData, Date updateDatetime, int destFolderNo, int mainFolderNo, List<Object> retrieveArgs);

	/**
	 * retrieveArgs is ignored here; the service deletes by folder number alone.
	 */
	@Override
	public void deleteByFolder(int deleteFolderNo, List<Object> retrieveArgs) {
		getDataService().deleteByFolder(deleteFolderNo);		
	}

	@Override
	public int batchCreate() {
		// Every wrapped entity goes to the service, including those flagged deleted, but only
		// wrappers not flagged deleted are counted. For example, 5 wrappers with 2 deleted send 5
		// entities and return 3.
		int countToDatabase = 0;
		// A null or empty list returns 0 without calling the service at all.
		if (entityWrapperList != null && !entityWrapperList.isEmpty()) {
			List<T> dtoList = new ArrayList<T>();
			for (EntityWrapperBean<T> afterEntityWrapper : entityWrapperList) {
				dtoList.add(afterEntityWrapper.getEntity());
				if (!afterEntityWrapper.isDeleted()) {
					countToDatabase++;					
				}
			}
			getDataService().batchCreate(dtoList);
		}		
		return countToDatabase;
	}

	@Override
	public void batchCreateBackup(String dataType, int destFolderNo, Date updateDatetime) {
		
	}

	@Override
	public void changeIsolatedFolderNo(int sourceFolderNo, int destFolderNo) {
		getDataService().changeIsolatedFolderNo(sourceFolderNo, destFolderNo);
	}
	
	@Override
	public void deleteIntersectedByFolder(int srcFolderNo, int destFolderNo) {
		getDataService().deleteIntersectedByFolder(srcFolderNo, destFolderNo);
	}

	@Override
	public String deleteIntersectedByFolder(String tableName, Collection<String> keyColumns, int srcFolderNo, int destFolderNo) {
		return getDataService().deleteIntersectedByFolder(tableName, keyColumns, srcFolderNo, destFolderNo);
	}

	@Override
	public void deleteByAdaptor(String adaptorModule, int folderNo) {
		// do nothing
	}

	@Override
	public void mergeFieldsByFolder(String tableName, Collection<String> keyColumns, int srcFolderNo, int destFolderNo) {
		// Keyed by wrapper id, so wrappers sharing an id keep only the last one's field
		// collection.
		Map<String, Collection<String>> idToUpdateFieldsMap = new HashMap<String, Collection<String>>();
		// There is no null check here, so this needs a conversion to have set the list and must
		// run before clearCache.
		for (EntityWrapperBean<T> afterEntityWrapper : entityWrapperList) {
			// Adds the column to each wrapper's own update-field collection in place, so the merge
			// also carries the modification time next to the changed fields.
			afterEntityWrapper.getUpdateFields().add("m_datetime");
			idToUpdateFieldsMap.put(afterEntityWrapper.getId(), afterEntityWrapper.getUpdateFields());
		}
		getDataService().mergeFieldsByFolder(srcFolderNo, destFolderNo, tableName, keyColumns, idToUpdateFieldsMap);
	}

	@Override
	public int getRealUpdateCount(int destFolderNo, String tableName, Date updateDatetime, int estimateUpdateCount) {
		// estimateUpdateCount is not used; the count comes only from what the service reads back
		// for the folder, table and update time.
		return getDataService().getRealUpdateCount(destFolderNo, tableName, updateDatetime);
	}

	@Override
	public void touchFolder(String folderType, Integer folderNo, String userId) {
		// Stamps the folder with the current time and the configured system mode, converted to an
		// Integer.
		dataFolderService.touch(folderType, folderNo, userId, new Date(), Integer.valueOf(SystemConfigSettings.getInstance().getSystemMode()));
	}

	@Override
	public String importChangedDataFromBackup(String dataType, int folderNo, Date updateDatetime, String tableName, List<String> keyColumns, int temFolderNo) {
		// do nothing
		return "";
	}
	
	@Override
	public void clearCache() {
		// After this, batchCreate returns 0 until a new conversion sets the list again.
		this.entityWrapperList = null;
	}
	
	@Override
	public void postBatchWrite() {
		// do nothing
	}

	public List<EntityWrapperBean<T>> getEntityWrapperList() {
		return entityWrapperList;
	}

	public void setEntityWrapperList(List<EntityWrapperBean<T>> entityWrapperList) {
		this.entityWrapperList = entityWrapperList;
	}
}
