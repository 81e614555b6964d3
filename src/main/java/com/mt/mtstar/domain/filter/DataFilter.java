package com.mt.mtstar.domain.filter;

/**
 * Criteria handed to a service's list/exist/count; the service turns them into a query.
 */
public abstract class DataFilter {
}
