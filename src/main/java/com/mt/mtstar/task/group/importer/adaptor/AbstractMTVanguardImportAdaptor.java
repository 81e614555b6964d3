/*
 * Reads department rows and PLU rows from a database through named-parameter JDBC queries and
 * writes them as XML files through marshallers from the superclass. importDept and importPluEt
 * each run one query without parameters and keep one entry per key, so a later row overwrites an
 * earlier one. importPluEt calls convert on each row, which turns it into an Item and a matching
 * ExtraText held together in a PluEtImportWrapper. outputImportFile groups departments, items and
 * extra texts into batches, writes each batch to a numbered file, then writes a run result file,
 * and reports failure as a return code rather than throwing.
 */
package com.mt.mtstar.task.group.importer.adaptor;

import com.mt.mtstar.common.constant.ImportTaskReturnCode;
import com.mt.mtstar.common.constant.MeasureUnitEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.common.util.FileUtils;
import com.mt.mtstar.common.util.ListUtils;
import com.mt.mtstar.domain.importproxy.MTImportConfiguration;
import com.mt.mtstar.domain.importproxy.MTResult;
import com.mt.mtstar.domain.importproxy.MTRunDetails;
import com.mt.mtstar.domain.importproxy.MTRunResult;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.DateOffset;
import com.mt.mtstar.domain.scaleproxy.Department;
import com.mt.mtstar.domain.scaleproxy.DescriptionTypeCodesEnums;
import com.mt.mtstar.domain.scaleproxy.ETText;
import com.mt.mtstar.domain.scaleproxy.ExtraText;
import com.mt.mtstar.domain.scaleproxy.Item;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.PrintDateFormatEnums;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Abstract base for concrete import adaptors; marshaller and importMarshaller are not declared
 * here, so they come from AbstractMTImportAdaptor.
 */
@Component
public abstract class AbstractMTVanguardImportAdaptor extends AbstractMTImportAdaptor {
	private static final Logger logger = LoggerFactory.getLogger(AbstractMTVanguardImportAdaptor.class);
	/**
	 * Import Department datas
	 * */
	protected List<Department> importDept(NamedParameterJdbcTemplate jdbcTemplate, String deptSql) {
		// The query must return deptNo and deptName columns; a null value there or a non-numeric
		// deptNo throws, which ends the whole department import.
		List<Map<String, Object>> list = jdbcTemplate.queryForList(deptSql, new MapSqlParameterSource());
		// Keyed by department number, so a duplicate number keeps the name from the last row, and
		// the returned list follows HashMap order rather than query order.
		Map<Integer, String> deptMap = new HashMap<Integer, String>();
		for (Map<String, Object> item : list) {
			Integer deptNo = Integer.parseInt(item.get("deptNo").toString());
			String deptName = item.get("deptName").toString();
			deptMap.put(deptNo, deptName);
		}
		List<Department> departments = new ArrayList<Department>();
		for (Map.Entry<Integer, String> entry : deptMap.entrySet()) {
			Department department = new Department();
			department.setID(entry.getKey());
			department.setName(entry.getValue());
			departments.add(department);
		}
		return departments;
	}

	/**
	 * Import PLU,ET datas
	 * */
	protected Collection<PluEtImportWrapper> importPluEt(NamedParameterJdbcTemplate jdbcTemplate, String dataSql) {
		long beginFetch = System.currentTimeMillis();
		List<Map<String, Object>> list = jdbcTemplate.queryForList(dataSql, new MapSqlParameterSource());
		long endFetch = System.currentTimeMillis();
		logger.info(new StringBuilder().append(endFetch - beginFetch).append(" ms to fetch rows from customer database.").toString());

		// Key is department and PLU joined by a comma, e.g. department 3 and PLU 101 give "3,101";
		// the same PLU under two departments stays as two entries, while a repeated pair keeps the
		// last row.
		Map<String, PluEtImportWrapper> importMap = new HashMap<String, PluEtImportWrapper>();
		long beginParse = System.currentTimeMillis();
		for (int i = 0; i < list.size(); i++) {
			PluEtImportWrapper pluEtImportWrapper = convert(list.get(i));
			// convert returns null for rows with no usable PLU number, and those rows are dropped
			// here, so they never appear in the output or in the run result counts.
			if (pluEtImportWrapper == null) {
				continue;
			}
			// key = deptNo + "," + pluNo
			String key = new StringBuilder().append(pluEtImportWrapper.getItem().getDepartmentID()).append(",").append(pluEtImportWrapper.getItem().getPLU()).toString();
			importMap.put(key, pluEtImportWrapper);
		}
		long endParse = System.currentTimeMillis();
		logger.info(new StringBuilder().append(endParse - beginParse).append(" ms to parse rows.").toString());
		// Returns the map's values view, whose order does not follow the query order.
		return importMap.values();
	}

	/**
	 * Maps one query row by fixed column names. Only a missing or bad PLU rejects the row; most
	 * other numeric columns fall back to 0 when they do not parse.
	 */
	protected PluEtImportWrapper convert(Map<String, Object> row) {
		String pluNoStr = CheckUtils.checkObjectToString(row.get("plu_nr"));
		// An empty PLU or the exact string "0" means the row has no item.
		if (StringUtils.isEmpty(pluNoStr) || pluNoStr.equals("0")) {
			return null;
		}

		ObjectFactory objectFactory = new ObjectFactory();

		Item item = objectFactory.createItem();
		ExtraText extraText = objectFactory.createExtraText();

		try {
			// The PLU is trimmed before parsing, so " 101" gives 101, while "12a" throws and the
			// row is rejected. The same number becomes both the item PLU and the extra-text ID,
			// which links the two records.
			Integer pluNo = Integer.valueOf(pluNoStr.trim());
			item.setPLU(pluNo);
			extraText.setID(pluNo);
		} catch (Exception e) {
			return null;
		}

		// AlternativeItemIDs
		String itemNo = CheckUtils.checkObjectToString(row.get("EAN_Nr"));
		Item.AlternativeItemIDs alternativeItemIDs = objectFactory.createItemAlternativeItemIDs();
		// The alternative ID is capped at 50 characters; a 60-character value keeps its first 50.
		alternativeItemIDs.getAlternativeItemID().add(itemNo.length() <= 50 ? itemNo : itemNo.substring(0, 50));
		item.setAlternativeItemIDs(alternativeItemIDs);

		// Description
		String pluName = CheckUtils.checkObjectToString(row.get("Art_Bez"));
		Item.Descriptions descriptions = objectFactory.createItemDescriptions();
		Item.Descriptions.Description description = objectFactory.createItemDescriptionsDescription();
		description.setType(DescriptionTypeCodesEnums.ITEM_NAME);
		// The item name is capped at 255 characters in the same way.
		description.setValue(pluName.length() <= 255 ? pluName : pluName.substring(0, 255));
		descriptions.getDescription().add(description);
		item.setDescriptions(descriptions);

		// Price
		Item.ItemPrices itemPrices = objectFactory.createItemItemPrices();
		Item.ItemPrices.ItemPrice itemPrice = objectFactory.createItemItemPricesItemPrice();
		// Each item gets exactly one price, at index 0.
		itemPrice.setIndex(0);
		// A missing price defaults to "0", and a value that does not parse, such as "n/a", is
		// stored as 0.0 rather than rejecting the row.
		String priceStr = CheckUtils.checkObjectToString(row.get("VK_Preis"),"0");
		try {
			itemPrice.setValue(Double.valueOf(priceStr.trim()));
		} catch (Exception e) {
			itemPrice.setValue(0.0);
		}
		itemPrice.setPriceOverrideFlag(false);
		String priceMethodStr = CheckUtils.checkObjectToString(row.get("Stueck"),"0");
		// A Stueck value of "0", or a missing one, prices the item per kilogram; any other value,
		// e.g. "1", prices it per piece.
		if ("0".equals(priceMethodStr.trim())) {
			itemPrice.setUnitOfMeasureCode(MeasureUnitEnum.KGM.value());
		} else {
			itemPrice.setUnitOfMeasureCode(MeasureUnitEnum.PCS.value());
		}

		itemPrices.getItemPrice().add(itemPrice);
		item.setItemPrices(itemPrices);

		// Date
		Item.Dates dates = objectFactory.createItemDates();
		DateOffset sellByDate = objectFactory.createDateOffset();
		sellByDate.setType("SellBy");
		sellByDate.setUnitOfOffset("day");
		String sellByStr = CheckUtils.checkObjectToString(row.get("Halt_Dat_Offset"),"0");
		// The sell-by offset is kept as a string in days and is capped at 50 characters.
		sellByDate.setValue(sellByStr.length() < 50 ? sellByStr : sellByStr.substring(0, 50));
		// Printing is turned off only when the offset string is exactly "0"; "3" prints, and so
		// does "00".
		sellByDate.setPrintEnabled(!sellByStr.equals("0"));
		
		//SellByDateFormat
		Object objSellByDateFormat = row.get("SellByDateFormat");
		// The SellByDateFormat column is optional; when it is absent or null, the days format is
		// used.
		if (objSellByDateFormat != null) {
			String sellByDateFormat = CheckUtils.checkObjectToString(objSellByDateFormat);
			sellByDate.setPrintFormat(sellByDateFormat);
		} else {
			sellByDate.setPrintFormat(PrintDateFormatEnums.DAYS.value());
		}
		dates.getDateOffset().add(sellByDate);

		// The packed date carries only its type and a print flag, with no offset value.
		DateOffset packedDate = objectFactory.createDateOffset();
		packedDate.setType("PackedDate");
		packedDate.setPrintEnabled(true);
		dates.getDateOffset().add(packedDate);
		item.setDates(dates);

		// CategoryIDs
		String categoryNoStr = CheckUtils.checkObjectToString(row.get("Category"),"0");
		Item.CategoryIDs categoryIDs = objectFactory.createItemCategoryIDs();
		try {
			// A category that does not parse, e.g. "A1", is stored as category 0.
			categoryIDs.getCategoryID().add(Integer.valueOf(categoryNoStr.trim()));
		} catch (Exception e) {
			categoryIDs.getCategoryID().add(Integer.valueOf(0));
		}
		item.setCategoryIDs(categoryIDs);

		// DepartmentID
		String deptNoStr = CheckUtils.checkObjectToString(row.get("DepartmentNO"),"0");
		try {
			// The item and its extra text get the same department so the pair stays consistent; if
			// parsing fails, both are set to 0, which also puts the row under key "0,<plu>" in
			// importPluEt.
			item.setDepartmentID(Integer.valueOf(deptNoStr.trim()));
			extraText.setDepartmentID(Integer.valueOf(deptNoStr.trim()));
		} catch (Exception e) {
			item.setDepartmentID(0);
			extraText.setDepartmentID(0);
		}

		// ItemGroup
		Object objGroupNo = row.get("GroupNo");
		// An item group is set only when the column is present and non-null; otherwise the field
		// is left unset.
		if (objGroupNo != null) {
			Integer groupNo = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objGroupNo).trim());
			item.setItemGroupID(groupNo);
		}

		// BarcodeNo
		Object objBarcodeNo = row.get("BarcodeNo");
		// A barcode list is created only when BarcodeNo is present, so rows without it have no
		// Barcodes element at all.
		if (objBarcodeNo != null) {
			Integer barcodeNo = CheckUtils.checkStringToInteger(CheckUtils.checkObjectToString(objBarcodeNo).trim());
			Item.Barcodes barcodes = objectFactory.createItemBarcodes();
			barcodes.getBarcodeID().add(barcodeNo);
			item.setBarcodes(barcodes);
		}
		
		//Label formats
		Item.LabelFormats labelFormats = objectFactory.createItemLabelFormats();
		Item.LabelFormats.LabelFormatID labelFormatID = objectFactory.createItemLabelFormatsLabelFormatID();
		labelFormatID.setIndex(0);
		// The label format is stored at index 0 and falls back to 0 when missing or not numeric.
		String labelNoStr = CheckUtils.checkObjectToString(row.get("Label_Nr"),"0");
		try{
			labelFormatID.setValue(Integer.valueOf(labelNoStr.trim()));
		}catch(Exception e){
			labelFormatID.setValue(0);
		}
		labelFormats.getLabelFormatID().add(labelFormatID);
		item.setLabelFormats(labelFormats);
		
		//Extra_Text
		String partA = CheckUtils.checkObjectToString(row.get("part_a")).trim();
		String partB = CheckUtils.checkObjectToString(row.get("part_b")).trim();
		String partC = CheckUtils.checkObjectToString(row.get("part_c")).trim();
		String partD = CheckUtils.checkObjectToString(row.get("part_d")).trim();
		
		ExtraText.ETTexts etTexts = objectFactory.createExtraTextETTexts();
		ETText etText = objectFactory.createETText();
		etText.setIndex(0);
		etText.setValue(partA);
		etTexts.getETText().add(etText);

		etText = objectFactory.createETText();
		etText.setIndex(1);
		etText.setValue(partB);
		etTexts.getETText().add(etText);

		etText = objectFactory.createETText();
		etText.setIndex(2);
		etText.setValue(partC);
		etTexts.getETText().add(etText);

		etText = objectFactory.createETText();
		etText.setIndex(3);
		etText.setValue(partD);
		etTexts.getETText().add(etText);

		extraText.setETTexts(etTexts);

		// Pairs the item with its extra text so the two can be written to separate files later.
		PluEtImportWrapper vanguardImportBean = new PluEtImportWrapper();
		vanguardImportBean.setItem(item);
		vanguardImportBean.setExtraText(extraText);

		return vanguardImportBean;
	}

	/**
	 * isImportDept decides whether the run result counts departments or wrapped items. Returns the
	 * OUTPUT_DATAS_FAILED code value on any exception, and the SUCCESSFUL code value otherwise.
	 */
	protected int outputImportFile(MTImportConfiguration importConfiguration, List<Department> departments, Collection<PluEtImportWrapper> vanguardImportBeans, boolean isImportDept) {
		try {
			String destFolder = importConfiguration.getDestDataFolder();
			// The type is lower-cased because it becomes the file extension; "XML" gives ".xml".
			String destDataType = importConfiguration.getDestDataType().toLowerCase();
			// Batch size passed to ListUtils.partition; each partition it returns becomes one Data
			// object and so one output file.
			int datasOnce = importConfiguration.getGeneratedDatasOnce();

			List<Data> departmentDatas = new ArrayList<Data>();
			List<Data> itemDatas = new ArrayList<Data>();
			List<Data> extraTextDatas = new ArrayList<Data>();

			ObjectFactory objectFactory = new ObjectFactory();
			// A null department list writes no department files.
			if (departments != null) {
				List<List<Department>> splitDepartments = ListUtils.partition(departments, datasOnce);
				for (List<Department> list : splitDepartments) {
					Data data = objectFactory.createData();
					data.getDepartment().addAll(list);
					departmentDatas.add(data);
				}
			}

			if (vanguardImportBeans != null) {

				// Items and extra texts are collected in the same loop, so the Nth entry of each
				// list comes from the same wrapper, and their batches line up file for file.
				List<Item> items = new ArrayList<Item>();
				List<ExtraText> extraTexts = new ArrayList<ExtraText>();
				for (PluEtImportWrapper vanguardImportBean : vanguardImportBeans) {
					items.add(vanguardImportBean.getItem());
					extraTexts.add(vanguardImportBean.getExtraText());
				}

				List<List<Item>> splitItems = ListUtils.partition(items, datasOnce);
				for (List<Item> list : splitItems) {
					// BUILD data
					Data data = objectFactory.createData();
					data.getItem().addAll(list);
					itemDatas.add(data);
				}

				List<List<ExtraText>> splitExtraTexts = ListUtils.partition(extraTexts, datasOnce);
				for (List<ExtraText> list : splitExtraTexts) {
					Data data = objectFactory.createData();
					data.getExtraText().addAll(list);
					extraTextDatas.add(data);
				}
			}

			// One writer variable is reused for every file below, each opened and closed in turn.
			Writer writer = null;
			// Department
			if (!departmentDatas.isEmpty()) {
				// OUTPUT each data into file
				for (int i = 0; i < departmentDatas.size(); i++) {
					// Files are numbered from 1, e.g. batch i = 0 with folder "out" and type "xml"
					// gives out/Department1.xml.
					String filePath = new StringBuilder().append(destFolder).append(File.separator).append("Department").append(i + 1).append(".")
							.append(destDataType).toString();
					File file = FileUtils.createFile(new File(filePath));
					writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
					try {
						// The finally block closes the writer even when marshalling throws, which
						// also flushes the buffered output.
						marshaller.marshal(departmentDatas.get(i), new StreamResult(writer));
					} finally {
						if (writer != null) {
							writer.close();
						}
					}
				}
			}

			//Item
			if (!itemDatas.isEmpty()) {
				// OUTPUT each data into file
				for (int i = 0; i < itemDatas.size(); i++) {
					String filePath = new StringBuilder().append(destFolder).append(File.separator).append("Item").append(i + 1).append(".").append(destDataType)
							.toString();
					File file = FileUtils.createFile(new File(filePath));
					writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
					// Item files follow the same naming, Item1, Item2 and so on, one per batch.
					marshaller.marshal(itemDatas.get(i), new StreamResult(writer));
					if (writer != null) {
						writer.close();
					}
				}
			}

			//ExtraText
			if (!extraTextDatas.isEmpty()) {
				// OUTPUT each data into file
				for (int i = 0; i < itemDatas.size(); i++) {
					// Extra-text files are named ExtraText1, ExtraText2 and so on, matching the
					// item file numbers.
					String filePath = new StringBuilder().append(destFolder).append(File.separator).append("ExtraText").append(i + 1).append(".").append(destDataType)
							.toString();
					File file = FileUtils.createFile(new File(filePath));
					writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
					marshaller.marshal(extraTextDatas.get(i), new StreamResult(writer));
					if (writer != null) {
						writer.close();
					}
				}
			}

			// The run result is written only after every data file has been written, because any
			// earlier exception jumps to the catch block.
			String resultFilePath = importConfiguration.getRunResultFilePath();
			com.mt.mtstar.domain.importproxy.ObjectFactory importFactory = new com.mt.mtstar.domain.importproxy.ObjectFactory();
			MTRunResult mtRunResult = importFactory.createMTRunResult();
			MTResult mtResult = importFactory.createMTResult();
			// Total and succeeded counts are the same size, e.g. 500 wrapped items give 500 and
			// 500, and the failed count is always 0.
			mtResult.setTotalCount(isImportDept ? departments.size() : vanguardImportBeans.size());
			mtResult.setSucceededCount(isImportDept ? departments.size() : vanguardImportBeans.size());
			mtResult.setFailedCount(0);
			mtRunResult.setMTResult(mtResult);
			MTRunDetails mtRunDetails = importFactory.createMTRunDetails();
			mtRunResult.setMTRunDetails(mtRunDetails);
			File file = FileUtils.createFile(new File(resultFilePath));
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
			importMarshaller.marshal(mtRunResult, new StreamResult(writer));
			if (writer != null) {
				writer.close();
			}
		} catch (Exception e) {
			// The exception is logged, and files already written before the failure are left in
			// place.
			logger.error(new StringBuilder().append("error in outputing xml files.").append(e).toString());
			return ImportTaskReturnCode.OUTPUT_DATAS_FAILED.value();
		}
		return ImportTaskReturnCode.SUCCESSFUL.value();
	}

}
