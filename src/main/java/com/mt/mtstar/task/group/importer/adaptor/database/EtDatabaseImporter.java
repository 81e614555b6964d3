/*
 * Maps one database row to an ExtraText object for the shared import flow. The ID comes from EtNo
 * or, if that is empty, from PluNo; an optional department comes from DeptNo, and up to eight text
 * lines with font sizes come from lettered columns. Objects are keyed by their ID and filed under
 * the ET scale key type.
 */
package com.mt.mtstar.task.group.importer.adaptor.database;

import com.mt.mtstar.common.constant.DataTypeEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ETText;
import com.mt.mtstar.domain.scaleproxy.ExtraText;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class EtDatabaseImporter extends AbstractDatabaseImporter<ExtraText>
		implements DatabaseImporter {

	private static final Logger logger = LoggerFactory
			.getLogger(EtDatabaseImporter.class);

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	public ExtraText parseObject(Map<String, Object> rowData) {
		ExtraText extraText = getObjectFactory().createExtraText();
		// A row with neither EtNo nor PluNo, or with an ID that converts to 0, is rejected with
		// null and counted as failed by the base class.
		String etNoString = CheckUtils.checkObjectToString(rowData.get("EtNo"))
				.trim();
		if (StringUtils.isEmpty(etNoString)) {
			etNoString = CheckUtils.checkObjectToString(rowData.get("PluNo"))
					.trim();
			if (StringUtils.isEmpty(etNoString)) {
				return null;
			}
		}
		Integer etNo = CheckUtils.checkStringToInteger(etNoString);
		if (etNo == 0)
			return null;
		extraText.setID(etNo);

		// Department is set only when the column exists and holds a non-null value.
		Object objDeptNo = rowData.get("DeptNo");
		if (objDeptNo != null) {
			Integer deptNo = CheckUtils
					.checkStringToInteger(CheckUtils.checkObjectToString(
							objDeptNo).trim());
			extraText.setDepartmentID(deptNo);
		}

		ExtraText.ETTexts etTexts = getObjectFactory().createExtraTextETTexts();
		int etTextLength = 8;
		int asciiA = 65;
		// columns TextA..TextH with their FontSizeA..FontSizeH
		for (int i = 0; i < etTextLength; i++) {
			// The line index equals the letter's offset from A: i = 2 reads TextC and FontSizeC as
			// index 2.
			ETText etText = parseETText(rowData, i, "Text"
					+ (char) (asciiA + i), "FontSize" + (char) (asciiA + i));
			if (etText != null)
				etTexts.getETText().add(etText);
		}
		extraText.setETTexts(etTexts);
		return extraText;
	}

	/**
	 * Returns null when the text column is absent or null, so that line is skipped; the font size
	 * is optional.
	 */
	private ETText parseETText(Map<String, Object> rowData, int index,
			String text, String fontSize) {
		Object objText = rowData.get(text);
		if (objText != null) {
			ETText etText = getObjectFactory().createETText();
			etText.setIndex(index);
			etText.setValue(CheckUtils.checkObjectToString(objText).trim());
			Object objFontSize = rowData.get(fontSize);
			if (objFontSize != null) {
				Integer font = CheckUtils
						.checkStringToInteger(CheckUtils.checkObjectToString(
								objFontSize).trim());
				etText.setFontSize(font);
			}
			return etText;
		}
		return null;
	}

	@Override
	protected String getPrimaryKey(ExtraText data) {
		// Rows sharing an ID collapse into one object in the base class map.
		return String.valueOf(data.getID());
	}

	@Override
	protected void addToData(List<ExtraText> importDataList, Data data) {
		data.getExtraText().addAll(importDataList);
	}

	@Override
	protected String getScaleKeyType() {
		return DataTypeEnum.ET.scaleKeyType();
	}

}
