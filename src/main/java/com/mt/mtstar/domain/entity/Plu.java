/*
 * Holds one item row with six parallel price slots, lettered A to F, each made of a Double price,
 * two Short flags, an Integer count, a MeasureUnit reference and a free-text unit description,
 * plus label, tare, tax, date, trace, barcode, nutrition and graphic settings kept as plain
 * Integer numbers rather than entity references. The only owned children are the PluStaggerPrice
 * rows, which JPA loads, saves and deletes together with the item. Every field is a boxed type or
 * String, so a setting left unset is stored as NULL, not zero.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * A PLU (item) record of a data folder.
 */
@Entity
public class Plu extends AuditedEntity implements Serializable {

	/**
	 * Fixed at 1, so Java serialization treats every build as compatible; change it when a field
	 * change breaks the serialized form.
	 */
	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	/**
	 * folderNo, storeNo, deptNo and pluNo are plain columns with no unique constraint declared, so
	 * this class does not stop two rows with the same numbers; the String id is the only enforced
	 * key.
	 */
	private Integer folderNo;

	private Integer storeNo;

	private Integer deptNo;

	private Integer pluNo;

	private Integer groupNo;

	private String itemNo;

	/**
	 * Sized at 1000 characters in generated DDL, as is nameTextB; other Strings such as itemNo and
	 * the price unit descriptions take the JPA default length of 255.
	 */
	@Column(length = 1000)
	private String nameTextA;

	@Column(length = 1000)
	private String nameTextB;

	/**
	 * Five category numbers A to E, each independently nullable; PluEtImportBackup holds only a
	 * single categoryNo, so a backup row carries at most one category value.
	 */
	private Integer categoryNoA;

	private Integer categoryNoB;

	private Integer categoryNoC;

	private Integer categoryNoD;

	private Integer categoryNoE;

	/**
	 * Slot A of six parallel price slots; slots B to F repeat the same six fields with the same
	 * types, so a change to one slot's shape must be repeated in every slot and its getter and
	 * setter pairs. Prices are Double, so arithmetic on them shows binary rounding, for example
	 * 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private Double unitPriceA;

	/**
	 * priceChangeFlagA and discountFlagA are Short rather than boolean: null when never set,
	 * otherwise whatever numeric code a caller stores, with no range enforced here.
	 */
	private Short priceChangeFlagA;

	private Short discountFlagA;

	private Integer pluCountA;

	@ManyToOne
	private MeasureUnit priceUnitA;

	/**
	 * Free text kept beside priceUnitA; nothing here keeps it in step with the referenced
	 * MeasureUnit, so the two can differ.
	 */
	private String priceUnitDesA;

	private Double unitPriceB;

	private Short priceChangeFlagB;

	private Short discountFlagB;

	private Integer pluCountB;

	@ManyToOne
	private MeasureUnit priceUnitB;

	private String priceUnitDesB;

	private Double unitPriceC;

	private Short priceChangeFlagC;

	private Short discountFlagC;

	private Integer pluCountC;

	@ManyToOne
	private MeasureUnit priceUnitC;

	private String priceUnitDesC;

	private Double unitPriceD;

	private Short priceChangeFlagD;

	private Short discountFlagD;

	private Integer pluCountD;

	@ManyToOne
	private MeasureUnit priceUnitD;

	private String priceUnitDesD;

	private Double unitPriceE;

	private Short priceChangeFlagE;

	private Short discountFlagE;

	private Integer pluCountE;

	@ManyToOne
	private MeasureUnit priceUnitE;

	private String priceUnitDesE;

	private Double unitPriceF;

	private Short priceChangeFlagF;

	private Short discountFlagF;

	private Integer pluCountF;

	@ManyToOne
	private MeasureUnit priceUnitF;

	private String priceUnitDesF;

	/**
	 * Three label numbers, A to C, stored as plain Integers without a mapped association.
	 */
	private Integer labelNoA;

	private Integer labelNoB;

	private Integer labelNoC;

	private Integer etNo;

	/**
	 * Tare and tax rule exist only in an A variant, unlike the six lettered price slots.
	 */
	private Integer tareNoA;

	private Integer taxRuleNoA;

	/**
	 * Nullable Double; null and 0.0 are stored as different values.
	 */
	private Double fixWeight;

	/**
	 * Each of the three dates is split into an Integer value here, a DateUnit reference, a
	 * DateFormat reference and a Short print flag, all set independently; for the packed date
	 * these are packedDate, packedDateUnit, packedDateFormat and isPrintPackedDate.
	 * PluEtImportBackup keeps its sell-by date as a String, so copying between the two classes
	 * needs a parse.
	 */
	private Integer packedDate;

	private Integer sellByDate;

	private Integer bestBeforeDate;

	/**
	 * Six more EAGER many-to-one references, three DateUnit and three DateFormat, fetched with the
	 * item along with the MeasureUnit ones.
	 */
	@ManyToOne
	private DateUnit packedDateUnit;

	@ManyToOne
	private DateUnit sellByDateUnit;

	@ManyToOne
	private DateUnit bestBeforeDateUnit;

	@ManyToOne
	private DateFormat packedDateFormat;

	@ManyToOne
	private DateFormat sellByDateFormat;

	@ManyToOne
	private DateFormat bestBeforeDateFormat;

	private Short isPrintPackedDate;

	private Short isPrintSellByDate;

	private Short isPrintBestBeforeDate;

	/**
	 * isTraceable and traceNo are separate fields; setting one neither clears nor requires the
	 * other.
	 */
	private Short isTraceable;

	private String traceNo;

	/**
	 * priceRuleNo, barcodeNo and nutritionNo are plain Integers; NutritionInformation has a
	 * matching nutritionNo field, but no association is mapped, so the database keeps no foreign
	 * key and a number may match no row.
	 */
	private Integer priceRuleNo;

	private Integer barcodeNo;

	private Integer nutritionNo;

	private Integer graphicNoA;

	private Integer graphicNoB;

	private Integer graphicNoC;

	/**
	 * Short rather than boolean and null until set; nothing in this class filters out disabled
	 * items.
	 */
	private Short isEnabled;

	@OneToMany(mappedBy = "plu", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@Fetch(FetchMode.SUBSELECT)
	@OrderBy("unitPriceIndex")
	private List<PluStaggerPrice> pluStaggerPrices = new ArrayList<PluStaggerPrice>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(Integer folderNo) {
		this.folderNo = folderNo;
	}

	public Integer getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(Integer storeNo) {
		this.storeNo = storeNo;
	}

	public Integer getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(Integer deptNo) {
		this.deptNo = deptNo;
	}

	public Integer getPluNo() {
		return pluNo;
	}

	public void setPluNo(Integer pluNo) {
		this.pluNo = pluNo;
	}

	public Integer getGroupNo() {
		return groupNo;
	}

	public void setGroupNo(Integer groupNo) {
		this.groupNo = groupNo;
	}

	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}

	public String getNameTextA() {
		return nameTextA;
	}

	public void setNameTextA(String nameTextA) {
		this.nameTextA = nameTextA;
	}

	public String getNameTextB() {
		return nameTextB;
	}

	public void setNameTextB(String nameTextB) {
		this.nameTextB = nameTextB;
	}

	public Integer getCategoryNoA() {
		return categoryNoA;
	}

	public void setCategoryNoA(Integer categoryNoA) {
		this.categoryNoA = categoryNoA;
	}

	public Integer getCategoryNoB() {
		return categoryNoB;
	}

	public void setCategoryNoB(Integer categoryNoB) {
		this.categoryNoB = categoryNoB;
	}

	public Integer getCategoryNoC() {
		return categoryNoC;
	}

	public void setCategoryNoC(Integer categoryNoC) {
		this.categoryNoC = categoryNoC;
	}

	public Integer getCategoryNoD() {
		return categoryNoD;
	}

	public void setCategoryNoD(Integer categoryNoD) {
		this.categoryNoD = categoryNoD;
	}

	public Integer getCategoryNoE() {
		return categoryNoE;
	}

	public void setCategoryNoE(Integer categoryNoE) {
		this.categoryNoE = categoryNoE;
	}

	public Double getUnitPriceA() {
		return unitPriceA;
	}

	public void setUnitPriceA(Double unitPriceA) {
		this.unitPriceA = unitPriceA;
	}

	public Short getPriceChangeFlagA() {
		return priceChangeFlagA;
	}

	public void setPriceChangeFlagA(Short priceChangeFlagA) {
		this.priceChangeFlagA = priceChangeFlagA;
	}

	public Short getDiscountFlagA() {
		return discountFlagA;
	}

	public void setDiscountFlagA(Short discountFlagA) {
		this.discountFlagA = discountFlagA;
	}

	public Integer getPluCountA() {
		return pluCountA;
	}

	public void setPluCountA(Integer pluCountA) {
		this.pluCountA = pluCountA;
	}

	public MeasureUnit getPriceUnitA() {
		return priceUnitA;
	}

	public void setPriceUnitA(MeasureUnit priceUnitA) {
		this.priceUnitA = priceUnitA;
	}

	public String getPriceUnitDesA() {
		return priceUnitDesA;
	}

	public void setPriceUnitDesA(String priceUnitDesA) {
		this.priceUnitDesA = priceUnitDesA;
	}

	public Double getUnitPriceB() {
		return unitPriceB;
	}

	public void setUnitPriceB(Double unitPriceB) {
		this.unitPriceB = unitPriceB;
	}

	public Short getPriceChangeFlagB() {
		return priceChangeFlagB;
	}

	public void setPriceChangeFlagB(Short priceChangeFlagB) {
		this.priceChangeFlagB = priceChangeFlagB;
	}

	public Short getDiscountFlagB() {
		return discountFlagB;
	}

	public void setDiscountFlagB(Short discountFlagB) {
		this.discountFlagB = discountFlagB;
	}

	public Integer getPluCountB() {
		return pluCountB;
	}

	public void setPluCountB(Integer pluCountB) {
		this.pluCountB = pluCountB;
	}

	public MeasureUnit getPriceUnitB() {
		return priceUnitB;
	}

	public void setPriceUnitB(MeasureUnit priceUnitB) {
		this.priceUnitB = priceUnitB;
	}

	public String getPriceUnitDesB() {
		return priceUnitDesB;
	}

	public void setPriceUnitDesB(String priceUnitDesB) {
		this.priceUnitDesB = priceUnitDesB;
	}

	public Double getUnitPriceC() {
		return unitPriceC;
	}

	public void setUnitPriceC(Double unitPriceC) {
		this.unitPriceC = unitPriceC;
	}

	public Short getPriceChangeFlagC() {
		return priceChangeFlagC;
	}

	public void setPriceChangeFlagC(Short priceChangeFlagC) {
		this.priceChangeFlagC = priceChangeFlagC;
	}

	public Short getDiscountFlagC() {
		return discountFlagC;
	}

	public void setDiscountFlagC(Short discountFlagC) {
		this.discountFlagC = discountFlagC;
	}

	public Integer getPluCountC() {
		return pluCountC;
	}

	public void setPluCountC(Integer pluCountC) {
		this.pluCountC = pluCountC;
	}

	public MeasureUnit getPriceUnitC() {
		return priceUnitC;
	}

	public void setPriceUnitC(MeasureUnit priceUnitC) {
		this.priceUnitC = priceUnitC;
	}

	public String getPriceUnitDesC() {
		return priceUnitDesC;
	}

	public void setPriceUnitDesC(String priceUnitDesC) {
		this.priceUnitDesC = priceUnitDesC;
	}

	public Double getUnitPriceD() {
		return unitPriceD;
	}

	public void setUnitPriceD(Double unitPriceD) {
		this.unitPriceD = unitPriceD;
	}

	public Short getPriceChangeFlagD() {
		return priceChangeFlagD;
	}

	public void setPriceChangeFlagD(Short priceChangeFlagD) {
		this.priceChangeFlagD = priceChangeFlagD;
	}

	public Short getDiscountFlagD() {
		return discountFlagD;
	}

	public void setDiscountFlagD(Short discountFlagD) {
		this.discountFlagD = discountFlagD;
	}

	public Integer getPluCountD() {
		return pluCountD;
	}

	public void setPluCountD(Integer pluCountD) {
		this.pluCountD = pluCountD;
	}

	public MeasureUnit getPriceUnitD() {
		return priceUnitD;
	}

	public void setPriceUnitD(MeasureUnit priceUnitD) {
		this.priceUnitD = priceUnitD;
	}

	public String getPriceUnitDesD() {
		return priceUnitDesD;
	}

	public void setPriceUnitDesD(String priceUnitDesD) {
		this.priceUnitDesD = priceUnitDesD;
	}

	public Double getUnitPriceE() {
		return unitPriceE;
	}

	public void setUnitPriceE(Double unitPriceE) {
		this.unitPriceE = unitPriceE;
	}

	public Short getPriceChangeFlagE() {
		return priceChangeFlagE;
	}

	public void setPriceChangeFlagE(Short priceChangeFlagE) {
		this.priceChangeFlagE = priceChangeFlagE;
	}

	public Short getDiscountFlagE() {
		return discountFlagE;
	}

	public void setDiscountFlagE(Short discountFlagE) {
		this.discountFlagE = discountFlagE;
	}

	public Integer getPluCountE() {
		return pluCountE;
	}

	public void setPluCountE(Integer pluCountE) {
		this.pluCountE = pluCountE;
	}

	public MeasureUnit getPriceUnitE() {
		return priceUnitE;
	}

	public void setPriceUnitE(MeasureUnit priceUnitE) {
		this.priceUnitE = priceUnitE;
	}

	public String getPriceUnitDesE() {
		return priceUnitDesE;
	}

	public void setPriceUnitDesE(String priceUnitDesE) {
		this.priceUnitDesE = priceUnitDesE;
	}

	public Double getUnitPriceF() {
		return unitPriceF;
	}

	public void setUnitPriceF(Double unitPriceF) {
		this.unitPriceF = unitPriceF;
	}

	public Short getPriceChangeFlagF() {
		return priceChangeFlagF;
	}

	public void setPriceChangeFlagF(Short priceChangeFlagF) {
		this.priceChangeFlagF = priceChangeFlagF;
	}

	public Short getDiscountFlagF() {
		return discountFlagF;
	}

	public void setDiscountFlagF(Short discountFlagF) {
		this.discountFlagF = discountFlagF;
	}

	public Integer getPluCountF() {
		return pluCountF;
	}

	public void setPluCountF(Integer pluCountF) {
		this.pluCountF = pluCountF;
	}

	public MeasureUnit getPriceUnitF() {
		return priceUnitF;
	}

	public void setPriceUnitF(MeasureUnit priceUnitF) {
		this.priceUnitF = priceUnitF;
	}

	public String getPriceUnitDesF() {
		return priceUnitDesF;
	}

	public void setPriceUnitDesF(String priceUnitDesF) {
		this.priceUnitDesF = priceUnitDesF;
	}

	public Integer getLabelNoA() {
		return labelNoA;
	}

	public void setLabelNoA(Integer labelNoA) {
		this.labelNoA = labelNoA;
	}

	public Integer getLabelNoB() {
		return labelNoB;
	}

	public void setLabelNoB(Integer labelNoB) {
		this.labelNoB = labelNoB;
	}

	public Integer getLabelNoC() {
		return labelNoC;
	}

	public void setLabelNoC(Integer labelNoC) {
		this.labelNoC = labelNoC;
	}

	public Integer getEtNo() {
		return etNo;
	}

	public void setEtNo(Integer etNo) {
		this.etNo = etNo;
	}

	public Integer getTareNoA() {
		return tareNoA;
	}

	public void setTareNoA(Integer tareNoA) {
		this.tareNoA = tareNoA;
	}

	public Integer getTaxRuleNoA() {
		return taxRuleNoA;
	}

	public void setTaxRuleNoA(Integer taxRuleNoA) {
		this.taxRuleNoA = taxRuleNoA;
	}

	public Double getFixWeight() {
		return fixWeight;
	}

	public void setFixWeight(Double fixWeight) {
		this.fixWeight = fixWeight;
	}

	public Integer getPackedDate() {
		return packedDate;
	}

	public void setPackedDate(Integer packedDate) {
		this.packedDate = packedDate;
	}

	public Integer getSellByDate() {
		return sellByDate;
	}

	public void setSellByDate(Integer sellByDate) {
		this.sellByDate = sellByDate;
	}

	public Integer getBestBeforeDate() {
		return bestBeforeDate;
	}

	public void setBestBeforeDate(Integer bestBeforeDate) {
		this.bestBeforeDate = bestBeforeDate;
	}

	public DateUnit getPackedDateUnit() {
		return packedDateUnit;
	}

	public void setPackedDateUnit(DateUnit packedDateUnit) {
		this.packedDateUnit = packedDateUnit;
	}

	public DateUnit getSellByDateUnit() {
		return sellByDateUnit;
	}

	public void setSellByDateUnit(DateUnit sellByDateUnit) {
		this.sellByDateUnit = sellByDateUnit;
	}

	public DateUnit getBestBeforeDateUnit() {
		return bestBeforeDateUnit;
	}

	public void setBestBeforeDateUnit(DateUnit bestBeforeDateUnit) {
		this.bestBeforeDateUnit = bestBeforeDateUnit;
	}

	public DateFormat getPackedDateFormat() {
		return packedDateFormat;
	}

	public void setPackedDateFormat(DateFormat packedDateFormat) {
		this.packedDateFormat = packedDateFormat;
	}

	public DateFormat getSellByDateFormat() {
		return sellByDateFormat;
	}

	public void setSellByDateFormat(DateFormat sellByDateFormat) {
		this.sellByDateFormat = sellByDateFormat;
	}

	public DateFormat getBestBeforeDateFormat() {
		return bestBeforeDateFormat;
	}

	public void setBestBeforeDateFormat(DateFormat bestBeforeDateFormat) {
		this.bestBeforeDateFormat = bestBeforeDateFormat;
	}

	public Short getIsPrintPackedDate() {
		return isPrintPackedDate;
	}

	public void setIsPrintPackedDate(Short isPrintPackedDate) {
		this.isPrintPackedDate = isPrintPackedDate;
	}

	public Short getIsPrintSellByDate() {
		return isPrintSellByDate;
	}

	public void setIsPrintSellByDate(Short isPrintSellByDate) {
		this.isPrintSellByDate = isPrintSellByDate;
	}

	public Short getIsPrintBestBeforeDate() {
		return isPrintBestBeforeDate;
	}

	public void setIsPrintBestBeforeDate(Short isPrintBestBeforeDate) {
		this.isPrintBestBeforeDate = isPrintBestBeforeDate;
	}

	public Short getIsTraceable() {
		return isTraceable;
	}

	public void setIsTraceable(Short isTraceable) {
		this.isTraceable = isTraceable;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public Integer getPriceRuleNo() {
		return priceRuleNo;
	}

	public void setPriceRuleNo(Integer priceRuleNo) {
		this.priceRuleNo = priceRuleNo;
	}

	public Integer getBarcodeNo() {
		return barcodeNo;
	}

	public void setBarcodeNo(Integer barcodeNo) {
		this.barcodeNo = barcodeNo;
	}

	public Integer getNutritionNo() {
		return nutritionNo;
	}

	public void setNutritionNo(Integer nutritionNo) {
		this.nutritionNo = nutritionNo;
	}

	public Integer getGraphicNoA() {
		return graphicNoA;
	}

	public void setGraphicNoA(Integer graphicNoA) {
		this.graphicNoA = graphicNoA;
	}

	public Integer getGraphicNoB() {
		return graphicNoB;
	}

	public void setGraphicNoB(Integer graphicNoB) {
		this.graphicNoB = graphicNoB;
	}

	public Integer getGraphicNoC() {
		return graphicNoC;
	}

	public void setGraphicNoC(Integer graphicNoC) {
		this.graphicNoC = graphicNoC;
	}

	public Short getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(Short isEnabled) {
		this.isEnabled = isEnabled;
	}

	/**
	 * Returns the live list, not a copy; adding to or removing from it is what cascade and orphan
	 * removal act on at flush.
	 */
	public List<PluStaggerPrice> getPluStaggerPrices() {
		return pluStaggerPrices;
	}

	/**
	 * On a managed instance Hibernate tracks the collection it loaded for orphan removal, and
	 * replacing it with another list makes the flush fail with an error about a collection no
	 * longer referenced; clearing the existing list and calling addAll keeps the tracking. Passing
	 * null makes the getter return null.
	 */
	public void setPluStaggerPrices(List<PluStaggerPrice> pluStaggerPrices) {
		this.pluStaggerPrices = pluStaggerPrices;
	}
}
