/*
 * Converts Plu entities to scale Item records and back. It reaches the lettered properties
 * (unitPriceA..F, labelNoA..C, graphicNoA..C, categoryNoA..E, the date groups) by name through a
 * Spring BeanWrapper, so a loop index picks the property. Going out, each optional part is gated
 * on has(fields, property), and a container the record would carry is left unset when nothing went
 * into it. Coming in, the inherited convertFromProxy calls fromProxy once per record. Every value
 * taken is recorded with mark so that a merge touches only those columns. The DATES table drives
 * the date offsets in both directions.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

import com.mt.mtstar.common.constant.MeasureUnitEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.domain.entity.DateFormat;
import com.mt.mtstar.domain.entity.DateUnit;
import com.mt.mtstar.domain.entity.MeasureUnit;
import com.mt.mtstar.domain.entity.Plu;
import com.mt.mtstar.domain.entity.PluStaggerPrice;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.DateOffset;
import com.mt.mtstar.domain.scaleproxy.DescriptionTypeCodesEnums;
import com.mt.mtstar.domain.scaleproxy.Item;
import com.mt.mtstar.domain.scaleproxy.UnitOfMeasureTareCodeEnums;

/**
 * Plu &lt;-&gt; Item. Unit prices A..F are the item prices of index 0..5, labels A..C the label formats of index 0..2,
 * graphics A..C the images of index 0..2, categories A..E the category ids in order. A date offset whose unit is
 * "date" carries a date; the PLU keeps it as the number yyyyMMdd.
 * <p>
 * From records, args are [storeNo (used when the item has no StoreID), creator].
 */
public class PluConverter extends AbstractConverter<Plu, Item> {

	/**
	 * Position i gives the letter of index i. The loops use only a prefix: five letters for
	 * categories, three for labels and graphics, all six for prices.
	 */
	private final static String LETTERS = "ABCDEF";

	/**
	 * The date unit id whose offset value is a calendar day rather than a count of units.
	 */
	private final static String DATE_UNIT_DATE = "date";

	/** DateOffset Type, and the name part of the Plu date properties */
	private final static String[][] DATES = { { "PackedDate", "packed", "Packed" }, { "SellBy", "sellBy", "SellBy" },
			{ "BestBefore", "bestBefore", "BestBefore" } };

	/**
	 * Builds the record from the plu, converting the store, PLU and department numbers whatever
	 * fields holds.
	 */
	@Override
	public DataWrapperBean<Item> convertToProxy(Plu plu, Set<String> fields) {
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(plu);
		Item item = new Item();
		item.setPLU(CheckUtils.checkInteger(plu.getPluNo()));
		item.setStoreID(plu.getStoreNo());
		item.setDepartmentID(plu.getDeptNo());
		toRecord(fields, "groupNo", plu.getGroupNo(), item::setItemGroupID);
		// The item number goes out as the only alternative item id.
		if (has(fields, "itemNo") && plu.getItemNo() != null) {
			item.setAlternativeItemIDs(new Item.AlternativeItemIDs());
			item.getAlternativeItemIDs().getAlternativeItemID().add(plu.getItemNo());
		}
		Item.Descriptions descriptions = new Item.Descriptions();
		// An unselected name is passed as null, and addDescription then drops the entry because it
		// has neither text nor id.
		addDescription(descriptions, DescriptionTypeCodesEnums.ITEM_NAME, has(fields, "nameTextA") ? plu.getNameTextA() : null, null);
		addDescription(descriptions, DescriptionTypeCodesEnums.ITEM_SHORT_NAME, has(fields, "nameTextB") ? plu.getNameTextB() : null, null);
		if (has(fields, "etNo") && plu.getEtNo() != null) {
			addDescription(descriptions, DescriptionTypeCodesEnums.EXTRA_TEXT, null, plu.getEtNo());
		}
		// Descriptions is attached only when it holds an entry, so an item with no selected text
		// carries no Descriptions element.
		if (!descriptions.getDescription().isEmpty()) {
			item.setDescriptions(descriptions);
		}
		// toItemPrices returns null when no price qualifies, which leaves ItemPrices unset.
		item.setItemPrices(toItemPrices(bean, fields));
		// Stagger prices are sent all or none, gated only by the pluStaggerPrices field.
		if (has(fields, "pluStaggerPrices") && plu.getPluStaggerPrices() != null && !plu.getPluStaggerPrices().isEmpty()) {
			item.setStaggerPrices(new Item.StaggerPrices());
			for (PluStaggerPrice staggerPrice : plu.getPluStaggerPrices()) {
				Item.StaggerPrices.StaggerPrice xml = new Item.StaggerPrices.StaggerPrice();
				xml.setIndex(CheckUtils.checkInteger(staggerPrice.getUnitPriceIndex()));
				xml.setCondition(staggerPrice.getCondition());
				xml.setValue(CheckUtils.checkDouble(staggerPrice.getNewUnitPrice()));
				item.getStaggerPrices().getStaggerPrice().add(xml);
			}
		}
		toRecord(fields, "priceRuleNo", plu.getPriceRuleNo(), item::setPriceRule);
		// Categories go out by list position, so the list runs up to the last selected, non-null
		// category. Example: fields {"categorynoc"} with categoryNoC = 7 gives lastCategory 2 and
		// the list [0, 0, 7].
		int lastCategory = -1;
		for (int i = 0; i < 5; i++) {
			if (has(fields, "categoryNo" + LETTERS.charAt(i)) && bean.getPropertyValue("categoryNo" + LETTERS.charAt(i)) != null) {
				lastCategory = i;
			}
		}
		if (lastCategory >= 0) {
			item.setCategoryIDs(new Item.CategoryIDs());
			for (int i = 0; i <= lastCategory; i++) {
				String property = "categoryNo" + LETTERS.charAt(i);
				// Positions before the last whose field is not selected are sent as 0 to keep
				// later categories in their place.
				item.getCategoryIDs().getCategoryID().add(has(fields, property) ? CheckUtils.checkInteger((Integer) bean.getPropertyValue(property)) : 0);
			}
		}
		Item.LabelFormats labelFormats = new Item.LabelFormats();
		// Label formats carry an explicit index, so only present, selected labels are listed and
		// no padding is needed.
		for (int i = 0; i < 3; i++) {
			Integer labelNo = (Integer) bean.getPropertyValue("labelNo" + LETTERS.charAt(i));
			if (labelNo != null && has(fields, "labelNo" + LETTERS.charAt(i))) {
				Item.LabelFormats.LabelFormatID xml = new Item.LabelFormats.LabelFormatID();
				xml.setIndex(i);
				xml.setValue(labelNo);
				labelFormats.getLabelFormatID().add(xml);
			}
		}
		if (!labelFormats.getLabelFormatID().isEmpty()) {
			item.setLabelFormats(labelFormats);
		}
		// Barcode, tax rule, nutrition and tare each go out as a one-element list.
		if (has(fields, "barcodeNo") && plu.getBarcodeNo() != null) {
			item.setBarcodes(new Item.Barcodes());
			item.getBarcodes().getBarcodeID().add(plu.getBarcodeNo());
		}
		if (has(fields, "taxRuleNoA") && plu.getTaxRuleNoA() != null) {
			item.setTaxes(new Item.Taxes());
			item.getTaxes().getTaxRuleID().add(plu.getTaxRuleNoA());
		}
		if (has(fields, "nutritionNo") && plu.getNutritionNo() != null) {
			item.setNutritionInformation(new Item.NutritionInformation());
			item.getNutritionInformation().getNutritionInformationID().add(plu.getNutritionNo());
		}
		if (has(fields, "tareNoA") && plu.getTareNoA() != null) {
			item.setTares(new Item.Tares());
			item.getTares().getTareID().add(plu.getTareNoA());
		}
		// The fixed weight is always tagged with the KGM unit code.
		if (has(fields, "fixWeight") && plu.getFixWeight() != null) {
			item.setFixedQuantity(new Item.FixedQuantity());
			item.getFixedQuantity().setValue(plu.getFixWeight());
			item.getFixedQuantity().setUnitOfMeasureCode(UnitOfMeasureTareCodeEnums.KGM.value());
		}
		// The Short flag becomes a Boolean, and a null flag is passed on as null.
		toRecord(fields, "isTraceable", toBoolean(plu.getIsTraceable()), item::setTraceabilityFlag);
		toRecord(fields, "traceNo", plu.getTraceNo(), item::setTraceInfoID);
		Item.Images images = new Item.Images();
		// Each graphic number goes out as text in an image of type "Item", indexed by its letter.
		for (int i = 0; i < 3; i++) {
			Integer graphicNo = (Integer) bean.getPropertyValue("graphicNo" + LETTERS.charAt(i));
			if (graphicNo != null && has(fields, "graphicNo" + LETTERS.charAt(i))) {
				Item.Images.Image image = new Item.Images.Image();
				image.setIndex(i);
				image.setType("Item");
				image.setValue(String.valueOf(graphicNo));
				images.getImage().add(image);
			}
		}
		if (!images.getImage().isEmpty()) {
			item.setImages(images);
		}
		// One offset per DATES row. toDateOffset returns null for a row with nothing to send, and
		// such rows are skipped.
		Item.Dates dates = new Item.Dates();
		for (String[] date : DATES) {
			DateOffset offset = toDateOffset(bean, fields, date);
			if (offset != null) {
				dates.getDateOffset().add(offset);
			}
		}
		if (!dates.getDateOffset().isEmpty()) {
			item.setDates(dates);
		}
		toRecord(fields, "isEnabled", toBoolean(plu.getIsEnabled()), item::setIsEnabled);
		// The wrapper's department, group and first category are set even when those fields are
		// not converted, because transmitters select on them.
		DataWrapperBean<Item> wrapper = new DataWrapperBean<Item>(item);
		wrapper.setDeptNo(plu.getDeptNo());
		wrapper.setGroupNo(plu.getGroupNo());
		wrapper.setCategoryNo(plu.getCategoryNoA());
		return wrapper;
	}

	/**
	 * Names carry their text in value, while the extra text carries its number in ID. An entry
	 * with neither is skipped.
	 */
	private static void addDescription(Item.Descriptions descriptions, DescriptionTypeCodesEnums type, String text, Integer id) {
		if (text == null && id == null) {
			return;
		}
		Item.Descriptions.Description description = new Item.Descriptions.Description();
		description.setType(type);
		description.setValue(text);
		description.setID(id);
		descriptions.getDescription().add(description);
	}

	/**
	 * An entry is made only when the unit price is present and selected, and its index is the
	 * letter position. The unit, description, count and flags inside it are then each gated on
	 * their own field.
	 */
	private static Item.ItemPrices toItemPrices(BeanWrapper bean, Set<String> fields) {
		Item.ItemPrices prices = new Item.ItemPrices();
		for (int i = 0; i < LETTERS.length(); i++) {
			char x = LETTERS.charAt(i);
			Double unitPrice = (Double) bean.getPropertyValue("unitPrice" + x);
			if (unitPrice == null || !has(fields, "unitPrice" + x)) {
				continue;
			}
			Item.ItemPrices.ItemPrice price = new Item.ItemPrices.ItemPrice();
			price.setIndex(i);
			price.setValue(unitPrice);
			MeasureUnit unit = (MeasureUnit) bean.getPropertyValue("priceUnit" + x);
			if (unit != null && has(fields, "priceUnit" + x)) {
				price.setUnitOfMeasureCode(unit.getId());
			}
			toRecord(fields, "priceUnitDes" + x, (String) bean.getPropertyValue("priceUnitDes" + x), price::setUnitDes);
			toRecord(fields, "pluCount" + x, (Integer) bean.getPropertyValue("pluCount" + x), price::setQuantity);
			toRecord(fields, "priceChangeFlag" + x, toBoolean((Short) bean.getPropertyValue("priceChangeFlag" + x)), price::setPriceOverrideFlag);
			toRecord(fields, "discountFlag" + x, toBoolean((Short) bean.getPropertyValue("discountFlag" + x)), price::setDiscountFlag);
			prices.getItemPrice().add(price);
		}
		return prices.getItemPrice().isEmpty() ? null : prices;
	}

	/**
	 * date[1] is the property prefix: "sellBy" gives sellByDateUnit, sellByDate and
	 * sellByDateFormat, and date[2] gives isPrintSellByDate. The method returns null when none of
	 * the four parts is sent, so a bare type never goes out.
	 */
	private static DateOffset toDateOffset(BeanWrapper bean, Set<String> fields, String[] date) {
		String name = date[1];
		DateOffset offset = new DateOffset();
		boolean given = false;
		DateUnit unit = (DateUnit) bean.getPropertyValue(name + "DateUnit");
		if (unit != null && has(fields, name + "DateUnit")) {
			offset.setUnitOfOffset(unit.getId());
			given = true;
		}
		Integer value = (Integer) bean.getPropertyValue(name + "Date");
		if (value != null && has(fields, name + "Date")) {
			if (unit != null && DATE_UNIT_DATE.equals(unit.getId())) {
				// For the date unit, the yyyyMMdd number is split by arithmetic: value / 10000 is
				// the year, value / 100 % 100 the month and value % 100 the day.
				offset.setValue(String.format("%04d-%02d-%02dT00:00:00", value / 10000, value / 100 % 100, value % 100));
			} else {
				// Any other unit sends the number of units as text.
				offset.setValue(String.valueOf(value));
			}
			given = true;
		}
		Short isPrint = (Short) bean.getPropertyValue("isPrint" + date[2] + "Date");
		if (isPrint != null && has(fields, "isPrint" + date[2] + "Date")) {
			offset.setPrintEnabled(toBoolean(isPrint));
			given = true;
		}
		DateFormat format = (DateFormat) bean.getPropertyValue(name + "DateFormat");
		if (format != null && has(fields, name + "DateFormat")) {
			offset.setPrintFormat(format.getId());
			given = true;
		}
		if (!given) {
			return null;
		}
		offset.setType(date[0]);
		return offset;
	}

	@Override
	protected List<Item> getRecords(Data data) {
		return data.getItem();
	}

	/**
	 * The PLU, store and department columns are always marked. When the item has no StoreID, the
	 * store falls back to args[0], or to 0.
	 */
	@Override
	protected Plu fromProxy(Item item, int folderNo, Set<String> columns, List<Object> args) {
		Plu plu = new Plu();
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(plu);
		plu.setPluNo(item.getPLU());
		plu.setStoreNo(storeNo(item.getStoreID(), args));
		plu.setDeptNo(CheckUtils.checkInteger(item.getDepartmentID()));
		mark(columns, "pluNo", "storeNo", "deptNo");
		// A creator is used only when args[1] is a String, and it fills both creator and modifier.
		Object creator = arg(args, 1);
		if (creator instanceof String) {
			plu.setCreator((String) creator);
			plu.setModifier((String) creator);
		}
		fromRecord(columns, "groupNo", item.getItemGroupID(), plu::setGroupNo);
		// Only the first alternative item id is kept.
		if (item.getAlternativeItemIDs() != null && !item.getAlternativeItemIDs().getAlternativeItemID().isEmpty()) {
			plu.setItemNo(item.getAlternativeItemIDs().getAlternativeItemID().get(0));
			mark(columns, "itemNo");
		}
		if (item.getDescriptions() != null) {
			for (Item.Descriptions.Description description : item.getDescriptions().getDescription()) {
				// A name entry with a null value still sets and marks its column. Description
				// types other than these three are ignored.
				if (DescriptionTypeCodesEnums.ITEM_NAME.equals(description.getType())) {
					plu.setNameTextA(description.getValue());
					mark(columns, "nameTextA");
				} else if (DescriptionTypeCodesEnums.ITEM_SHORT_NAME.equals(description.getType())) {
					plu.setNameTextB(description.getValue());
					mark(columns, "nameTextB");
				} else if (DescriptionTypeCodesEnums.EXTRA_TEXT.equals(description.getType())) {
					plu.setEtNo(description.getID());
					mark(columns, "etNo");
				}
			}
		}
		// Every price unit is preset to KGM before prices are read. A unit the record does not
		// give stays KGM on the entity, but its column is not marked, so a merge leaves the stored
		// unit alone.
		for (int i = 0; i < LETTERS.length(); i++) {
			bean.setPropertyValue("priceUnit" + LETTERS.charAt(i), measureUnit(MeasureUnitEnum.KGM.value()));
		}
		if (item.getItemPrices() != null) {
			for (Item.ItemPrices.ItemPrice price : item.getItemPrices().getItemPrice()) {
				// Price indices outside 0..5 have no letter and are skipped.
				if (price.getIndex() < 0 || price.getIndex() >= LETTERS.length()) {
					continue;
				}
				char x = LETTERS.charAt(price.getIndex());
				bean.setPropertyValue("unitPrice" + x, price.getValue());
				mark(columns, "unitPrice" + x);
				if (price.getUnitOfMeasureCode() != null && !price.getUnitOfMeasureCode().isEmpty()) {
					bean.setPropertyValue("priceUnit" + x, measureUnit(price.getUnitOfMeasureCode()));
					// The unit is a relation, so its column is marked with the "Id" suffix, which
					// gives price_unit_a_id.
					mark(columns, "priceUnit" + x + "Id");
				}
				// A null part leaves both the property and its column untouched.
				fromRecord(columns, bean, "priceUnitDes" + x, price.getUnitDes());
				fromRecord(columns, bean, "pluCount" + x, price.getQuantity());
				fromRecord(columns, bean, "priceChangeFlag" + x, toFlag(price.isPriceOverrideFlag()));
				fromRecord(columns, bean, "discountFlag" + x, toFlag(price.isDiscountFlag()));
			}
		}
		// Each stagger price gets a new id and copies the folder, store, department and PLU
		// number. These prices add no columns to the PLU's set.
		if (item.getStaggerPrices() != null) {
			for (Item.StaggerPrices.StaggerPrice xml : item.getStaggerPrices().getStaggerPrice()) {
				PluStaggerPrice staggerPrice = new PluStaggerPrice();
				staggerPrice.setId(UUID.randomUUID().toString());
				staggerPrice.setPlu(plu);
				staggerPrice.setFolderNo(folderNo);
				staggerPrice.setStoreNo(plu.getStoreNo());
				staggerPrice.setDeptNo(plu.getDeptNo());
				staggerPrice.setPluNo(plu.getPluNo());
				staggerPrice.setUnitPriceIndex(xml.getIndex());
				staggerPrice.setCondition(xml.getCondition());
				staggerPrice.setNewUnitPrice(xml.getValue());
				plu.getPluStaggerPrices().add(staggerPrice);
			}
		}
		fromRecord(columns, "priceRuleNo", item.getPriceRule(), plu::setPriceRuleNo);
		if (item.getCategoryIDs() != null) {
			List<Integer> categoryIds = item.getCategoryIDs().getCategoryID();
			// Categories are read by list position, and anything past the fifth is dropped.
			for (int i = 0; i < categoryIds.size() && i < 5; i++) {
				bean.setPropertyValue("categoryNo" + LETTERS.charAt(i), categoryIds.get(i));
				mark(columns, "categoryNo" + LETTERS.charAt(i));
			}
		}
		if (item.getLabelFormats() != null) {
			for (Item.LabelFormats.LabelFormatID xml : item.getLabelFormats().getLabelFormatID()) {
				// Label indices outside 0..2 are skipped.
				if (xml.getIndex() >= 0 && xml.getIndex() < 3) {
					bean.setPropertyValue("labelNo" + LETTERS.charAt(xml.getIndex()), xml.getValue());
					mark(columns, "labelNo" + LETTERS.charAt(xml.getIndex()));
				}
			}
		}
		// From each list, only the first id is kept.
		if (item.getBarcodes() != null && !item.getBarcodes().getBarcodeID().isEmpty()) {
			plu.setBarcodeNo(item.getBarcodes().getBarcodeID().get(0));
			mark(columns, "barcodeNo");
		}
		if (item.getTaxes() != null && !item.getTaxes().getTaxRuleID().isEmpty()) {
			plu.setTaxRuleNoA(item.getTaxes().getTaxRuleID().get(0));
			mark(columns, "taxRuleNoA");
		}
		if (item.getNutritionInformation() != null && !item.getNutritionInformation().getNutritionInformationID().isEmpty()) {
			plu.setNutritionNo(item.getNutritionInformation().getNutritionInformationID().get(0));
			mark(columns, "nutritionNo");
		}
		if (item.getTares() != null && !item.getTares().getTareID().isEmpty()) {
			plu.setTareNoA(item.getTares().getTareID().get(0));
			mark(columns, "tareNoA");
		}
		// The fixed weight is taken as given, whatever its unit code.
		if (item.getFixedQuantity() != null) {
			plu.setFixWeight(item.getFixedQuantity().getValue());
			mark(columns, "fixWeight");
		}
		fromRecord(columns, "isTraceable", toFlag(item.isTraceabilityFlag()), plu::setIsTraceable);
		fromRecord(columns, "traceNo", item.getTraceInfoID(), plu::setTraceNo);
		if (item.getImages() != null) {
			for (Item.Images.Image image : item.getImages().getImage()) {
				if (image.getIndex() >= 0 && image.getIndex() < 3) {
					// A non-numeric image value sets the graphic number to null but still marks
					// its column.
					bean.setPropertyValue("graphicNo" + LETTERS.charAt(image.getIndex()), toInteger(image.getValue()));
					mark(columns, "graphicNo" + LETTERS.charAt(image.getIndex()));
				}
			}
		}
		if (item.getDates() != null) {
			for (DateOffset offset : item.getDates().getDateOffset()) {
				for (String[] date : DATES) {
					// Offsets are matched to DATES rows by type, and unknown types are ignored.
					// When a type repeats, later offsets override the parts they give.
					if (date[0].equals(offset.getType())) {
						fromDateOffset(bean, offset, date, columns);
					}
				}
			}
		}
		// With no enabled flag, a new PLU defaults to ON. The column is not marked, so a merge
		// keeps the stored flag.
		if (item.isIsEnabled() != null) {
			plu.setIsEnabled(toFlag(item.isIsEnabled()));
			mark(columns, "isEnabled");
		} else {
			plu.setIsEnabled(OnOffEnum.ON.value());
		}
		return plu;
	}

	/**
	 * Copies the parts the offset gives into the properties named by the DATES row, marking each
	 * one's column. Unit and format are relations and get their "Id" columns.
	 */
	private static void fromDateOffset(BeanWrapper bean, DateOffset offset, String[] date, Set<String> columns) {
		String name = date[1];
		if (offset.getUnitOfOffset() != null && !offset.getUnitOfOffset().isEmpty()) {
			DateUnit unit = new DateUnit();
			unit.setId(offset.getUnitOfOffset());
			bean.setPropertyValue(name + "DateUnit", unit);
			mark(columns, name + "DateUnitId");
		}
		if (offset.getValue() != null && !offset.getValue().trim().isEmpty()) {
			// The value is read first as a plain integer, either a count of units or a yyyyMMdd
			// number. Otherwise it is parsed as date text and reduced to its yyyyMMdd number. Text
			// that fails both sets null, and the column is still marked.
			Integer value = toInteger(offset.getValue());
			if (value == null) {
				Date day = toDate(offset.getValue());
				value = day == null ? null : Integer.valueOf(DateUtils.date2String(day, "yyyyMMdd"));
			}
			bean.setPropertyValue(name + "Date", value);
			mark(columns, name + "Date");
		}
		fromRecord(columns, bean, "isPrint" + date[2] + "Date", toFlag(offset.isPrintEnabled()));
		if (offset.getPrintFormat() != null && !offset.getPrintFormat().isEmpty()) {
			DateFormat format = new DateFormat();
			format.setId(offset.getPrintFormat());
			bean.setPropertyValue(name + "DateFormat", format);
			mark(columns, name + "DateFormatId");
		}
	}

	/**
	 * Builds a unit that carries only its id, which is all the relation's key column needs.
	 */
	private static MeasureUnit measureUnit(String id) {
		MeasureUnit unit = new MeasureUnit();
		unit.setId(id);
		return unit;
	}

	/**
	 * Trims the text before parsing, and returns null for null or non-numeric text instead of
	 * throwing.
	 */
	private static Integer toInteger(String text) {
		try {
			return text == null ? null : Integer.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
