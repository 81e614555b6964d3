/*
 * Declares the steps one data type goes through when transferred data is written: building
 * retrieve arguments, converting proxy data, deleting or creating by folder, merging and
 * intersecting folders, counting real updates, and touching the folder. Implementations hold
 * converted state between these calls until clearCache drops it.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.domain.scaleproxy.Data;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface BatchWriter {

	/**
	 * The returned list feeds the retrieveArgs parameter of convertFromProxy and deleteByFolder;
	 * its contents and order are specific to each implementation.
	 */
	public List<Object> prepareRetrieveArgs(TaskTransLogDetail currentTransDetail, ContentInfoDto contentInfoBean);

	/**
	 * Returns how many items were produced: the wrapper count for database writers, and 1 or 0 for
	 * the file-based BRAM writer.
	 */
	public int convertFromProxy(Data proxyData, Date updateDatetime, int destFolderNo, int mainFolderNo, List<Object> retrieveArgs);
	
	public void deleteByFolder(int deleteFolderNo, List<Object> retrieveArgs);

	/**
	 * Writes whatever the last conversion held; the generic writer returns the number of entities
	 * not flagged deleted.
	 */
	public int batchCreate();
	
	public void batchCreateBackup(String dataType, int destFolderNo, Date updateDatetime);
	
	public void changeIsolatedFolderNo(int sourceFolderNo, int destFolderNo);
	
	public void deleteIntersectedByFolder(int srcFolderNo, int destFolderNo);
	
	public String deleteIntersectedByFolder(String tableName, Collection<String> keyColumns, int srcFolderNo, int destFolderNo);
	
	public void deleteByAdaptor(String adaptorModule, int folderNo);
	
	public void mergeFieldsByFolder(String tableName, Collection<String> keyColumns, int srcFolderNo, int destFolderNo);
	
	/**
	 * The last argument is an estimate that implementations may ignore in favour of a count read
	 * back from storage.
	 */
	public int getRealUpdateCount(int destFolderNo, String tableName, Date updateDatetime, int sourceTableUpdateCount);
	
	public void touchFolder(String folderType, Integer folderNo, String userId);
	
	public String importChangedDataFromBackup(String dataType, int folderNo, Date updateDatetime, String tableName, List<String> keyColumns, int temFolderNo);

	/**
	 * Drops state held since the last conversion, so a later write has nothing to send.
	 */
	public void clearCache();
	
	public void postBatchWrite();

}
