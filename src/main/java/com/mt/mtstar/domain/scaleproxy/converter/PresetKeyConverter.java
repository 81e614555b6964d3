/*
 * Flattens a keyboard entity with its pages and keys into a preset definition record, and rebuilds
 * that tree from a record. Going out, the keyboard id is the record's Name, and the keyboard type
 * id becomes both the record's keyboard type and the wrapper's scale type. Empty page or key lists
 * leave the Pages or Keys element unset. Coming back, optional args override type and name, and
 * each page and key gets a fresh random UUID and a reference to its parent.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.PskKey;
import com.mt.mtstar.domain.entity.PskKeyboard;
import com.mt.mtstar.domain.entity.PskKeyboardType;
import com.mt.mtstar.domain.entity.PskPage;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.PresetDefinition;

/**
 * PskKeyboard (with its pages and keys) &lt;-&gt; PresetDefinition; Name is the keyboard id (its name). The
 * wrapper's scale type is the keyboard type id (a keyboard subtype). From records, args are [keyboard type id,
 * keyboard name], or [keyboard name] alone; without them the record's type and name are kept.
 */
public class PresetKeyConverter extends AbstractConverter<PskKeyboard, PresetDefinition> {

	@Override
	public DataWrapperBean<PresetDefinition> convertToProxy(PskKeyboard entity, Set<String> fields) {
		PresetDefinition record = new PresetDefinition();
		record.setName(entity.getId());
		// A keyboard without type gives a null keyboard type on the record, and null is also
		// passed to checkString for the wrapper.
		String keyboardType = entity.getKeyboardType() == null ? null : entity.getKeyboardType().getId();
		record.setKeyboardType(keyboardType);
		// Pages is created only when there is at least one page, so a keyboard with none yields a
		// record without a Pages element. The same holds for Keys per page below.
		if (entity.getPskPages() != null && !entity.getPskPages().isEmpty()) {
			record.setPages(new PresetDefinition.Pages());
			for (PskPage page : entity.getPskPages()) {
				PresetDefinition.Pages.Page xmlPage = new PresetDefinition.Pages.Page();
				// Page and key numbers go through checkInteger; names, types, destinations, titles
				// and images are copied as they are.
				xmlPage.setPageNo(CheckUtils.checkInteger(page.getPageNo()));
				xmlPage.setPageName(page.getPageName());
				xmlPage.setPageType(page.getPageType());
				xmlPage.setImageName(page.getImageName());
				if (page.getPskKeys() != null && !page.getPskKeys().isEmpty()) {
					xmlPage.setKeys(new PresetDefinition.Pages.Page.Keys());
					for (PskKey key : page.getPskKeys()) {
						PresetDefinition.Pages.Page.Keys.Key xmlKey = new PresetDefinition.Pages.Page.Keys.Key();
						xmlKey.setKeyNo(CheckUtils.checkInteger(key.getKeyNo()));
						xmlKey.setKeyType(key.getKeyType());
						xmlKey.setKeyDest(key.getKeyDest());
						xmlKey.setKeyTitle(key.getKeyTitle());
						xmlKey.setImageName(key.getImageName());
						xmlPage.getKeys().getKey().add(xmlKey);
					}
				}
				// Pages and keys are appended in the entity's list order.
				record.getPages().getPage().add(xmlPage);
			}
		}
		DataWrapperBean<PresetDefinition> wrapper = new DataWrapperBean<PresetDefinition>(record);
		wrapper.setScaleType(CheckUtils.checkString(keyboardType));
		return wrapper;
	}

	@Override
	protected List<PresetDefinition> getRecords(Data data) {
		return data.getPresetDefinition();
	}

	@Override
	protected PskKeyboard fromProxy(PresetDefinition record, int folderNo, Set<String> columns, List<Object> args) {
		PskKeyboard entity = new PskKeyboard();
		String keyboardType = record.getKeyboardType();
		String name = record.getName();
		// With two or more args, index 0 is the type and index 1 the name, and a null entry keeps
		// the record's value. For example, [null, "K1"] keeps the record's type and names the
		// keyboard K1. Entries past index 1 are ignored. With exactly one non-null arg, it is the
		// name alone.
		if (args != null && args.size() >= 2) {
			keyboardType = args.get(0) == null ? keyboardType : String.valueOf(args.get(0));
			name = args.get(1) == null ? name : String.valueOf(args.get(1));
		} else if (args != null && args.size() == 1 && args.get(0) != null) {
			name = String.valueOf(args.get(0));
		}
		entity.setId(name);
		// A type object is made only when a type is known; otherwise the keyboard is left without
		// one.
		if (keyboardType != null) {
			PskKeyboardType type = new PskKeyboardType();
			type.setId(keyboardType);
			entity.setKeyboardType(type);
		}
		// keyboardTypeId is marked even when no type was set above.
		mark(columns, "keyboardTypeId");
		if (record.getPages() != null) {
			for (PresetDefinition.Pages.Page xmlPage : record.getPages().getPage()) {
				PskPage page = new PskPage();
				// Ids are random on each call, so converting the same record twice yields pages
				// and keys with different ids.
				page.setId(UUID.randomUUID().toString());
				// The child-to-parent references are set here so each page points at this keyboard
				// and each key at its page.
				page.setPskKeyboard(entity);
				page.setPageNo(xmlPage.getPageNo());
				page.setPageName(xmlPage.getPageName());
				page.setPageType(xmlPage.getPageType());
				page.setImageName(xmlPage.getImageName());
				if (xmlPage.getKeys() != null) {
					for (PresetDefinition.Pages.Page.Keys.Key xmlKey : xmlPage.getKeys().getKey()) {
						PskKey key = new PskKey();
						key.setId(UUID.randomUUID().toString());
						key.setPskPage(page);
						key.setKeyNo(xmlKey.getKeyNo());
						key.setKeyType(xmlKey.getKeyType());
						key.setKeyDest(xmlKey.getKeyDest());
						key.setKeyTitle(xmlKey.getKeyTitle());
						key.setImageName(xmlKey.getImageName());
						page.getPskKeys().add(key);
					}
				}
				entity.getPskPages().add(page);
			}
		}
		return entity;
	}
}
