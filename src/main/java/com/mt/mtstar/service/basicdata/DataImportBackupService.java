package com.mt.mtstar.service.basicdata;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.persister.entity.EntityPersister;
import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.DataImportBackup;
import com.mt.mtstar.service.AbstractService;

/**
 * Digests of the rows of the last difference import of each data type and folder. A row is identified across
 * imports by store, dept and data number.
 */
@Component
public class DataImportBackupService extends AbstractService<DataImportBackup> {

	/**
	 * Both native queries alias the backup table as b for this condition, so the alias must stay b
	 * wherever it is used.
	 */
	private final static String SAME_DATA = "b.data_type = :dataType and b.folder_no = :folderNo";

	/**
	 * "is not distinct from" lets a null store or dept match a null, where a plain "=" would never
	 * match and every row without a store or dept would look new.
	 */
	private final static String SAME_ROW = " and c.store_no is not distinct from b.store_no"
			+ " and c.dept_no is not distinct from b.dept_no and c.data_no = b.data_no";

	/**
	 * Applies an import as a difference to the previous one (the backups of this import are written already): the
	 * rows of tempFolderNo that did not change since the previous import are dropped, and the rows of folderNo that
	 * the previous import had but this one has not are deleted. The older backups are removed.
	 * 
	 * @param keyColumns the key columns of tableName; "store_no" and "dept_no" match the backup's store and dept,
	 *            any other the data number
	 * @return the key values of the rows deleted from folderNo: columns joined by "," and rows by ";"
	 */
	public String importChangedDataFromBackup(String dataType, int folderNo, Date importDatetime, String tableName,
			List<String> keyColumns, int tempFolderNo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dataType", dataType);
		params.put("folderNo", folderNo);
		params.put("now", importDatetime);
		Class<?> entityClass = getEntityClassOf(tableName);

		// unchanged: a backup of this import with the same row and digest in the previous one
		List<?> unchanged = getSession().createNativeQuery("select b.data_id from t_data_import_backup b where " + SAME_DATA
				+ " and b.import_datetime = :now and exists (select 1 from t_data_import_backup c where"
				+ " c.data_type = b.data_type and c.folder_no = b.folder_no and c.import_datetime < :now" + SAME_ROW
				+ " and c.data_content_digest = b.data_content_digest)").setProperties(params).list();
		// Only the copies in tempFolderNo are dropped; the rows of folderNo are untouched here.
		deleteEntities(entityClass, "e.folderNo = " + tempFolderNo + " and e.id in (:ids)", unchanged);

		// removed: a backup of the previous import without a row in this one
		StringBuilder select = new StringBuilder("select d.id");
		StringBuilder match = new StringBuilder();
		for (String column : keyColumns) {
			// The cast to varchar lets key values of any column type be joined into the returned
			// text.
			select.append(", cast(d.").append(column).append(" as varchar)");
			// Any key column other than store_no and dept_no is compared with data_no, so two such
			// columns must both equal the same data number.
			String backupColumn = "store_no".equals(column) || "dept_no".equals(column) ? column : "data_no";
			match.append(" and d.").append(column).append(column.equals(backupColumn) ? " is not distinct from b." : " = b.")
					.append(backupColumn);
		}
		select.append(" from ").append(tableName).append(" d where d.folder_no = :folderNo and exists (select 1 from")
				.append(" t_data_import_backup b where ").append(SAME_DATA).append(" and b.import_datetime < :now")
				.append(match).append(" and not exists (select 1 from t_data_import_backup c where c.data_type =")
				.append(" b.data_type and c.folder_no = b.folder_no and c.import_datetime = :now").append(SAME_ROW)
				.append("))");
		// With at least one key column each row is an Object[] holding the id followed by the key
		// values.
		List<?> removed = getSession().createNativeQuery(select.toString()).setProperties(params).list();
		List<Object> removedIds = new ArrayList<Object>();
		StringBuilder deleted = new StringBuilder();
		for (Object row : removed) {
			Object[] values = (Object[]) row;
			removedIds.add(values[0]);
			for (int i = 1; i < values.length; i++) {
				// A null key value is written as nothing: keys store_no and plu_no with values 3
				// and null give "3,;".
				deleted.append(i > 1 ? "," : "").append(values[i] == null ? "" : values[i]);
			}
			deleted.append(";");
		}
		deleteEntities(entityClass, "e.id in (:ids)", removedIds);

		// This must run after both queries, which read the older backups; removing them first
		// would make every row unchanged-free and none removed.
		executeSql("delete from t_data_import_backup b where " + SAME_DATA + " and b.import_datetime < :now", params);
		return deleted.toString();
	}

	/**
	 * Deletes through the session, so that the entity's own child rows go with it.
	 */
	private void deleteEntities(Class<?> entityClass, String condition, List<?> ids) {
		// An empty id list returns early, so no query is sent with an empty in-list.
		if (ids.isEmpty()) {
			return;
		}
		String hql = "from " + entityClass.getName() + " e where " + condition;
		for (List<?> chunk : partition(ids)) {
			for (Object entity : getSession().createQuery(hql).setParameterList("ids", chunk).list()) {
				getSession().delete(entity);
			}
		}
		// The flush sends the deletes before the native statements that follow in the same
		// session.
		getSession().flush();
	}

	/**
	 * The table name must equal the persister's table name exactly; an unknown table throws.
	 */
	private Class<?> getEntityClassOf(String tableName) {
		for (EntityPersister persister : ((SessionFactoryImplementor) sessionFactory).getMetamodel().entityPersisters()
				.values()) {
			if (tableName.equals(((AbstractEntityPersister) persister).getTableName())) {
				return persister.getMappedClass();
			}
		}
		throw new IllegalArgumentException("No entity of table " + tableName);
	}
}
