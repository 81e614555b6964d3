/*
 * Builds one report row at a time. fromMap reads each field from the row map by name and fills the
 * cell at the same index. The log type is looked up in TransactionLogTypeEnum, and Short values
 * are looked up in OnOffEnum. Both turn into text through getMessage, which works even without a
 * MessageSource.
 */
package com.mt.mtstar.domain.view.converter;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.context.MessageSource;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TransactionLogTypeEnum;
import com.mt.mtstar.common.util.DateUtils;

/**
 * Turns a transaction log row (field name -> value) into report cells in the order of the fields: empty text for
 * null, "yyyy-MM-dd HH:mm:ss" for dates, the localized name for the log type and for on/off flags, the value
 * itself otherwise.
 */
public class TransactionLogBeanConverter {

	private final static String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private final static String LOG_TYPE_FIELD = "logType";

	private final static String LOG_TYPE_MESSAGE_PREFIX = "ui_enum_transaction_log_type_";

	public Object[] fromMap(Map<String, Object> row, List<String> fields, MessageSource messageSource, Locale locale) {
		// The array has one cell per field; a field absent from the row reads as null and becomes
		// empty text.
		Object[] cells = new Object[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			String field = fields.get(i);
			Object value = row.get(field);
			if (value == null) {
				cells[i] = "";
			} else if (value instanceof Date) {
				cells[i] = DateUtils.date2String((Date) value, DATE_PATTERN);
			} else if (LOG_TYPE_FIELD.equals(field)) {
				cells[i] = getLogTypeName(value, messageSource, locale);
			} else if (value instanceof Short) {
				String key = OnOffEnum.getResouceName((Short) value);
				cells[i] = key == null ? value : getMessage(key, value.toString(), messageSource, locale);
			} else {
				cells[i] = value;
			}
		}
		return cells;
	}

	private Object getLogTypeName(Object value, MessageSource messageSource, Locale locale) {
		for (TransactionLogTypeEnum e : TransactionLogTypeEnum.values()) {
			// Values are compared as text, so an Integer 3 and a Short 3 both match a constant
			// whose value() prints as 3. A constant ABC gives the key
			// ui_enum_transaction_log_type_abc and the default text ABC; Locale.ENGLISH keeps the
			// lower-casing the same whatever the default locale.
			if (e.value().toString().equals(value.toString())) {
				return getMessage(LOG_TYPE_MESSAGE_PREFIX + e.name().toLowerCase(Locale.ENGLISH), e.name(), messageSource,
						locale);
			}
		}
		return value;
	}

	private String getMessage(String key, String defaultText, MessageSource messageSource, Locale locale) {
		// With no MessageSource the default text is returned, and a key missing from the source
		// also falls back to the default text.
		return messageSource == null ? defaultText : messageSource.getMessage(key, null, defaultText, locale);
	}
}
