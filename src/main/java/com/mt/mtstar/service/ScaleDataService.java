package com.mt.mtstar.service;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;

/**
 * Service of data that is sent to and retrieved from scales. The rows live in numbered data folders (0 = default;
 * negative numbers are the temporary folders of import and retrieve). The folder operations take DB table and column
 * names and run as SQL on the caller's transaction.
 * 
 * @param <P> the scale-proxy (JAXB) type of the entity
 */
public interface ScaleDataService<T, ID extends Serializable, P> extends Service<T, ID> {

	/**
	 * Converts scale-proxy data to wrapped entities placed in folder destFolderNo (deleted ones in mainFolderNo).
	 */
	List<EntityWrapperBean<T>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo, int mainFolderNo,
			List<Object> args);

	Data convertToProxy(Collection<?> entities);

	/**
	 * @param scaleType null = all
	 */
	@SuppressWarnings("rawtypes")
	List listByFolder(int folderNo, String scaleType);

	void deleteByFolder(int folderNo);

	/**
	 * Moves the rows of srcFolderNo that have no key match in destFolderNo into destFolderNo.
	 */
	void changeIsolatedFolderNo(int srcFolderNo, int destFolderNo);

	/**
	 * Deletes the rows of destFolderNo whose key matches a row of srcFolderNo.
	 */
	void deleteIntersectedByFolder(int srcFolderNo, int destFolderNo);

	/**
	 * Deletes the rows of destFolderNo whose key columns match a row of srcFolderNo.
	 * 
	 * @return the key values of the deleted rows: the key columns joined by "," and the rows by ";"
	 */
	String deleteIntersectedByFolder(String tableName, Collection<String> keyColumns, int srcFolderNo,
			int destFolderNo);

	/**
	 * Updates the rows of destFolderNo from the rows of srcFolderNo with the same key columns, each source row
	 * (by id) giving the columns it updates.
	 */
	void mergeFieldsByFolder(int srcFolderNo, int destFolderNo, String tableName, Collection<String> keyColumns,
			Map<String, Collection<String>> updateColumnsById);

	/**
	 * @return the number of rows of the folder modified at updateDatetime
	 */
	int getRealUpdateCount(int folderNo, String tableName, Date updateDatetime);
}
