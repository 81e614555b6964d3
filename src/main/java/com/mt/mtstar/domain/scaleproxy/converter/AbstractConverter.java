package com.mt.mtstar.domain.scaleproxy.converter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.DataRecord;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;

/**
 * Converts an entity to the record the scales take and back.
 * <p>
 * Field names (the DataFields of a data type) are entity property names in lower case without underscores:
 * "unit_price_a" and "unitPriceA" both name the property unitPriceA. A null or empty set converts every field; the
 * fields that identify a record (number, store, department) are always converted.
 * <p>
 * From records: each entity gets a new id (unless the record gives it one), the destination folder and the update
 * time as its creation and modification time; the wrapper lists the table columns the record gave a value for. A
 * record marked deleted gives a wrapper flagged deleted whose entity is in the deletion folder (mainFolderNo).
 */
public abstract class AbstractConverter<E, P> {

	protected final static String DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

	public abstract DataWrapperBean<P> convertToProxy(E entity, Set<String> fields);

	/**
	 * @return the live list of this converter's records in data
	 */
	protected abstract List<P> getRecords(Data data);

	/**
	 * @param columns receives the table column of every field the record gives
	 * @param args the arguments of the batch writer (see each converter)
	 */
	protected abstract E fromProxy(P record, int folderNo, Set<String> columns, List<Object> args);

	public Data convertToProxy(Collection<?> entities) {
		Data data = new ObjectFactory().createData();
		List<P> records = getRecords(data);
		for (Object entity : entities) {
			@SuppressWarnings("unchecked")
			DataWrapperBean<P> wrapper = convertToProxy((E) entity, null);
			if (wrapper != null && wrapper.getData() != null) {
				records.add(wrapper.getData());
			}
		}
		return data;
	}

	public List<EntityWrapperBean<E>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		List<EntityWrapperBean<E>> wrappers = new ArrayList<EntityWrapperBean<E>>();
		if (data == null) {
			return wrappers;
		}
		for (P record : getRecords(data)) {
			EntityWrapperBean<E> wrapper = new EntityWrapperBean<E>();
			wrapper.setDeleted(record instanceof DataRecord && ((DataRecord) record).isDeleted());
			int folderNo = wrapper.isDeleted() ? mainFolderNo : destFolderNo;
			E entity = fromProxy(record, folderNo, wrapper.getUpdateFields(), args);
			if (entity == null) {
				continue;
			}
			BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(entity);
			if (bean.getPropertyValue("id") == null) {
				bean.setPropertyValue("id", UUID.randomUUID().toString());
			}
			setIfWritable(bean, "folderNo", folderNo);
			setIfWritable(bean, "cDatetime", updateDatetime);
			setIfWritable(bean, "mDatetime", updateDatetime);
			wrapper.setEntity(entity);
			wrapper.setId((String) bean.getPropertyValue("id"));
			wrappers.add(wrapper);
		}
		return wrappers;
	}

	private static void setIfWritable(BeanWrapper bean, String property, Object value) {
		if (bean.isWritableProperty(property)) {
			bean.setPropertyValue(property, value);
		}
	}

	protected static boolean has(Set<String> fields, String property) {
		return fields == null || fields.isEmpty() || fields.contains(property.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * Gives the record the value when the field is converted.
	 */
	protected static <T> void toRecord(Set<String> fields, String property, T value, Consumer<T> setter) {
		if (has(fields, property)) {
			setter.accept(value);
		}
	}

	/**
	 * Gives the entity the value the record gives (not null) and adds the property's column.
	 */
	protected static <T> void fromRecord(Set<String> columns, String property, T value, Consumer<T> setter) {
		if (value != null) {
			setter.accept(value);
			mark(columns, property);
		}
	}

	/**
	 * Gives the entity's bean property the value the record gives (not null) and adds the property's column.
	 */
	protected static void fromRecord(Set<String> columns, BeanWrapper bean, String property, Object value) {
		if (value != null) {
			bean.setPropertyValue(property, value);
			mark(columns, property);
		}
	}

	/**
	 * Adds the columns of the properties (unitPriceA -> unit_price_a; a relation gets "_id").
	 */
	protected static void mark(Set<String> columns, String... properties) {
		for (String property : properties) {
			StringBuilder column = new StringBuilder();
			for (char c : property.toCharArray()) {
				if (Character.isUpperCase(c)) {
					column.append('_').append(Character.toLowerCase(c));
				} else {
					column.append(c);
				}
			}
			columns.add(column.toString());
		}
	}

	protected static Boolean toBoolean(Short flag) {
		return flag == null ? null : Boolean.valueOf(OnOffEnum.ON.value().equals(flag));
	}

	protected static Short toFlag(Boolean value) {
		return value == null ? null : (value.booleanValue() ? OnOffEnum.ON.value() : OnOffEnum.OFF.value());
	}

	protected static String toText(Date date) {
		return date == null ? null : DateUtils.date2String(date, DATE_TIME_PATTERN);
	}

	/**
	 * @return the date of a yyyy-MM-dd'T'HH:mm:ss (or yyyy-MM-dd) text, null when there is none
	 */
	protected static Date toDate(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			return DateUtils.string2Date(text, text.trim().length() > 10 ? DATE_TIME_PATTERN : "yyyy-MM-dd");
		} catch (ParseException e) {
			return null;
		}
	}

	protected static Object arg(List<Object> args, int index) {
		return args != null && args.size() > index ? args.get(index) : null;
	}

	/**
	 * @return the record's store number, else the one args[0] gives, else 0
	 */
	protected static int storeNo(Integer storeId, List<Object> args) {
		Object storeNo = arg(args, 0);
		return storeId != null ? storeId : (storeNo instanceof Integer ? (Integer) storeNo : 0);
	}
}
