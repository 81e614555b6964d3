/*
 * Generic Hibernate data access for the entity type named by a subclass's type argument, run
 * entirely through the current session of the injected factory. Reads build one HQL select. Its
 * where part comes from appendFilter and buildCondition; each value is cast by convertValue to the
 * Java type that resolveType finds along the property path, then bound by bind. Bulk updates and
 * deletes by id run once per chunk of at most 1000 ids from partition. deleteWhere works in native
 * SQL against the PostgreSQL catalogs: it deletes the rows of referencing tables depth-first, then
 * the rows of the table asked for.
 */
package com.mt.mtstar.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.query.Query;
import org.hibernate.type.CollectionType;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;
import org.springframework.core.GenericTypeResolver;
import org.springframework.transaction.annotation.Transactional;

import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.PageCtrlDto;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.filter.DataFilter;

/**
 * Generic Hibernate implementation of {@link Service}. Filters, orders and pages become HQL on the entity
 * (alias {@code e}); a property path whose first step is a collection ({@code depts.id}) is tested with an EXISTS
 * subquery. Subclasses add criteria of their own filters by overriding {@link #appendFilter}.
 */
@Transactional
public abstract class AbstractService<T> implements Service<T, String> {

	/**
	 * Alias of the entity in every generated HQL statement; conditions written by subclasses must
	 * use it, and appendFilter finds property text to rewrite by this prefix.
	 */
	protected final static String ALIAS = "e";

	/**
	 * batchCreate flushes and clears the session after every 50 saves; 120 entities flush at 50
	 * and 100, then the final flush writes the last 20.
	 */
	private final static int BATCH_SIZE = 50;

	/**
	 * Largest number of ids put in one "in (:ids)" list; partition splits longer lists into chunks
	 * of this size.
	 */
	private final static int IN_CHUNK_SIZE = 1000;

	/**
	 * deleteCascade throws once the depth passes 6, so at most seven levels of tables are deleted,
	 * and a loop of foreign keys through several tables ends in an exception rather than endless
	 * recursion.
	 */
	private final static int MAX_CASCADE_DEPTH = 6;

	/**
	 * Cast to SessionFactoryImplementor in several methods, so it must be Hibernate's own
	 * implementation.
	 */
	@Resource
	protected SessionFactory sessionFactory;

	private Class<T> entityClass;

	/**
	 * Resolved once from the subclass's generic argument, e.g. RoleService extends
	 * AbstractService<Role> gives Role, then cached in entityClass.
	 */
	@SuppressWarnings("unchecked")
	protected Class<T> getEntityClass() {
		if (entityClass == null) {
			entityClass = (Class<T>) GenericTypeResolver.resolveTypeArgument(getClass(), AbstractService.class);
		}
		return entityClass;
	}

	protected Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	/**
	 * The persister supplies the class metadata used by isCollection and resolveType, and the id
	 * access used by assignId.
	 */
	protected EntityPersister getPersister() {
		return ((SessionFactoryImplementor) sessionFactory).getMetamodel().entityPersister(getEntityClass());
	}

	/**
	 * Default table of deleteWhere; the cast is needed because EntityPersister itself exposes no
	 * table name.
	 */
	protected String getTableName() {
		return ((AbstractEntityPersister) getPersister()).getTableName();
	}

	/**
	 * Selecting the bare alias returns whole entities; passing no page returns every matching row.
	 */
	@Override
	@Transactional(readOnly = true)
	public List<T> list(DataFilter filter, List<OrderByDto> orders) {
		return query(ALIAS, filter, orders, null);
	}

	@Override
	@Transactional(readOnly = true)
	public T find(String id) {
		// Returns null for a null id without passing it to Session.get.
		if (id == null) {
			return null;
		}
		return getSession().get(getEntityClass(), id);
	}

	/**
	 * Selects only the id, with page 1 of size 1 (first result 0, max results 1), so at most one
	 * row is fetched.
	 */
	@Override
	@Transactional(readOnly = true)
	public boolean exist(DataFilter filter) {
		List<Object> ids = query(ALIAS + ".id", filter, null, new PageCtrlDto(1, 1));
		return !ids.isEmpty();
	}

	/**
	 * An aggregate without group by yields exactly one row, so get(0) is the count, 0 when nothing
	 * matches; no order is passed because ordering a count is meaningless.
	 */
	@Override
	@Transactional(readOnly = true)
	public long count(DataFilter filter) {
		List<Long> counts = query("count(" + ALIAS + ")", filter, null, null);
		return counts.get(0);
	}

	@Override
	public void create(T entity) {
		// The id is set before save, so save keeps it instead of generating one.
		assignId(entity);
		getSession().save(entity);
	}

	@Override
	public void create(Collection<T> entities) {
		// Each entity goes through create and so gets its own id; nothing is batched here, unlike
		// batchCreate.
		for (T entity : entities) {
			create(entity);
		}
	}

	@Override
	public void batchCreate(Collection<T> entities) {
		Session session = getSession();
		int n = 0;
		for (T entity : entities) {
			assignId(entity);
			session.save(entity);
			// Flushing writes the pending inserts and clearing drops them from the session,
			// keeping memory bounded on large inputs.
			if (++n % BATCH_SIZE == 0) {
				session.flush();
				session.clear();
			}
		}
		// The final flush writes the remainder after the last full batch; because of the clear,
		// the saved entities are detached when the method returns.
		session.flush();
		session.clear();
	}

	@Override
	public void update(T entity) {
		// merge copies the state onto a managed instance and the managed copy is discarded here,
		// so later changes to the argument are not tracked.
		getSession().merge(entity);
	}

	@Override
	public void update(Collection<T> entities) {
		for (T entity : entities) {
			update(entity);
		}
	}

	@Override
	public int update(List<UpdateFieldInfoDto> fields, List<String> ids) {
		// Null or empty fields or ids return 0 without running a statement.
		if (fields == null || fields.isEmpty() || ids == null || ids.isEmpty()) {
			return 0;
		}
		// Builds "update Entity e set e.a = :u0, e.b = :u1 where e.id in (:ids)"; the u-prefixed
		// names cannot clash with "ids".
		StringBuilder hql = new StringBuilder("update ").append(getEntityClass().getName()).append(" ").append(ALIAS)
				.append(" set ");
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < fields.size(); i++) {
			UpdateFieldInfoDto field = fields.get(i);
			if (i > 0) {
				hql.append(", ");
			}
			String param = "u" + i;
			hql.append(ALIAS).append(".").append(field.getFieldName()).append(" = :").append(param);
			// Each value is converted to the property's Java type before binding.
			params.put(param, convertValue(field.getFieldName(), field.getValue()));
		}
		hql.append(" where ").append(ALIAS).append(".id in (:ids)");
		int count = 0;
		// The same HQL runs once per chunk with only "ids" replaced; 2500 ids give three
		// statements of 1000, 1000 and 500, and their counts are summed.
		for (List<String> chunk : partition(ids)) {
			params.put("ids", chunk);
			Query<?> query = getSession().createQuery(hql.toString());
			bind(query, params);
			count += query.executeUpdate();
		}
		return count;
	}

	@Override
	public void delete(List<String> ids) {
		// Null or empty ids do nothing; ids with no row are simply not found.
		if (ids == null || ids.isEmpty()) {
			return;
		}
		Session session = getSession();
		String hql = "from " + getEntityClass().getName() + " " + ALIAS + " where " + ALIAS + ".id in (:ids)";
		for (List<String> chunk : partition(ids)) {
			// Entities are loaded and deleted one by one through the session rather than by a bulk
			// HQL delete, so Hibernate's mapped cascades apply.
			List<T> entities = session.createQuery(hql, getEntityClass()).setParameterList("ids", chunk).list();
			for (T entity : entities) {
				session.delete(entity);
			}
		}
	}

	/**
	 * Runs a native SQL statement on the current transaction; params are bound by name.
	 * 
	 * @return the number of rows changed
	 */
	protected int executeSql(String sql, Map<String, Object> params) {
		// params may be null; collection values are bound as lists by bind.
		Query<?> query = getSession().createNativeQuery(sql);
		if (params != null) {
			bind(query, params);
		}
		return query.executeUpdate();
	}

	/**
	 * The time before which clean() purges rows: now less the system log reserve days.
	 */
	protected static Date getCleanBefore() {
		// With 30 reserve days, run now, the result is this time of day 30 days ago; 0 days gives
		// now.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -SystemConfigSettings.getInstance().getSysLogReserveDays());
		return calendar.getTime();
	}

	/**
	 * Deletes the rows of the entity's table that meet an SQL condition on its columns, first deleting (the same
	 * way) the rows of other tables that refer to them through a foreign key.
	 * 
	 * @return the number of rows deleted from the entity's table
	 */
	protected int deleteWhere(String condition, Map<String, Object> params) {
		// Uses the table mapped for the entity; the condition names it d.
		return deleteWhere(getTableName(), condition, params);
	}

	/**
	 * {@link #deleteWhere(String, Map)} on the given table; the condition may name it {@code d}.
	 */
	protected int deleteWhere(String table, String condition, Map<String, Object> params) {
		// Starts the recursion at depth 0.
		return deleteCascade(table, condition, params, 0);
	}

	/**
	 * Finds foreign keys that point at table, excluding self-references, and reads only the first
	 * column of each key, which must refer to the parent's id column because the child condition
	 * selects "id". A child B with column a_id under condition c on A gets "delete from B d where
	 * a_id in (select id from A d where c)". The subquery re-aliases the parent as d, so c still
	 * applies unchanged, and the same params serve every level. Children are deleted before the
	 * parent row; only the rows deleted from table are returned.
	 */
	private int deleteCascade(String table, String condition, Map<String, Object> params, int depth) {
		if (depth > MAX_CASCADE_DEPTH) {
			throw new IllegalStateException("Foreign keys nested too deep below " + table);
		}
		List<?> references = getSession().createNativeQuery("select cast(cast(c.conrelid as regclass) as varchar), a.attname"
				+ " from pg_constraint c join pg_attribute a on a.attrelid = c.conrelid and a.attnum = c.conkey[1]"
				+ " where c.contype = 'f' and c.confrelid = cast(:table as regclass) and c.conrelid <> c.confrelid")
				.setParameter("table", table).list();
		for (Object reference : references) {
			Object[] columns = (Object[]) reference;
			deleteCascade((String) columns[0], new StringBuilder().append(columns[1]).append(" in (select id from ")
					.append(table).append(" d where ").append(condition).append(")").toString(), params, depth + 1);
		}
		return executeSql("delete from " + table + " d where " + condition, params);
	}

	/**
	 * " and d.column = s.column" for each key column
	 */
	protected static String keyMatch(Collection<String> keyColumns) {
		// For columns a and b this gives " and d.a = s.a and d.b = s.b"; the leading " and" lets
		// it follow an existing condition, and an empty collection gives "".
		StringBuilder sql = new StringBuilder();
		for (String column : keyColumns) {
			sql.append(" and d.").append(column).append(" = s.").append(column);
		}
		return sql.toString();
	}

	/**
	 * Selects selectClause (on alias {@code e}) from the entity with the filter, orders and page (null = all rows).
	 */
	@SuppressWarnings("unchecked")
	protected <R> List<R> query(String selectClause, DataFilter filter, List<OrderByDto> orders, PageCtrlDto page) {
		// The where part is built first so that params holds every parameter the HQL names before
		// binding.
		StringBuilder where = new StringBuilder();
		Map<String, Object> params = new HashMap<String, Object>();
		if (filter != null) {
			appendFilter(filter, where, params);
		}
		// The result type R is cast unchecked, so callers must choose R to match selectClause,
		// e.g. Long for count and Object for an id.
		StringBuilder hql = new StringBuilder("select ").append(selectClause).append(" from ")
				.append(getEntityClass().getName()).append(" ").append(ALIAS);
		if (where.length() > 0) {
			hql.append(" where ").append(where);
		}
		if (orders != null && !orders.isEmpty()) {
			hql.append(" order by ");
			for (int i = 0; i < orders.size(); i++) {
				OrderByDto order = orders.get(i);
				if (i > 0) {
					hql.append(", ");
				}
				// Field names are appended as property paths on the alias, in the order given.
				hql.append(ALIAS).append(".").append(order.getFieldName()).append(order.getIsDesc() ? " desc" : " asc");
			}
		}
		Query<R> query = getSession().createQuery(hql.toString());
		bind(query, params);
		// A page size of 0 or less means no paging, and a current page below 1 counts as 1; page 3
		// of size 20 gives first result 40 and max results 20.
		if (page != null && page.getPageSize() > 0) {
			query.setFirstResult((Math.max(page.getCurrentPage(), 1) - 1) * page.getPageSize());
			query.setMaxResults(page.getPageSize());
		}
		return query.list();
	}

	/**
	 * Collection values use setParameterList so that "in (:p)" expands to one placeholder per
	 * element; all others bind as single values.
	 */
	private static void bind(Query<?> query, Map<String, Object> params) {
		for (Map.Entry<String, Object> p : params.entrySet()) {
			if (p.getValue() instanceof Collection) {
				query.setParameterList(p.getKey(), (Collection<?>) p.getValue());
			} else {
				query.setParameter(p.getKey(), p.getValue());
			}
		}
	}

	/**
	 * Appends the criteria of the filter (AND-combined) to where, naming the parameters in params. Subclasses
	 * with their own filter types add their criteria and call this.
	 */
	protected void appendFilter(DataFilter filter, StringBuilder where, Map<String, Object> params) {
		// A filter that is not a CommonFilter adds no criteria at this level.
		if (!(filter instanceof CommonFilter)) {
			return;
		}
		for (FilterFieldInfoDto field : ((CommonFilter) filter).getFilterFieldList()) {
			// Names follow params.size(), which grows as each condition adds entries: a within
			// list as p0 leaves size 1, a range as p1 adds p1f and p1t for size 3, so the next
			// field is p3. A field that adds no parameter lets the next field reuse the name.
			String param = "p" + params.size();
			String condition = buildCondition(field, param, params);
			if (condition == null) {
				continue;
			}
			String path = field.getFieldName();
			int dot = path.indexOf('.');
			// Only the first step of the path is checked; the rewrite replaces every occurrence of
			// "e.depts.id" in the condition by "j.id", so both bounds of a range move into the
			// subquery.
			if (dot > 0 && isCollection(path.substring(0, dot))) {
				// depts.id in (...) -> exists (select 1 from Scale c join c.depts j where c = e and j.id in (...))
				condition = new StringBuilder("exists (select 1 from ").append(getEntityClass().getName())
						.append(" c join c.").append(path.substring(0, dot)).append(" j where c = ").append(ALIAS)
						.append(" and ").append(condition.replace(ALIAS + "." + path, "j" + path.substring(dot)))
						.append(")").toString();
			}
			and(where, condition);
		}
	}

	/**
	 * Joins with " and " without adding parentheses, so a condition containing "or" must bring its
	 * own.
	 */
	protected static void and(StringBuilder where, String condition) {
		if (where.length() > 0) {
			where.append(" and ");
		}
		where.append(condition);
	}

	/**
	 * Returns an HQL fragment on e.path, or null when the field adds no criterion; parameters it
	 * needs are put into params under param or names derived from it.
	 */
	private String buildCondition(FilterFieldInfoDto field, String param, Map<String, Object> params) {
		String path = field.getFieldName();
		String property = ALIAS + "." + path;
		switch (field.getFilterType()) {
		case FilterFieldInfoDto.FILTER_WITHIN: {
			Collection<Object> values = field.getWithinList();
			// An empty or null list gives "1 = 0", so nothing matches, instead of an invalid "in
			// ()".
			if (values == null || values.isEmpty()) {
				return "1 = 0";
			}
			List<Object> converted = new ArrayList<Object>(values.size());
			for (Object value : values) {
				converted.add(convertValue(path, value));
			}
			params.put(param, converted);
			return property + " in (:" + param + ")";
		}
		case FilterFieldInfoDto.FILTER_BY_RANGE: {
			StringBuilder condition = new StringBuilder();
			// Either bound may be absent: both give "e.x >= :p1f and e.x <= :p1t", and neither
			// gives null, so the field is skipped.
			if (field.getFrom() != null) {
				params.put(param + "f", convertValue(path, field.getFrom()));
				condition.append(property).append(" >= :").append(param).append("f");
			}
			if (field.getTo() != null) {
				params.put(param + "t", convertValue(path, field.getTo()));
				if (condition.length() > 0) {
					condition.append(" and ");
				}
				condition.append(property).append(" <= :").append(param).append("t");
			}
			return condition.length() > 0 ? condition.toString() : null;
		}
		default: {
			Object value = field.getValue();
			// A null value tests "is null" whatever the match mode.
			if (value == null) {
				return property + " is null";
			}
			switch (field.getValueMatchMode()) {
			// Like patterns use the value's text as given, without conversion to the property
			// type; "ab" with contains becomes "%ab%".
			case FilterFieldInfoDto.MATCH_CONTAINS:
				params.put(param, "%" + value + "%");
				return property + " like :" + param;
			case FilterFieldInfoDto.MATCH_STARTS_WITH:
				params.put(param, value + "%");
				return property + " like :" + param;
			case FilterFieldInfoDto.MATCH_ENDS_WITH:
				params.put(param, "%" + value);
				return property + " like :" + param;
			default:
				// Any other match mode is exact equality on the converted value.
				params.put(param, convertValue(path, value));
				return property + " = :" + param;
			}
		}
		}
	}

	/**
	 * Looks only at a property of this entity, not at a path.
	 */
	private boolean isCollection(String property) {
		ClassMetadata metadata = getPersister().getClassMetadata();
		return metadata.getPropertyType(property).isCollectionType();
	}

	/**
	 * Converts a number (or text) to the Java type of the property at the path, so that {@code addExact("folderNo",
	 * 0)} works on a Short or an Integer column alike.
	 */
	protected Object convertValue(String path, Object value) {
		// Null passes through, and so does any value when the path resolves to no type or the
		// value already has the target class. Long 5 for an Integer property becomes Integer 5 and
		// text "7" becomes 7; narrowing keeps only the low bits, so Integer 70000 becomes Short
		// 4464. Text that is not a number throws NumberFormatException, and targets other than the
		// four number types and String return the value unchanged.
		if (value == null) {
			return null;
		}
		Type type = resolveType(path);
		if (type == null) {
			return value;
		}
		Class<?> target = type.getReturnedClass();
		if (target.isInstance(value)) {
			return value;
		}
		String text = value.toString();
		if (target == Short.class) {
			return value instanceof Number ? Short.valueOf(((Number) value).shortValue()) : Short.valueOf(text);
		} else if (target == Integer.class) {
			return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : Integer.valueOf(text);
		} else if (target == Long.class) {
			return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(text);
		} else if (target == Double.class) {
			return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : Double.valueOf(text);
		} else if (target == String.class) {
			return text;
		}
		return value;
	}

	/**
	 * Walks the path step by step, e.g. "task.id": task gives an entity type, whose persister's
	 * metadata gives the identifier type for id. The identifier needs its own branch because
	 * getPropertyType does not cover it, and a collection step moves on to its element type so
	 * "depts.id" resolves through the element entity. After a non-entity step the metadata is
	 * null, so any further step returns null.
	 */
	private Type resolveType(String path) {
		SessionFactoryImplementor factory = (SessionFactoryImplementor) sessionFactory;
		ClassMetadata metadata = getPersister().getClassMetadata();
		Type type = null;
		for (String step : path.split("\\.")) {
			if (metadata == null) {
				return null;
			}
			if (step.equals(metadata.getIdentifierPropertyName())) {
				type = metadata.getIdentifierType();
			} else {
				type = metadata.getPropertyType(step);
			}
			if (type.isCollectionType()) {
				type = ((CollectionType) type).getElementType(factory);
			}
			metadata = type.isEntityType() ? factory.getMetamodel()
					.entityPersister(((EntityType) type).getAssociatedEntityName()).getClassMetadata() : null;
		}
		return type;
	}

	/**
	 * Keeps an id already set, else assigns a UUID.
	 */
	protected void assignId(T entity) {
		// An empty string counts as unset; the UUID is set as text, so the entity's identifier
		// must be a String.
		EntityPersister persister = getPersister();
		SharedSessionContractImplementor session = (SharedSessionContractImplementor) getSession();
		Serializable id = persister.getIdentifier(entity, session);
		if (id == null || "".equals(id)) {
			persister.setIdentifier(entity, UUID.randomUUID().toString(), session);
		}
	}

	/**
	 * Lists of up to 1000 come back as the one chunk, including an empty list, so callers check
	 * for emptiness first. Longer lists become subList views, e.g. 2001 ids as 1000, 1000 and 1,
	 * so the source list must not change structurally while the chunks are in use.
	 */
	protected static <E> List<List<E>> partition(List<E> list) {
		if (list.size() <= IN_CHUNK_SIZE) {
			return Collections.singletonList(list);
		}
		List<List<E>> chunks = new ArrayList<List<E>>();
		for (int i = 0; i < list.size(); i += IN_CHUNK_SIZE) {
			chunks.add(list.subList(i, Math.min(i + IN_CHUNK_SIZE, list.size())));
		}
		return chunks;
	}
}
