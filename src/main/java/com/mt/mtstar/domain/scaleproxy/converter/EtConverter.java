/*
 * Maps an ET entity to an ExtraText record of indexed ETText entries and back. A Spring
 * BeanWrapper reads and writes the entity's eight text and font-size property pairs by name.
 * convertToProxy emits an entry for an index only when its text or font size is non-null and
 * selected. fromProxy writes each entry's value and size to the pair for its letter. The wrapper
 * is tagged with the department number.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Et;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ETText;
import com.mt.mtstar.domain.scaleproxy.ExtraText;

/**
 * Et &lt;-&gt; ExtraText: texts A..H (with their font sizes) are the ET texts of index 0..7. From records, args are
 * [storeNo (used when the record has no StoreID)].
 */
public class EtConverter extends AbstractConverter<Et, ExtraText> {

	/**
	 * A letter's position in this string is its ET index: index 0 is A and index 7 is H.
	 */
	private final static String TEXTS = "ABCDEFGH";

	@Override
	public DataWrapperBean<ExtraText> convertToProxy(Et et, Set<String> fields) {
		// Property names are built at run time, such as textA or fontSizeA, so the entity is read
		// through a BeanWrapper.
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(et);
		ExtraText extraText = new ExtraText();
		extraText.setID(CheckUtils.checkInteger(et.getEtNo()));
		extraText.setStoreID(et.getStoreNo());
		extraText.setDepartmentID(et.getDeptNo());
		ExtraText.ETTexts texts = new ExtraText.ETTexts();
		for (int i = 0; i < TEXTS.length(); i++) {
			char x = TEXTS.charAt(i);
			String text = (String) bean.getPropertyValue("text" + x);
			Integer fontSize = (Integer) bean.getPropertyValue("fontSize" + x);
			// A half counts only when it is non-null and selected, and the other half is then sent
			// as null. For example, textC set and selected with fontSizeC null gives index 2 with
			// a value and no font size.
			boolean hasText = text != null && has(fields, "text" + x);
			boolean hasFontSize = fontSize != null && has(fields, "fontSize" + x);
			if (hasText || hasFontSize) {
				ETText etText = new ETText();
				etText.setIndex(i);
				etText.setValue(hasText ? text : null);
				etText.setFontSize(hasFontSize ? fontSize : null);
				texts.getETText().add(etText);
			}
		}
		// With no entries, ETTexts is left unset rather than sent as an empty element.
		if (!texts.getETText().isEmpty()) {
			extraText.setETTexts(texts);
		}
		DataWrapperBean<ExtraText> wrapper = new DataWrapperBean<ExtraText>(extraText);
		wrapper.setDeptNo(et.getDeptNo());
		return wrapper;
	}

	@Override
	protected List<ExtraText> getRecords(Data data) {
		return data.getExtraText();
	}

	@Override
	protected Et fromProxy(ExtraText extraText, int folderNo, Set<String> columns, List<Object> args) {
		Et et = new Et();
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(et);
		et.setEtNo(extraText.getID());
		// storeNo takes the record's StoreID and the args, which per the class comment give the
		// store to use when the record has none.
		et.setStoreNo(storeNo(extraText.getStoreID(), args));
		et.setDeptNo(CheckUtils.checkInteger(extraText.getDepartmentID()));
		mark(columns, "etNo", "storeNo", "deptNo");
		if (extraText.getETTexts() != null) {
			for (ETText etText : extraText.getETTexts().getETText()) {
				// Indexes outside 0..7 are skipped. Without this, charAt would throw
				// StringIndexOutOfBoundsException.
				if (etText.getIndex() < 0 || etText.getIndex() >= TEXTS.length()) {
					continue;
				}
				char x = TEXTS.charAt(etText.getIndex());
				// The BeanWrapper form of fromRecord gets the property name. For example, index 1
				// gives textB and fontSizeB.
				fromRecord(columns, bean, "text" + x, etText.getValue());
				fromRecord(columns, bean, "fontSize" + x, etText.getFontSize());
			}
		}
		return et;
	}
}
