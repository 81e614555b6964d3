package com.mt.mtstar.domain.business;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import org.slf4j.Logger;

/**
 * One criterion of a CommonFilter: by value (filterType 1), by range (2) or within a list (3).
 * Value type codes: 0 Short, 1 Integer, 2 Long, 3 Double, 4 String, 5 Date.
 * Match modes (by value): 0 exact (null means IS NULL), 1 contains, 2 starts with, 3 ends with.
 */
public class FilterFieldInfoDto {

	public final static int FILTER_BY_VALUE = 1;
	public final static int FILTER_BY_RANGE = 2;
	public final static int FILTER_WITHIN = 3;

	public final static int TYPE_SHORT = 0;
	public final static int TYPE_INTEGER = 1;
	public final static int TYPE_LONG = 2;
	public final static int TYPE_DOUBLE = 3;
	public final static int TYPE_STRING = 4;
	public final static int TYPE_DATE = 5;

	public final static int MATCH_EXACT = 0;
	public final static int MATCH_CONTAINS = 1;
	public final static int MATCH_STARTS_WITH = 2;
	public final static int MATCH_ENDS_WITH = 3;

	private final static String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	private String fieldName;

	private int valueType = TYPE_STRING;

	private int valueMatchMode = MATCH_EXACT;

	private Integer filterType;

	private Object value;

	private Object from;

	private Object to;

	private Collection<Object> withinList;

	/**
	 * Sets filterType explicitly, because getFilterType would otherwise read a null value as a
	 * range. With MATCH_EXACT, a null value stands for IS NULL.
	 */
	public static FilterFieldInfoDto buildValueField(String fieldName, int valueType, Object value, int valueMatchMode) {
		FilterFieldInfoDto f = new FilterFieldInfoDto();
		f.setFieldName(fieldName);
		f.setValueType(valueType);
		f.setValue(value);
		f.setValueMatchMode(valueMatchMode);
		f.setFilterType(FILTER_BY_VALUE);
		return f;
	}

	public static FilterFieldInfoDto buildWithinField(String fieldName, Collection<?> values) {
		FilterFieldInfoDto f = new FilterFieldInfoDto();
		f.setFieldName(fieldName);
		// The values are copied into a new list, so later changes to the caller's collection do
		// not reach the filter. A null collection throws NullPointerException.
		f.setWithinList(new ArrayList<Object>(values));
		f.setFilterType(FILTER_WITHIN);
		return f;
	}

	public static FilterFieldInfoDto buildWithinField(String fieldName, Object[] values) {
		return buildWithinField(fieldName, Arrays.asList(values));
	}

	public static FilterFieldInfoDto buildRangeField(String fieldName, int valueType, Object from, Object to) {
		FilterFieldInfoDto f = new FilterFieldInfoDto();
		f.setFieldName(fieldName);
		f.setValueType(valueType);
		f.setFrom(from);
		f.setTo(to);
		f.setFilterType(FILTER_BY_RANGE);
		return f;
	}

	/** The type code of a value (String for null and unknown classes). */
	public static int getValueTypeOf(Object value) {
		// Order matters. Short, Integer and Long are tested before Number, so any other Number
		// (Float, BigDecimal, Byte) counts as Double.
		if (value instanceof Short) {
			return TYPE_SHORT;
		} else if (value instanceof Integer) {
			return TYPE_INTEGER;
		} else if (value instanceof Long) {
			return TYPE_LONG;
		} else if (value instanceof Number) {
			return TYPE_DOUBLE;
		} else if (value instanceof Date) {
			return TYPE_DATE;
		}
		return TYPE_STRING;
	}

	/**
	 * Converts a value (usually text) to the Java type of the type code. Empty text gives null, or "" for
	 * a String when keepEmptyString is set; text that cannot be converted gives null and a warning.
	 */
	public static Object parseValue(Object value, int valueType, boolean keepEmptyString, Logger logger) {
		if (value == null) {
			return null;
		}
		// Values that already have a type pass through unchanged, even when they do not match
		// valueType.
		if (!(value instanceof String)) {
			return value;
		}
		String text = ((String) value).trim();
		if (text.isEmpty()) {
			return (keepEmptyString && valueType == TYPE_STRING) ? text : null;
		}
		try {
			switch (valueType) {
			case TYPE_SHORT:
				return Short.valueOf(text);
			case TYPE_INTEGER:
				return Integer.valueOf(text);
			case TYPE_LONG:
				return Long.valueOf(text);
			case TYPE_DOUBLE:
				// Parsed through BigDecimal, so "1e3" gives 1000.0, while "NaN" and "Infinity" are
				// rejected.
				return new BigDecimal(text).doubleValue();
			case TYPE_DATE:
				// The longest pattern comes first because parse ignores trailing text. If
				// "yyyy-MM-dd" were tried first, it would accept a full timestamp and drop its
				// time. Non-lenient parsing rejects out-of-range fields such as month 13.
				for (String pattern : DATE_PATTERNS) {
					try {
						// A new formatter is made for each attempt, as SimpleDateFormat is not
						// thread-safe.
						SimpleDateFormat fmt = new SimpleDateFormat(pattern);
						fmt.setLenient(false);
						return fmt.parse(text);
					} catch (ParseException e) {
						// try the next pattern
					}
				}
				// Thrown as IllegalArgumentException so it shares the handler below with
				// NumberFormatException, its subclass.
				throw new IllegalArgumentException("not a date");
			default:
				// String and unknown type codes return the argument as passed, not the trimmed
				// text.
				return value;
			}
		} catch (IllegalArgumentException e) {
			// A null logger makes the failure silent.
			if (logger != null) {
				logger.warn(new StringBuilder("Cannot convert [").append(text).append("] to value type ")
						.append(valueType).append(".").toString());
			}
			return null;
		}
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

	public int getValueMatchMode() {
		return valueMatchMode;
	}

	public void setValueMatchMode(int valueMatchMode) {
		this.valueMatchMode = valueMatchMode;
	}

	/** The type set, or else the one the filled members show (a value, a list, otherwise a range). */
	public int getFilterType() {
		if (filterType != null) {
			return filterType;
		} else if (value != null) {
			return FILTER_BY_VALUE;
		} else if (withinList != null) {
			return FILTER_WITHIN;
		}
		return FILTER_BY_RANGE;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getFrom() {
		return from;
	}

	public void setFrom(Object from) {
		this.from = from;
	}

	public Object getTo() {
		return to;
	}

	public void setTo(Object to) {
		this.to = to;
	}

	public Collection<Object> getWithinList() {
		return withinList;
	}

	public void setWithinList(Collection<Object> withinList) {
		this.withinList = withinList;
	}
}
