/*
 * Turns one database row, given as a map from column name to value, into an Item and supplies the
 * item-specific hooks of AbstractDatabaseImporter. parseObject reads fixed column names, converts
 * each value through CheckUtils, trims and truncates text, and fills nested containers made by the
 * inherited object factory. Most optional containers are attached only when they end up non-empty.
 * getPrimaryKey builds a key from department and PLU, addToData appends parsed items to a Data
 * payload, and getScaleKeyType reports the PLU data type. No state is kept between rows except the
 * shared static logger.
 */
package com.mt.mtstar.task.group.importer.adaptor.database;

import com.mt.mtstar.common.constant.DataTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.DateOffset;
import com.mt.mtstar.domain.scaleproxy.DescriptionTypeCodesEnums;
import com.mt.mtstar.domain.scaleproxy.Item;
import com.mt.mtstar.domain.scaleproxy.UnitOfMeasureTareCodeEnums;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Importer for item (PLU) rows. Because the base class is parameterized with Item, each hook here
 * receives or produces Item objects. The object factory used throughout parseObject comes from the
 * inherited getObjectFactory.
 */
public class PluDatabaseImporter extends AbstractDatabaseImporter<Item> implements DatabaseImporter {
	/**
	 * Single static logger shared by every instance. It is returned through getLogger and is also
	 * used directly for conversion errors inside parseObject.
	 */
	private static final Logger logger = LoggerFactory.getLogger(PluDatabaseImporter.class);
	
	/**
	 * Returns the class's static logger, so callers that go through getLogger write under the
	 * PluDatabaseImporter category.
	 */
	@Override
	protected Logger getLogger() {
		return logger;
	}
	
	/**
	 * Builds one Item from a row map keyed by column name. PluNo is the only column that can
	 * reject a row: when it is blank or converts to 0, the method returns null instead of an Item.
	 * Most other columns are guarded, so a missing key or null value leaves the matching Item
	 * field unset. NameTextA, UnitPriceA and PriceUnitA have no such guard and always produce the
	 * item name and the first price. Sections are filled top to bottom.
	 */
	@Override
	protected Item parseObject(Map<String, Object> rowData) {
		Item item = getObjectFactory().createItem();
		
		// convert Item PLU. PLU is the unique identity of Item
		String pluNoString = CheckUtils.checkObjectToString(rowData.get("PluNo")).trim();
		// A PluNo that is empty after trimming ends parsing before any other column is read. The
		// item already created by the factory is simply discarded.
		if (StringUtils.isEmpty(pluNoString)) {
			return null;
		} else {
			// Only non-blank text reaches the integer conversion. The converted number, not the
			// raw text, becomes the PLU, so the key built by getPrimaryKey uses the numeric form.
			Integer pluNo = CheckUtils.checkStringToInteger(pluNoString);
			// A PLU of 0 is treated like a missing one, and the row is dropped by returning null.
			if (pluNo == 0) {
				return null;
			}
			item.setPLU(pluNo); // PLU
		}
		
		// ItemNo becomes the sole alternative item ID. When the column is null, the
		// AlternativeItemIDs container is never created, so the item carries none rather than an
		// empty list.
		Object objItemNo = rowData.get("ItemNo");
		if (objItemNo != null) {
			String itemNo = CheckUtils.checkObjectToString(objItemNo).trim();
			// Text is trimmed first and then cut to its first 50 characters. For example, a
			// 60-character value keeps characters 0 to 49 and loses the last 10.
			if(itemNo.length() > 50) {
				itemNo=itemNo.substring(0, 50);
			}
			final Item.AlternativeItemIDs alternativeItemIDs = getObjectFactory().createItemAlternativeItemIDs();
			alternativeItemIDs.getAlternativeItemID().add(itemNo);
			item.setAlternativeItemIDs(alternativeItemIDs);
		}
		
		// One Descriptions container collects up to three entries in fixed order: item name, then
		// the optional short name, then the optional extra-text reference. It is always attached
		// to the item, because the name entry is always added.
		Item.Descriptions descriptions = getObjectFactory().createItemDescriptions();
		Item.Descriptions.Description nameTextADescription = null;
		
		Object objNameTextA = rowData.get("NameTextA");
		// NameTextA is read without the null check used for NameTextB and EtNo, so an ITEM_NAME
		// description is created for every row that passes the PLU test.
		String nameTextA = CheckUtils.checkObjectToString(objNameTextA).trim();
		// Names are capped at 255 characters after trimming, a wider limit than the 50 used for
		// IDs, unit descriptions, trace numbers and graphics.
		if (nameTextA.length() > 255) {
			nameTextA = nameTextA.substring(0, 255);
		}
		nameTextADescription = this.getObjectFactory().createItemDescriptionsDescription();
		nameTextADescription.setType(DescriptionTypeCodesEnums.ITEM_NAME);
		nameTextADescription.setValue(nameTextA);
		descriptions.getDescription().add(nameTextADescription);
		
		Item.Descriptions.Description nameTextBDescription;
		Object objNameTextB = rowData.get("NameTextB");
		// The short name is added only when NameTextB holds a non-null value. The same trim and
		// 255-character cap as NameTextA apply.
		if(objNameTextB != null) {
			String nameTextB = CheckUtils.checkObjectToString(objNameTextB).trim();
			if (nameTextB.length() > 255) {
				nameTextB = nameTextB.substring(0, 255);
			}
			nameTextBDescription = this.getObjectFactory().createItemDescriptionsDescription();
			nameTextBDescription.setType(DescriptionTypeCodesEnums.ITEM_SHORT_NAME);
			nameTextBDescription.setValue(nameTextB);
			descriptions.getDescription().add(nameTextBDescription);
		}
		
		Item.Descriptions.Description etNoDescription;
		Object objEtNo = rowData.get("EtNo");
		if(objEtNo != null) {
			// EtNo is stored as a numeric ID on an EXTRA_TEXT description, not as text; setValue
			// is never called for this entry.
			Integer etNo = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objEtNo).trim());
			etNoDescription = this.getObjectFactory().createItemDescriptionsDescription();
			etNoDescription.setType(DescriptionTypeCodesEnums.EXTRA_TEXT);
			etNoDescription.setID(etNo);
			descriptions.getDescription().add(etNoDescription);
		}
		
		item.setDescriptions(descriptions);
		
		// ItemPrices holds up to six price slots, A through F, each built the same way. Slot A is
		// always present, and each of B to F depends only on its own UnitPrice column.
		Item.ItemPrices itemPrices = this.getObjectFactory().createItemItemPrices();
		Item.ItemPrices.ItemPrice itemPriceA = this.getObjectFactory().createItemItemPricesItemPrice();
		
		// Each slot's index is fixed by its letter, not by its list position: A is 0, B is 1, and
		// so on up to F at 5. If only A and C have prices, the list holds two entries with indices
		// 0 and 2.
		itemPriceA.setIndex(0);
		Object objUnitPriceA = rowData.get("UnitPriceA");
		// The price starts at 0.00 so that a value that fails to parse still leaves a number. For
		// example, "12.50" becomes 12.5, while "abc" is logged and stays 0.0.
		Double unitPriceA = 0.00;
		// The catch covers any exception from the whole conversion chain, including Double.valueOf
		// rejecting non-numeric text. The log message carries no exception detail and no PLU.
		try {
			unitPriceA = Double.valueOf(CheckUtils.checkObjectToString(objUnitPriceA).trim());
		} catch (Exception e) {
			logger.error("Exception while convert UnitPriceA.");
		}
		itemPriceA.setValue(unitPriceA);
		
		Object objPriceUnitA = rowData.get("PriceUnitA");
		// PriceUnitA is read without a null check and without trimming. Slots B to F, by contrast,
		// skip the unit code when their column is null.
		String priceUnitA = CheckUtils.checkObjectToString(objPriceUnitA);
		itemPriceA.setUnitOfMeasureCode(priceUnitA);
		
		Object objPluCountA = rowData.get("PluCountA");
		// Quantity is set only when PluCountA is present; otherwise setQuantity is never called
		// for slot A.
		if (objPluCountA != null) {
			Integer pluCountA = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPluCountA).trim());
			itemPriceA.setQuantity(pluCountA);
		}
		
		Object objPriceHideFlagA = rowData.get("PriceHideFlagA");
		if(objPriceHideFlagA != null) {
			Integer priceHideFlagA = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPriceHideFlagA).trim());
			// All boolean flags follow one pattern. The column is converted to an integer,
			// narrowed with shortValue and compared with OnOffEnum.ON's value; only an exact match
			// gives true, and any other number gives false. Because of the narrowing, 65537
			// compares the same as 1.
			itemPriceA.setHide(OnOffEnum.ON.value().equals(priceHideFlagA.shortValue()));
		}
		
		Object objQuantityPricingFlagA = rowData.get("QuantityPricingFlagA");
		if(objQuantityPricingFlagA != null) {
			Integer quantityPricingFlagA = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objQuantityPricingFlagA).trim());
			itemPriceA.setQuantityPricingFlag(OnOffEnum.ON.value().equals(quantityPricingFlagA.shortValue()));
		}
		
		Object objPriceUnitDesA = rowData.get("PriceUnitDesA");
		if (objPriceUnitDesA != null) {
			// Unit descriptions are not trimmed before the 50-character cut, so leading spaces
			// count toward the limit. ItemNo and TraceNo, by contrast, are trimmed first.
			String priceUnitDesA = CheckUtils.checkObjectToString(objPriceUnitDesA);
			if(priceUnitDesA.length() > 50) {
				priceUnitDesA=priceUnitDesA.substring(0, 50);
			}
			itemPriceA.setUnitDes(priceUnitDesA);
		}
		
		Object objPriceChangeFlagA = rowData.get("PriceChangeFlagA");
		if(objPriceChangeFlagA != null) {
			Integer priceChangeFlagA = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPriceChangeFlagA).trim());
			// On the Item side, PriceChangeFlag becomes the price-override flag; the on/off test
			// is the same as for the other flags.
			itemPriceA.setPriceOverrideFlag(OnOffEnum.ON.value().equals(priceChangeFlagA.shortValue()));
		}
		
		Object objDiscountFlagA = rowData.get("DiscountFlagA");
		if (objDiscountFlagA != null) {
			Integer discountFlagA = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objDiscountFlagA).trim());
			itemPriceA.setDiscountFlag(OnOffEnum.ON.value().equals(discountFlagA.shortValue()));
		}
		
		// Slot A is appended unconditionally, so every parsed item has at least one price entry.
		itemPrices.getItemPrice().add(itemPriceA);
		
		// UnitPriceB alone decides whether slot B exists. When it is null, all other B columns are
		// ignored, even if they hold values.
		Object objUnitPriceB = rowData.get("UnitPriceB");
		if (objUnitPriceB != null) {
			Item.ItemPrices.ItemPrice itemPriceB = this.getObjectFactory().createItemItemPricesItemPrice();
			itemPriceB.setIndex(1);
			Double unitPriceB = 0.00;
			try {
				unitPriceB = Double.valueOf(CheckUtils.checkObjectToString(objUnitPriceB).trim());
			} catch (Exception e) {
				logger.error("Exception while convert UnitPriceB.");
			}
			// The B value uses the same fallback as slot A: unparsable text is logged and priced
			// at 0.0.
			itemPriceB.setValue(unitPriceB);
			
			// Unlike slot A, the B unit code is set only when its column is non-null.
			Object objPriceUnitB = rowData.get("PriceUnitB");
			if (objPriceUnitB != null) {
				String priceUnitB = CheckUtils.checkObjectToString(objPriceUnitB);
				itemPriceB.setUnitOfMeasureCode(priceUnitB);
			}
			
			Object objPluCountB = rowData.get("PluCountB");
			if (objPluCountB != null) {
				Integer pluCountB = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPluCountB).trim());
				itemPriceB.setQuantity(pluCountB);
			}
			
			Object objPriceHideFlagB = rowData.get("PriceHideFlagB");
			if(objPriceHideFlagB != null) {
				Integer priceHideFlagB = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPriceHideFlagB).trim());
				itemPriceB.setHide(OnOffEnum.ON.value().equals(priceHideFlagB.shortValue()));
			}
			
			Object objQuantityPricingFlagB = rowData.get("QuantityPricingFlagB");
			if(objQuantityPricingFlagB != null) {
				Integer quantityPricingFlagB = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objQuantityPricingFlagB).trim());
				itemPriceB.setQuantityPricingFlag(OnOffEnum.ON.value().equals(quantityPricingFlagB.shortValue()));
			}
			
			Object objPriceUnitDesB = rowData.get("PriceUnitDesB");
			if (objPriceUnitDesB != null) {
				String priceUnitDesB = CheckUtils.checkObjectToString(objPriceUnitDesB);
				if(priceUnitDesB.length() > 50) {
					priceUnitDesB=priceUnitDesB.substring(0, 50);
				}
				itemPriceB.setUnitDes(priceUnitDesB);
			}
			
			Object objPriceChangeFlagB = rowData.get("PriceChangeFlagB");
			if(objPriceChangeFlagB != null) {
				Integer priceChangeFlagB = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPriceChangeFlagB).trim());
				itemPriceB.setPriceOverrideFlag(OnOffEnum.ON.value().equals(priceChangeFlagB.shortValue()));
			}
			
			Object objDiscountFlagB = rowData.get("DiscountFlagB");
			if (objDiscountFlagB != null) {
				Integer discountFlagB = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objDiscountFlagB).trim());
				itemPriceB.setDiscountFlag(OnOffEnum.ON.value().equals(discountFlagB.shortValue()));
			}
			
			itemPrices.getItemPrice().add(itemPriceB);
		}
		
		// Slot C repeats the slot B logic with index 2 and the C-suffixed columns. Because each of
		// the six slots has its own copy of this logic, a change to one slot must be repeated in
		// the others to keep them consistent.
		Object objUnitPriceC = rowData.get("UnitPriceC");
		if (objUnitPriceC != null) {
			Item.ItemPrices.ItemPrice itemPriceC = this.getObjectFactory().createItemItemPricesItemPrice();
			itemPriceC.setIndex(2);
			Double unitPriceC = 0.00;
			try {
				unitPriceC = Double.valueOf(CheckUtils.checkObjectToString(objUnitPriceC).trim());
			} catch (Exception e) {
				logger.error("Exception while convert UnitPriceC.");
			}
			itemPriceC.setValue(unitPriceC);
			
			Object objPriceUnitC = rowData.get("PriceUnitC");
			if (objPriceUnitC != null) {
				String priceUnitC = CheckUtils.checkObjectToString(objPriceUnitC);
				itemPriceC.setUnitOfMeasureCode(priceUnitC);
			}
			
			Object objPluCountC = rowData.get("PluCountC");
			if (objPluCountC != null) {
				Integer pluCountC = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPluCountC).trim());
				itemPriceC.setQuantity(pluCountC);
			}
			
			Object objPriceHideFlagC = rowData.get("PriceHideFlagC");
			if(objPriceHideFlagC != null) {
				Integer priceHideFlagC = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPriceHideFlagC).trim());
				itemPriceC.setHide(OnOffEnum.ON.value().equals(priceHideFlagC.shortValue()));
			}
			
			Object objQuantityPricingFlagC = rowData.get("QuantityPricingFlagC");
			if(objQuantityPricingFlagC != null) {
				Integer quantityPricingFlagC = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objQuantityPricingFlagC).trim());
				itemPriceC.setQuantityPricingFlag(OnOffEnum.ON.value().equals(quantityPricingFlagC.shortValue()));
			}
			
			Object objPriceUnitDesC = rowData.get("PriceUnitDesC");
			if (objPriceUnitDesC != null) {
				String priceUnitDesC = CheckUtils.checkObjectToString(objPriceUnitDesC);
				if(priceUnitDesC.length() > 50) {
					priceUnitDesC=priceUnitDesC.substring(0, 50);
				}
				itemPriceC.setUnitDes(priceUnitDesC);
			}
			
			Object objPriceChangeFlagC = rowData.get("PriceChangeFlagC");
			if(objPriceChangeFlagC != null) {
				Integer priceChangeFlagC = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPriceChangeFlagC).trim());
				itemPriceC.setPriceOverrideFlag(OnOffEnum.ON.value().equals(priceChangeFlagC.shortValue()));
			}
			
			Object objDiscountFlagC = rowData.get("DiscountFlagC");
			if (objDiscountFlagC != null) {
				Integer discountFlagC = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objDiscountFlagC).trim());
				itemPriceC.setDiscountFlag(OnOffEnum.ON.value().equals(discountFlagC.shortValue()));
			}
			
			itemPrices.getItemPrice().add(itemPriceC);
		}
		
		// Slot D uses index 3 and follows the same rules as slot B.
		Object objUnitPriceD = rowData.get("UnitPriceD");
		if (objUnitPriceD != null) {
			Item.ItemPrices.ItemPrice itemPriceD = this.getObjectFactory().createItemItemPricesItemPrice();
			itemPriceD.setIndex(3);
			Double unitPriceD = 0.00;
			try {
				unitPriceD = Double.valueOf(CheckUtils.checkObjectToString(objUnitPriceD).trim());
			} catch (Exception e) {
				logger.error("Exception while convert UnitPriceD.");
			}
			itemPriceD.setValue(unitPriceD);
			
			Object objPriceUnitD = rowData.get("PriceUnitD");
			if (objPriceUnitD != null) {
				String priceUnitD = CheckUtils.checkObjectToString(objPriceUnitD);
				itemPriceD.setUnitOfMeasureCode(priceUnitD);
			}
			
			Object objPluCountD = rowData.get("PluCountD");
			if (objPluCountD != null) {
				Integer pluCountD = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPluCountD).trim());
				itemPriceD.setQuantity(pluCountD);
			}
			
			Object objPriceHideFlagD = rowData.get("PriceHideFlagD");
			if(objPriceHideFlagD != null) {
				Integer priceHideFlagD = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPriceHideFlagD).trim());
				itemPriceD.setHide(OnOffEnum.ON.value().equals(priceHideFlagD.shortValue()));
			}
			
			Object objQuantityPricingFlagD = rowData.get("QuantityPricingFlagD");
			if(objQuantityPricingFlagD != null) {
				Integer quantityPricingFlagD = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objQuantityPricingFlagD).trim());
				itemPriceD.setQuantityPricingFlag(OnOffEnum.ON.value().equals(quantityPricingFlagD.shortValue()));
			}
			
			Object objPriceUnitDesD = rowData.get("PriceUnitDesD");
			if (objPriceUnitDesD != null) {
				String priceUnitDesD = CheckUtils.checkObjectToString(objPriceUnitDesD);
				if(priceUnitDesD.length() > 50) {
					priceUnitDesD=priceUnitDesD.substring(0, 50);
				}
				itemPriceD.setUnitDes(priceUnitDesD);
			}
			
			Object objPriceChangeFlagD = rowData.get("PriceChangeFlagD");
			if(objPriceChangeFlagD != null) {
				Integer priceChangeFlagD = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPriceChangeFlagD).trim());
				itemPriceD.setPriceOverrideFlag(OnOffEnum.ON.value().equals(priceChangeFlagD.shortValue()));
			}
			
			Object objDiscountFlagD = rowData.get("DiscountFlagD");
			if (objDiscountFlagD != null) {
				Integer discountFlagD = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objDiscountFlagD).trim());
				itemPriceD.setDiscountFlag(OnOffEnum.ON.value().equals(discountFlagD.shortValue()));
			}
			
			itemPrices.getItemPrice().add(itemPriceD);
		}
		
		// Slot E uses index 4 and follows the same rules as slot B.
		Object objUnitPriceE = rowData.get("UnitPriceE");
		if (objUnitPriceE != null) {
			Item.ItemPrices.ItemPrice itemPriceE = this.getObjectFactory().createItemItemPricesItemPrice();
			itemPriceE.setIndex(4);
			Double unitPriceE = 0.00;
			try {
				unitPriceE = Double.valueOf(CheckUtils.checkObjectToString(objUnitPriceE).trim());
			} catch (Exception e) {
				logger.error("Exception while convert UnitPriceE.");
			}
			itemPriceE.setValue(unitPriceE);
			
			Object objPriceUnitE = rowData.get("PriceUnitE");
			if (objPriceUnitE != null) {
				String priceUnitE = CheckUtils.checkObjectToString(objPriceUnitE);
				itemPriceE.setUnitOfMeasureCode(priceUnitE);
			}
			
			Object objPluCountE = rowData.get("PluCountE");
			if (objPluCountE != null) {
				Integer pluCountE = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPluCountE).trim());
				itemPriceE.setQuantity(pluCountE);
			}
			
			Object objPriceHideFlagE = rowData.get("PriceHideFlagE");
			if(objPriceHideFlagE != null) {
				Integer priceHideFlagE = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPriceHideFlagE).trim());
				itemPriceE.setHide(OnOffEnum.ON.value().equals(priceHideFlagE.shortValue()));
			}
			
			Object objQuantityPricingFlagE = rowData.get("QuantityPricingFlagE");
			if(objQuantityPricingFlagE != null) {
				Integer quantityPricingFlagE = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objQuantityPricingFlagE).trim());
				itemPriceE.setQuantityPricingFlag(OnOffEnum.ON.value().equals(quantityPricingFlagE.shortValue()));
			}
			
			Object objPriceUnitDesE = rowData.get("PriceUnitDesE");
			if (objPriceUnitDesE != null) {
				String priceUnitDesE = CheckUtils.checkObjectToString(objPriceUnitDesE);
				if(priceUnitDesE.length() > 50) {
					priceUnitDesE=priceUnitDesE.substring(0, 50);
				}
				itemPriceE.setUnitDes(priceUnitDesE);
			}
			
			Object objPriceChangeFlagE = rowData.get("PriceChangeFlagE");
			if(objPriceChangeFlagE != null) {
				Integer priceChangeFlagE = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPriceChangeFlagE).trim());
				itemPriceE.setPriceOverrideFlag(OnOffEnum.ON.value().equals(priceChangeFlagE.shortValue()));
			}
			
			Object objDiscountFlagE = rowData.get("DiscountFlagE");
			if (objDiscountFlagE != null) {
				Integer discountFlagE = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objDiscountFlagE).trim());
				itemPriceE.setDiscountFlag(OnOffEnum.ON.value().equals(discountFlagE.shortValue()));
			}
			itemPrices.getItemPrice().add(itemPriceE);
		}
		
		// Slot F uses index 5 and is the last price slot read; no slot beyond F is read from the
		// row.
		Object objUnitPriceF = rowData.get("UnitPriceF");
		if (objUnitPriceF != null) {
			Item.ItemPrices.ItemPrice itemPriceF = this.getObjectFactory().createItemItemPricesItemPrice();
			itemPriceF.setIndex(5);
			Double unitPriceF = 0.00;
			try {
				unitPriceF = Double.valueOf(CheckUtils.checkObjectToString(objUnitPriceF).trim());
			} catch (Exception e) {
				logger.error("Exception while convert UnitPriceF.");
			}
			itemPriceF.setValue(unitPriceF);
			
			Object objPriceUnitF = rowData.get("PriceUnitF");
			if (objPriceUnitF != null) {
				String priceUnitF = CheckUtils.checkObjectToString(objPriceUnitF);
				itemPriceF.setUnitOfMeasureCode(priceUnitF);
			}
			
			Object objPluCountF = rowData.get("PluCountF");
			if (objPluCountF != null) {
				Integer pluCountF = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPluCountF).trim());
				itemPriceF.setQuantity(pluCountF);
			}
			
			Object objPriceHideFlagF = rowData.get("PriceHideFlagF");
			if(objPriceHideFlagF != null) {
				Integer priceHideFlagF = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPriceHideFlagF).trim());
				itemPriceF.setHide(OnOffEnum.ON.value().equals(priceHideFlagF.shortValue()));
			}
			
			Object objQuantityPricingFlagF = rowData.get("QuantityPricingFlagF");
			if(objQuantityPricingFlagF != null) {
				Integer quantityPricingFlagF = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objQuantityPricingFlagF).trim());
				itemPriceF.setQuantityPricingFlag(OnOffEnum.ON.value().equals(quantityPricingFlagF.shortValue()));
			}
			
			Object objPriceUnitDesF = rowData.get("PriceUnitDesF");
			if (objPriceUnitDesF != null) {
				String priceUnitDesF = CheckUtils.checkObjectToString(objPriceUnitDesF);
				if(priceUnitDesF.length() > 50) {
					priceUnitDesF=priceUnitDesF.substring(0, 50);
				}
				itemPriceF.setUnitDes(priceUnitDesF);
			}
			
			Object objPriceChangeFlagF = rowData.get("PriceChangeFlagF");
			if(objPriceChangeFlagF != null) {
				Integer priceChangeFlagF = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPriceChangeFlagF).trim());
				itemPriceF.setPriceOverrideFlag(OnOffEnum.ON.value().equals(priceChangeFlagF.shortValue()));
			}
			
			Object objDiscountFlagF = rowData.get("DiscountFlagF");
			if (objDiscountFlagF != null) {
				Integer discountFlagF = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objDiscountFlagF).trim());
				itemPriceF.setDiscountFlag(OnOffEnum.ON.value().equals(discountFlagF.shortValue()));
			}
			
			itemPrices.getItemPrice().add(itemPriceF);
		}
		
		// The prices container is always attached, because slot A guarantees it is non-empty.
		item.setItemPrices(itemPrices);
		
		// PriceRuleNo, StoreNo, DeptNo and GroupNo each fill a single integer field, set only when
		// the column is non-null. DeptNo also feeds getPrimaryKey, so leaving it out changes the
		// key.
		Object objPriceRuleNo = rowData.get("PriceRuleNo");
		if (objPriceRuleNo != null) {
			Integer priceRuleNo = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objPriceRuleNo).trim());
			item.setPriceRule(priceRuleNo); //PriceRuleID
		}
		
		Object objStoreNo = rowData.get("StoreNo");
		if (objStoreNo != null) {
			Integer storeNo = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objStoreNo).trim());
			item.setStoreID(storeNo); // StoreID
		}
		
		Object objDeptNo = rowData.get("DeptNo");
		if (objDeptNo != null) {
			Integer deptNo = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objDeptNo).trim());
			item.setDepartmentID(deptNo); // DepartmentID
		}
		
		Object objGroupNo = rowData.get("GroupNo");
		if (objGroupNo != null) {
			Integer groupNo = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objGroupNo).trim());
			item.setItemGroupID(groupNo); //ItemGroupID
		}
		
		// Up to five category IDs, from CategoryNoA to CategoryNoE, are collected in column order
		// without indices. A missing column just shortens the list, and duplicate numbers are kept
		// as separate entries.
		final Item.CategoryIDs categoryIDs = this.getObjectFactory().createItemCategoryIDs();
		
		Object objCategoryNoA = rowData.get("CategoryNoA");
		if (objCategoryNoA != null) {
			Integer categoryNoA = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objCategoryNoA).trim());
			categoryIDs.getCategoryID().add(categoryNoA);
		}
		
		Object objCategoryNoB = rowData.get("CategoryNoB");
		if (objCategoryNoB != null) {
			Integer categoryNoB = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objCategoryNoB).trim());
			categoryIDs.getCategoryID().add(categoryNoB);
		}
		
		Object objCategoryNoC = rowData.get("CategoryNoC");
		if (objCategoryNoC != null) {
			Integer categoryNoC = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objCategoryNoC).trim());
			categoryIDs.getCategoryID().add(categoryNoC);
		}
		
		Object objCategoryNoD = rowData.get("CategoryNoD");
		if (objCategoryNoD != null) {
			Integer categoryNoD = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objCategoryNoD).trim());
			categoryIDs.getCategoryID().add(categoryNoD);
		}
		
		Object objCategoryNoE = rowData.get("CategoryNoE");
		if (objCategoryNoE != null) {
			Integer categoryNoE = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objCategoryNoE).trim());
			categoryIDs.getCategoryID().add(categoryNoE);
		}
		// Because only a non-empty container is attached, the item has no CategoryIDs at all when
		// all five columns are null.
		if (!categoryIDs.getCategoryID().isEmpty()) {
			item.setCategoryIDs(categoryIDs); //CategoryID
		}
		
		Object objLabelNoA = rowData.get("LabelNoA");
		Object objLabelNoB = rowData.get("LabelNoB");
		Object objLabelNoC = rowData.get("LabelNoC");
		
		// Each label format keeps a fixed index per column: A is 0, B is 1 and C is 2. A row with
		// only LabelNoC therefore yields one entry with index 2.
		final Item.LabelFormats labelFormats = this.getObjectFactory().createItemLabelFormats();
		if(objLabelNoA != null) {
			Integer labelNoA = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objLabelNoA).trim());
			Item.LabelFormats.LabelFormatID labelFormatIDA = this.getObjectFactory().createItemLabelFormatsLabelFormatID();
			labelFormatIDA.setIndex(0);
			labelFormatIDA.setValue(labelNoA);
			labelFormats.getLabelFormatID().add(labelFormatIDA);
		}
		
		if(objLabelNoB != null) {
			Integer labelNoB = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objLabelNoB).trim());
			Item.LabelFormats.LabelFormatID labelFormatIDB = this.getObjectFactory().createItemLabelFormatsLabelFormatID();
			labelFormatIDB.setIndex(1);
			labelFormatIDB.setValue(labelNoB);
			labelFormats.getLabelFormatID().add(labelFormatIDB);
		}
		
		if(objLabelNoC != null) {
			Integer labelNoC = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objLabelNoC).trim());
			Item.LabelFormats.LabelFormatID labelFormatIDC = this.getObjectFactory().createItemLabelFormatsLabelFormatID();
			labelFormatIDC.setIndex(2);
			labelFormatIDC.setValue(labelNoC);
			labelFormats.getLabelFormatID().add(labelFormatIDC);
		}
		
		// As with categories, the LabelFormats container is attached only when at least one label
		// column was present.
		if (!labelFormats.getLabelFormatID().isEmpty()) {
			item.setLabelFormats(labelFormats);
		}
		
		// Barcode, tax rule, nutrition and tare each read a single column into a one-element
		// container. Each container is created only when its column is non-null.
		Object objBarcodeNo = rowData.get("BarcodeNo");
		if (objBarcodeNo != null) {
			Integer barcodeNo = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objBarcodeNo).trim());
			final Item.Barcodes barcodes=this.getObjectFactory().createItemBarcodes();
			barcodes.getBarcodeID().add(barcodeNo);
			item.setBarcodes(barcodes);
		}
		
		Object objTaxRuleNoA = rowData.get("TaxRuleNoA");
		if (objTaxRuleNoA != null) {
			Integer taxRuleNoA = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objTaxRuleNoA).trim());
			Item.Taxes taxes=this.getObjectFactory().createItemTaxes();
			taxes.getTaxRuleID().add(taxRuleNoA);
			item.setTaxes(taxes);
		}
		
		Object objNutritionNo = rowData.get("NutritionNo");
		if (objNutritionNo != null) {
			Integer nutritionNo = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objNutritionNo).trim());
			Item.NutritionInformation nutritionInformation = this.getObjectFactory().createItemNutritionInformation();
			nutritionInformation.getNutritionInformationID().add(nutritionNo);
			item.setNutritionInformation(nutritionInformation);
		}
		
		Object objTareNoA = rowData.get("TareNoA");
		if (objTareNoA != null) {
			Integer tareNoA = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objTareNoA).trim());
			Item.Tares tares = this.getObjectFactory().createItemTares();
			tares.getTareID().add(tareNoA);
			item.setTares(tares);
		}
		
		// FixWeight is always labelled with the KGM unit code, and the number is stored as given,
		// with no conversion.
		Object objFixWeight = rowData.get("FixWeight");
		if (objFixWeight != null) {
			// This Double.valueOf is not wrapped in a try, unlike the price columns. Non-numeric
			// text therefore throws NumberFormatException out of parseObject instead of defaulting
			// to 0.
			Double fixWeight = Double.valueOf(CheckUtils.checkObjectToString(objFixWeight).trim());
			final Item.FixedQuantity fixedQuantity = this.getObjectFactory().createItemFixedQuantity();
			fixedQuantity.setUnitOfMeasureCode(UnitOfMeasureTareCodeEnums.KGM.value());
			fixedQuantity.setValue(fixWeight);
			item.setFixedQuantity(fixedQuantity);
		}
		
		// IsTraceable uses the same on/off comparison against OnOffEnum.ON as the price flags.
		Object objIsTraceable = rowData.get("IsTraceable");
		if(objIsTraceable != null) {
			Integer isTraceable = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objIsTraceable).trim());
			item.setTraceabilityFlag(OnOffEnum.ON.value().equals(isTraceable.shortValue()));
		}
		
		// TraceNo is trimmed, cut to 50 characters and stored as text, not converted to a number.
		Object objTraceNo = rowData.get("TraceNo");
		if (objTraceNo != null) {
			String traceNo = CheckUtils.checkObjectToString(objTraceNo).trim();
			if(traceNo.length() > 50) {
				traceNo=traceNo.substring(0, 50);
			}
			item.setTraceInfoID(traceNo); // TraceInfoID
		}
		
		// Up to three images are read, from GraphicNoA to GraphicNoC. Each gets a fixed index from
		// 0 to 2 and the type string "Item", and the container is attached only if at least one
		// image was added. One Image variable is reused, but each branch creates a fresh object
		// before adding it.
		final Item.Images images = this.getObjectFactory().createItemImages();
		Item.Images.Image image;
		String graphicNoA;
		String graphicNoB;
		String graphicNoC;
		
		Object objGraphicNoA = rowData.get("GraphicNoA");
		if (objGraphicNoA != null) {
			// This overload passes "0" as a second argument to checkObjectToString, unlike the
			// other columns. The result stays text and is trimmed and capped at 50 characters.
			graphicNoA = CheckUtils.checkObjectToString(objGraphicNoA, "0").trim();
			if(graphicNoA.length() > 50) {
				graphicNoA=graphicNoA.substring(0, 50);
			}
			image = this.getObjectFactory().createItemImagesImage();
			image.setIndex(0);
			image.setType("Item");
			image.setValue(graphicNoA);
			images.getImage().add(image);
		}
		
		Object objGraphicNoB = rowData.get("GraphicNoB");
		if (objGraphicNoB != null) {
			graphicNoB = CheckUtils.checkObjectToString(objGraphicNoB, "0").trim();
			if(graphicNoB.length() > 50) {
				graphicNoB=graphicNoB.substring(0, 50);
			}
			image = this.getObjectFactory().createItemImagesImage();
			image.setIndex(1);
			image.setType("Item");
			image.setValue(graphicNoB);
			images.getImage().add(image);
		}
		
		Object objGraphicNoC = rowData.get("GraphicNoC");
		if (objGraphicNoC != null) {
			graphicNoC = CheckUtils.checkObjectToString(objGraphicNoC, "0").trim();
			if(graphicNoC.length() > 50) {
				graphicNoC=graphicNoC.substring(0, 50);
			}
			image = this.getObjectFactory().createItemImagesImage();
			image.setIndex(2);
			image.setType("Item");
			image.setValue(graphicNoC);
			images.getImage().add(image);
		}
		
		if (!images.getImage().isEmpty()) {
			item.setImages(images);
		}
		
		// Three DateOffset entries are built the same way: PackedDate, SellBy and BestBefore. Each
		// starts with no type, and any one of its four columns being non-null sets the type. That
		// type later decides whether the offset is added to the list.
		final Item.Dates dates = this.getObjectFactory().createItemDates();
		final DateOffset packedDateOffset = this.getObjectFactory().createDateOffset();
		
		// The type is set in every branch rather than once, so that any one of the four columns
		// alone is enough to include the offset.
		Object objIsPrintPackedDate = rowData.get("IsPrintPackedDate");
		if (objIsPrintPackedDate != null) {
			packedDateOffset.setType("PackedDate");
			Integer isPrintPackedDate = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objIsPrintPackedDate).trim());
			packedDateOffset.setPrintEnabled(OnOffEnum.ON.value().equals(isPrintPackedDate.shortValue()));
		}
		
		// The unit must be read before the value. The value branch below checks getUnitOfOffset,
		// so moving this block after it would leave the unit unset at that check and store every
		// value raw.
		Object objPackedDateUnit = rowData.get("PackedDateUnit");
		if (objPackedDateUnit != null) {
			packedDateOffset.setType("PackedDate");
			final String packedDateUnit = CheckUtils.checkObjectToString(objPackedDateUnit);
			packedDateOffset.setUnitOfOffset(packedDateUnit);
		}
		
		Object objPackedDate = rowData.get("PackedDate");
		if (objPackedDate != null) {
			packedDateOffset.setType("PackedDate");
			String packedDate = CheckUtils.checkObjectToString(objPackedDate);
			
			// When the unit is "date", the value is parsed as yyyy-MM-dd and rewritten as
			// yyyy-MM-dd'T'HH:mm:ss through DateUtils. Any other unit, or no unit, stores the
			// column text unchanged. The equals test is case-sensitive, so "Date" takes the raw
			// path.
			if ("date".equals(packedDateOffset.getUnitOfOffset())) {
				try {
					packedDateOffset.setValue(DateUtils.date2String(DateUtils.string2Date(packedDate, "yyyy-MM-dd"), "yyyy-MM-dd'T'HH:mm:ss"));
				} catch (ParseException e) {
					// On a parse failure the error is logged and the value stays unset, but the
					// offset is still added because its type is already set.
					logger.error("Exception while converting PackedDate.", e);
				}
			} else {
				packedDateOffset.setValue(packedDate);
			}
		}
		
		// The print format is stored as given and is not checked against the value or unit.
		Object objPackedDateFormat = rowData.get("PackedDateFormat");
		if (objPackedDateFormat != null) {
			packedDateOffset.setType("PackedDate");
			String packedDateFormat = CheckUtils.checkObjectToString(objPackedDateFormat);
			packedDateOffset.setPrintFormat(packedDateFormat);
		}
		
		// add the offset only when one of its columns was present
		if(packedDateOffset.getType() != null) {
			dates.getDateOffset().add(packedDateOffset);
		}
		
		// The sell-by offset follows the same four-column pattern and order as PackedDate, with
		// type "SellBy".
		final DateOffset sellByDateOffset = this.getObjectFactory().createDateOffset();
		
		Object objIsPrintSellByDate = rowData.get("IsPrintSellByDate");
		if(objIsPrintSellByDate != null) {
			sellByDateOffset.setType("SellBy");
			Integer isPrintSellByDate = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objIsPrintSellByDate).trim());
			sellByDateOffset.setPrintEnabled(OnOffEnum.ON.value().equals(isPrintSellByDate.shortValue()));
		}
		
		Object objSellByDateUnit = rowData.get("SellByDateUnit");
		if (objSellByDateUnit != null) {
			sellByDateOffset.setType("SellBy");
			final String sellByDateUnit = CheckUtils.checkObjectToString(objSellByDateUnit);
			sellByDateOffset.setUnitOfOffset(sellByDateUnit);
		}
		
		Object objSellByDate = rowData.get("SellByDate");
		if (objSellByDate != null) {
			sellByDateOffset.setType("SellBy");
			String sellByDate = CheckUtils.checkObjectToString(objSellByDate);
			
			// This check depends on SellByDateUnit having been read just above, and applies the
			// same case-sensitive "date" test.
			if ("date".equals(sellByDateOffset.getUnitOfOffset())) {
				try {
					sellByDateOffset.setValue(DateUtils.date2String(DateUtils.string2Date(sellByDate, "yyyy-MM-dd"), "yyyy-MM-dd'T'HH:mm:ss"));
				} catch (ParseException e) {
					logger.error("Exception while converting SellByDate.", e);
				}
			} else {
				sellByDateOffset.setValue(sellByDate);
			}
		}
		
		Object objSellByDateFormat = rowData.get("SellByDateFormat");
		if (objSellByDateFormat != null) {
			sellByDateOffset.setType("SellBy");
			String sellByDateFormat = CheckUtils.checkObjectToString(objSellByDateFormat);
			sellByDateOffset.setPrintFormat(sellByDateFormat);
		}
		
		// add the offset only when one of its columns was present
		if(sellByDateOffset.getType() != null) {
			dates.getDateOffset().add(sellByDateOffset);
		}
		
		// The best-before offset follows the same pattern, with type "BestBefore". When all three
		// offsets are present, they appear in the list in the order PackedDate, SellBy,
		// BestBefore.
		final DateOffset bestBeforeDateOffset = this.getObjectFactory().createDateOffset();
		
		Object objIsPrintBestBeforeDate = rowData.get("IsPrintBestBeforeDate");
		if(objIsPrintBestBeforeDate != null) {
			bestBeforeDateOffset.setType("BestBefore");
			Integer isPrintBestBeforeDate = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objIsPrintBestBeforeDate).trim());
			bestBeforeDateOffset.setPrintEnabled(OnOffEnum.ON.value().equals(isPrintBestBeforeDate.shortValue()));
		}
		
		Object objBestBeforeDateUnit = rowData.get("BestBeforeDateUnit");
		if (objBestBeforeDateUnit != null) {
			bestBeforeDateOffset.setType("BestBefore");
			final String bestBeforeDateUnit = CheckUtils.checkObjectToString(objBestBeforeDateUnit);
			bestBeforeDateOffset.setUnitOfOffset(bestBeforeDateUnit);
		}
		
		Object objBestBeforeDate = rowData.get("BestBeforeDate");
		if (objBestBeforeDate != null) {
			bestBeforeDateOffset.setType("BestBefore");
			String bestBeforeDate = CheckUtils.checkObjectToString(objBestBeforeDate);
			
			if ("date".equals(bestBeforeDateOffset.getUnitOfOffset())) {
				try {
					bestBeforeDateOffset.setValue(DateUtils.date2String(DateUtils.string2Date(bestBeforeDate, "yyyy-MM-dd"), "yyyy-MM-dd'T'HH:mm:ss"));
				} catch (ParseException e) {
					logger.error("Exception while converting BestBeforeDate.", e);
				}
			} else {
				bestBeforeDateOffset.setValue(bestBeforeDate);
			}
		}
		
		Object objBestBeforeDateFormat = rowData.get("BestBeforeDateFormat");
		if (objBestBeforeDateFormat != null) {
			bestBeforeDateOffset.setType("BestBefore");
			String bestBeforeDateFormat = CheckUtils.checkObjectToString(objBestBeforeDateFormat);
			bestBeforeDateOffset.setPrintFormat(bestBeforeDateFormat);
		}
		
		// add the offset only when one of its columns was present
		if(bestBeforeDateOffset.getType() != null) {
			dates.getDateOffset().add(bestBeforeDateOffset);
		}
		
		// Dates is attached only when at least one of the three offsets received a column.
		if (!dates.getDateOffset().isEmpty()) {
			item.setDates(dates); //DateOffset
		}
		
		// IsReadOnly and IsEnabled are the last two on/off flags and are applied directly to the
		// item with the same comparison against OnOffEnum.ON.
		Object objIsReadOnly = rowData.get("IsReadOnly");
		if (objIsReadOnly != null) {
			Integer isReadOnly = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objIsReadOnly).trim());
			item.setReadOnlyFlag(OnOffEnum.ON.value().equals(isReadOnly.shortValue())); // ReadOnlyFlag
		}
		
		Object objIsEnabled = rowData.get("IsEnabled");
		if (objIsEnabled != null) {
			Integer isEnabled = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objIsEnabled).trim());
			item.setIsEnabled(OnOffEnum.ON.value().equals(isEnabled.shortValue())); // EnabledFlag
		}
		
		// Reaching this point always returns a non-null item, because the only null returns are
		// the PLU checks at the top.
		return item;
	}
	
	/**
	 * The key is the department followed by the PLU, joined with a comma. Department 3 and PLU
	 * 1001 give "3,1001", so the same PLU in two departments yields two distinct keys.
	 */
	@Override
	protected String getPrimaryKey(Item data) {
		return new StringBuilder().append(data.getDepartmentID()).append(",").append(data.getPLU()).toString();
	}
	
	/**
	 * Appends every parsed item to the Data payload's item list in the order of importDataList,
	 * after any items already in that list.
	 */
	@Override
	protected void addToData(List<Item> importDataList, Data data) {
		data.getItem().addAll(importDataList);
	}

	/**
	 * Reports the scale key type that DataTypeEnum defines for PLU data.
	 */
	@Override
	protected String getScaleKeyType() {
		return DataTypeEnum.PLU.scaleKeyType();
	}
}
