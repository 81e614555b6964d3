package com.mt.mtstar.service;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.filter.DataFilter;

/**
 * Generic data access of one entity type. Filter, order and update field names are entity property paths
 * ({@code task.id}, {@code mDatetime}).
 */
public interface Service<T, ID extends Serializable> {

	/**
	 * @param filter null = all rows
	 * @param orders null = no order
	 */
	List<T> list(DataFilter filter, List<OrderByDto> orders);

	/**
	 * @return the entity, or null when absent
	 */
	T find(ID id);

	boolean exist(DataFilter filter);

	long count(DataFilter filter);

	/**
	 * Saves a new entity; an id already set is kept, else a UUID is assigned.
	 */
	void create(T entity);

	void create(Collection<T> entities);

	/**
	 * Saves many new entities in batches.
	 */
	void batchCreate(Collection<T> entities);

	void update(T entity);

	void update(Collection<T> entities);

	/**
	 * Sets the given fields on the rows with the given ids.
	 * 
	 * @return the number of rows updated
	 */
	int update(List<UpdateFieldInfoDto> fields, List<ID> ids);

	void delete(List<ID> ids);
}
