package com.mt.mtstar.stub.mtimport;

import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.DescriptionTypeCodesEnums;
import com.mt.mtstar.domain.scaleproxy.Department;
import com.mt.mtstar.domain.scaleproxy.ETText;
import com.mt.mtstar.domain.scaleproxy.ExtraText;
import com.mt.mtstar.domain.scaleproxy.Item;
import com.mt.mtstar.task.group.importer.adaptor.database.EtDatabaseImporter;
import com.mt.mtstar.task.group.importer.adaptor.database.PluDatabaseImporter;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the MTImport engine STAND-IN (see MTImportEngine): template fields (the column aliases of the database
 * importers: PluNo, NameTextA, UnitPriceA, EtNo, TextA, DeptNo, DeptName, ...) to records and back, and the record
 * lists of a Data document by type name.
 */
class RecordFields {

	private static final String LETTERS = "ABCDEFGH";

	private static final ItemFields ITEMS = new ItemFields();
	private static final EtFields EXTRA_TEXTS = new EtFields();

	private RecordFields() {
	}

	/** the list of Data holding the records of a type (scale-key name: Item, ExtraText, PresetKey, DeviceConfig, ...) */
	@SuppressWarnings("unchecked")
	static List<Object> list(Data data, String type) {
		String property = type;
		if ("PresetKey".equals(type)) {
			property = "PresetDefinition";
		} else if ("DeviceConfig".equals(type)) {
			property = "ConfigValue";
		} else if ("TransactionLog".equals(type)) {
			property = "Ticket";
		}
		try {
			return (List<Object>) Data.class.getMethod("get" + property).invoke(data);
		} catch (Exception e) {
			throw new IllegalArgumentException("no records of type " + type, e);
		}
	}

	static String keyField(String type) {
		if ("Item".equals(type)) {
			return "PluNo";
		} else if ("ExtraText".equals(type)) {
			return "EtNo";
		} else if ("Department".equals(type)) {
			return "DeptNo";
		}
		return null;
	}

	/** what identifies the record of the row (the last row wins), null when its key is empty */
	static String recordKey(String type, Map<String, Object> values) {
		Object key = values.get(keyField(type));
		if (key == null && "ExtraText".equals(type)) {
			key = values.get("PluNo");
		}
		if (key == null || new BigDecimal(key.toString()).signum() <= 0) {
			return null;
		}
		return "Item".equals(type) ? values.get("DeptNo") + "," + key : key.toString();
	}

	/** whether a number field holds a number */
	static boolean isValid(String field, String value) {
		boolean number = field.matches(".*No[A-E]?|(UnitPrice|PluCount)[A-F]|FontSize[A-H]") && !"ItemNo".equals(field)
				&& !"TraceNo".equals(field);
		if (!number) {
			return true;
		}
		try {
			BigDecimal decimal = new BigDecimal(value.trim());
			return field.startsWith("UnitPrice") || decimal.stripTrailingZeros().scale() <= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static Object toRecord(String type, Map<String, Object> values) {
		if ("Item".equals(type)) {
			return ITEMS.read(values);
		} else if ("ExtraText".equals(type)) {
			return EXTRA_TEXTS.read(values);
		} else if ("Department".equals(type)) {
			Department department = new Department();
			department.setID(Integer.parseInt(values.get("DeptNo").toString().trim()));
			if (values.get("StoreNo") != null) {
				department.setStoreID(Integer.valueOf(values.get("StoreNo").toString().trim()));
			}
			department.setName(values.get("DeptName") == null ? "" : values.get("DeptName").toString());
			return department;
		}
		return null;
	}

	/** the template fields of a record (Item, ExtraText, Department) */
	static Map<String, String> fieldsOf(Object record) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (record instanceof Item) {
			Item item = (Item) record;
			fields.put("PluNo", String.valueOf(item.getPLU()));
			put(fields, "StoreNo", item.getStoreID());
			put(fields, "DeptNo", item.getDepartmentID());
			put(fields, "GroupNo", item.getItemGroupID());
			put(fields, "PriceRuleNo", item.getPriceRule());
			if (item.getAlternativeItemIDs() != null && !item.getAlternativeItemIDs().getAlternativeItemID().isEmpty()) {
				fields.put("ItemNo", item.getAlternativeItemIDs().getAlternativeItemID().get(0));
			}
			if (item.getDescriptions() != null) {
				for (Item.Descriptions.Description d : item.getDescriptions().getDescription()) {
					if (d.getType() == DescriptionTypeCodesEnums.ITEM_NAME) {
						fields.put("NameTextA", d.getValue());
					} else if (d.getType() == DescriptionTypeCodesEnums.ITEM_SHORT_NAME) {
						fields.put("NameTextB", d.getValue());
					} else if (d.getType() == DescriptionTypeCodesEnums.EXTRA_TEXT) {
						put(fields, "EtNo", d.getID());
					}
				}
			}
			if (item.getItemPrices() != null) {
				for (Item.ItemPrices.ItemPrice price : item.getItemPrices().getItemPrice()) {
					char letter = LETTERS.charAt(price.getIndex());
					fields.put("UnitPrice" + letter, BigDecimal.valueOf(price.getValue()).stripTrailingZeros().toPlainString());
					put(fields, "PriceUnit" + letter, price.getUnitOfMeasureCode());
					put(fields, "PluCount" + letter, price.getQuantity());
				}
			}
			if (item.getCategoryIDs() != null) {
				for (int i = 0; i < item.getCategoryIDs().getCategoryID().size() && i < 5; i++) {
					put(fields, "CategoryNo" + LETTERS.charAt(i), item.getCategoryIDs().getCategoryID().get(i));
				}
			}
			if (item.getLabelFormats() != null) {
				for (Item.LabelFormats.LabelFormatID label : item.getLabelFormats().getLabelFormatID()) {
					put(fields, "LabelNo" + LETTERS.charAt(label.getIndex()), label.getValue());
				}
			}
			if (item.getBarcodes() != null && !item.getBarcodes().getBarcodeID().isEmpty()) {
				put(fields, "BarcodeNo", item.getBarcodes().getBarcodeID().get(0));
			}
			if (item.getTaxes() != null && !item.getTaxes().getTaxRuleID().isEmpty()) {
				put(fields, "TaxRuleNoA", item.getTaxes().getTaxRuleID().get(0));
			}
			if (item.getTares() != null && !item.getTares().getTareID().isEmpty()) {
				put(fields, "TareNoA", item.getTares().getTareID().get(0));
			}
		} else if (record instanceof ExtraText) {
			ExtraText et = (ExtraText) record;
			fields.put("EtNo", String.valueOf(et.getID()));
			put(fields, "StoreNo", et.getStoreID());
			put(fields, "DeptNo", et.getDepartmentID());
			if (et.getETTexts() != null) {
				for (ETText text : et.getETTexts().getETText()) {
					fields.put("Text" + LETTERS.charAt(text.getIndex()), text.getValue());
					put(fields, "FontSize" + LETTERS.charAt(text.getIndex()), text.getFontSize());
				}
			}
		} else if (record instanceof Department) {
			Department department = (Department) record;
			fields.put("DeptNo", String.valueOf(department.getID()));
			put(fields, "StoreNo", department.getStoreID());
			put(fields, "DeptName", department.getName());
		}
		return fields;
	}

	private static void put(Map<String, String> fields, String name, Object value) {
		if (value != null) {
			fields.put(name, value.toString());
		}
	}

	/** the field conversion of the project's PLU database importer */
	private static class ItemFields extends PluDatabaseImporter {
		Item read(Map<String, Object> values) {
			return parseObject(values);
		}
	}

	/** the field conversion of the project's ET database importer */
	private static class EtFields extends EtDatabaseImporter {
		ExtraText read(Map<String, Object> values) {
			return parseObject(values);
		}
	}
}
