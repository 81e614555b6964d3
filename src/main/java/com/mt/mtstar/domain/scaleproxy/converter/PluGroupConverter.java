/*
 * Maps PLU groups to item group records carrying ID, store ID and name, and back. The group number
 * is also set on the outgoing wrapper. Unlike most converters here, the store travels in the
 * record, so reading back takes it from StoreID instead of fixing 0.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.PluGroup;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ItemGroup;

/**
 * PluGroup &lt;-&gt; ItemGroup.
 */
public class PluGroupConverter extends AbstractConverter<PluGroup, ItemGroup> {

	@Override
	public DataWrapperBean<ItemGroup> convertToProxy(PluGroup entity, Set<String> fields) {
		ItemGroup record = new ItemGroup();
		record.setID(CheckUtils.checkInteger(entity.getGroupNo()));
		// The store number is copied as it is, while the group number goes through checkInteger.
		record.setStoreID(entity.getStoreNo());
		toRecord(fields, "groupName", entity.getGroupName(), record::setName);
		DataWrapperBean<ItemGroup> wrapper = new DataWrapperBean<ItemGroup>(record);
		// The wrapper is tagged with the group number, next to the copy in the record ID.
		wrapper.setGroupNo(entity.getGroupNo());
		return wrapper;
	}

	@Override
	protected List<ItemGroup> getRecords(Data data) {
		return data.getItemGroup();
	}

	@Override
	protected PluGroup fromProxy(ItemGroup record, int folderNo, Set<String> columns, List<Object> args) {
		PluGroup entity = new PluGroup();
		entity.setGroupNo(record.getID());
		// The store comes from the record's StoreID through checkInteger, and it is marked with
		// the group number.
		entity.setStoreNo(CheckUtils.checkInteger(record.getStoreID()));
		fromRecord(columns, "groupName", record.getName(), entity::setGroupName);
		mark(columns, "groupNo", "storeNo");
		return entity;
	}
}
