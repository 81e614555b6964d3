package com.mt.mtstar.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.springframework.util.StringUtils;

import com.mt.mtstar.domain.filter.CommonFilter;

/**
 * Folder operations of {@link ScaleDataService} as SQL on the current transaction. A table's key columns are the
 * pk_fields of its import trans type (t_import_trans_type); a service whose table has none overrides
 * {@link #getKeyColumns()}. Tables with child rows (no cascading delete in SQL) override {@link #deleteRows}.
 */
public abstract class AbstractScaleDataService<T, P> extends AbstractService<T>
		implements ScaleDataService<T, String, P> {

	private final static Pattern COLUMN_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	/**
	 * @return the columns that identify a row within a folder
	 */
	protected List<String> getKeyColumns() {
		List<?> pkFields = getSession()
				.createNativeQuery("select pk_fields from t_import_trans_type where table_name = :table")
				.setParameter("table", getTableName()).list();
		List<String> columns = new ArrayList<String>();
		if (!pkFields.isEmpty() && pkFields.get(0) != null) {
			for (String column : StringUtils.commaDelimitedListToStringArray((String) pkFields.get(0))) {
				columns.add(column.trim());
			}
		}
		if (columns.isEmpty()) {
			columns.add("id");
		}
		return columns;
	}

	/**
	 * The rows of the folder, of every scale type.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List listByFolder(int folderNo, String scaleType) {
		return list(new CommonFilter().addExact("folderNo", folderNo), null);
	}

	@Override
	public void deleteByFolder(int folderNo) {
		deleteRows(getTableName(), "folder_no = :folderNo", folderParams(folderNo, null));
	}

	@Override
	public void changeIsolatedFolderNo(int srcFolderNo, int destFolderNo) {
		String table = getTableName();
		executeSql(new StringBuilder("update ").append(table).append(" s set folder_no = :dest")
				.append(" where s.folder_no = :src and not exists (select 1 from ").append(table)
				.append(" d where d.folder_no = :dest").append(keyMatch(getKeyColumns())).append(")").toString(),
				folderParams(srcFolderNo, destFolderNo));
	}

	@Override
	public void deleteIntersectedByFolder(int srcFolderNo, int destFolderNo) {
		String table = getTableName();
		deleteRows(table, intersected(table, getKeyColumns()), folderParams(srcFolderNo, destFolderNo));
	}

	@Override
	public String deleteIntersectedByFolder(String tableName, Collection<String> keyColumns, int srcFolderNo,
			int destFolderNo) {
		checkNames(tableName, keyColumns);
		StringBuilder select = new StringBuilder("select ");
		for (String column : keyColumns) {
			select.append("cast(d.").append(column).append(" as varchar), ");
		}
		String intersected = intersected(tableName, keyColumns);
		select.append("d.id from ").append(tableName).append(" d where ").append(intersected);
		List<?> rows = getSession().createNativeQuery(select.toString())
				.setParameter("src", srcFolderNo).setParameter("dest", destFolderNo).list();
		StringBuilder deleted = new StringBuilder();
		for (Object row : rows) {
			Object[] values = row instanceof Object[] ? (Object[]) row : new Object[] { row };
			for (int i = 0; i < keyColumns.size(); i++) {
				if (i > 0) {
					deleted.append(",");
				}
				deleted.append(values[i] == null ? "" : values[i]);
			}
			deleted.append(";");
		}
		deleteRows(tableName, intersected, folderParams(srcFolderNo, destFolderNo));
		return deleted.toString();
	}

	@Override
	public void mergeFieldsByFolder(int srcFolderNo, int destFolderNo, String tableName, Collection<String> keyColumns,
			Map<String, Collection<String>> updateColumnsById) {
		checkNames(tableName, keyColumns);
		if (updateColumnsById == null || updateColumnsById.isEmpty()) {
			return;
		}
		// one statement per distinct set of columns
		Map<List<String>, List<String>> idsByColumns = new LinkedHashMap<List<String>, List<String>>();
		for (Map.Entry<String, Collection<String>> entry : updateColumnsById.entrySet()) {
			if (entry.getValue() == null || entry.getValue().isEmpty()) {
				continue;
			}
			List<String> columns = new ArrayList<String>(entry.getValue());
			checkNames(tableName, columns);
			columns.sort(null);
			List<String> ids = idsByColumns.get(columns);
			if (ids == null) {
				ids = new ArrayList<String>();
				idsByColumns.put(columns, ids);
			}
			ids.add(entry.getKey());
		}
		for (Map.Entry<List<String>, List<String>> entry : idsByColumns.entrySet()) {
			StringBuilder sql = new StringBuilder("update ").append(tableName).append(" d set ");
			for (int i = 0; i < entry.getKey().size(); i++) {
				String column = entry.getKey().get(i);
				if (i > 0) {
					sql.append(", ");
				}
				sql.append(column).append(" = s.").append(column);
			}
			sql.append(" from ").append(tableName).append(" s where s.folder_no = :src and s.id in (:ids)")
					.append(" and d.folder_no = :dest").append(keyMatch(keyColumns));
			for (List<String> ids : partition(entry.getValue())) {
				Map<String, Object> params = folderParams(srcFolderNo, destFolderNo);
				params.put("ids", ids);
				executeSql(sql.toString(), params);
			}
		}
	}

	@Override
	public int getRealUpdateCount(int folderNo, String tableName, Date updateDatetime) {
		checkNames(tableName, new ArrayList<String>());
		Object count = getSession()
				.createNativeQuery("select count(*) from " + tableName + " where folder_no = :folderNo and m_datetime = :version")
				.setParameter("folderNo", folderNo).setParameter("version", updateDatetime).uniqueResult();
		return ((Number) count).intValue();
	}

	/**
	 * Deletes the rows of table (alias d) that meet the SQL condition. A service whose rows other tables refer to
	 * overrides this to delete those first, as {@link #deleteWhere(String, String, Map)} does.
	 */
	protected void deleteRows(String table, String condition, Map<String, Object> params) {
		executeSql("delete from " + table + " d where " + condition, params);
	}

	/**
	 * the condition on the rows of folder :dest (alias d) whose key columns match a row of folder :src
	 */
	private static String intersected(String table, Collection<String> keyColumns) {
		return new StringBuilder("d.folder_no = :dest and exists (select 1 from ").append(table)
				.append(" s where s.folder_no = :src").append(keyMatch(keyColumns)).append(")").toString();
	}

	private static Map<String, Object> folderParams(int src, Integer dest) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (dest == null) {
			params.put("folderNo", src);
		} else {
			params.put("src", src);
			params.put("dest", dest);
		}
		return params;
	}

	/**
	 * The names go into SQL text: allow plain identifiers only.
	 */
	private static void checkNames(String tableName, Collection<String> columns) {
		if (!COLUMN_NAME.matcher(tableName).matches()) {
			throw new IllegalArgumentException("Bad table name: " + tableName);
		}
		for (String column : columns) {
			if (!COLUMN_NAME.matcher(column).matches()) {
				throw new IllegalArgumentException("Bad column name: " + column);
			}
		}
	}
}
