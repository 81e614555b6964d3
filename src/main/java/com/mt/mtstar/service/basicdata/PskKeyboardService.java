package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.PskKeyboard;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.PresetDefinition;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.PresetKeyConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

/**
 * A keyboard's pages (t_psk_page) and their keys (t_psk_key) are deleted with it.
 */
@Component
public class PskKeyboardService extends AbstractScaleDataService<PskKeyboard, PresetDefinition> {

	@Override
	public void deleteByFolder(int folderNo) {
		deleteChildren("select id from t_psk_keyboard where folder_no = " + folderNo);
		super.deleteByFolder(folderNo);
	}

	@Override
	public void deleteIntersectedByFolder(int srcFolderNo, int destFolderNo) {
		deleteIntersectedByFolder(getTableName(), getKeyColumns(), srcFolderNo, destFolderNo);
	}

	@Override
	public String deleteIntersectedByFolder(String tableName, Collection<String> keyColumns, int srcFolderNo,
			int destFolderNo) {
		StringBuilder ids = new StringBuilder("select d.id from t_psk_keyboard d where d.folder_no = ").append(destFolderNo)
				.append(" and exists (select 1 from t_psk_keyboard s where s.folder_no = ").append(srcFolderNo);
		for (String column : keyColumns) {
			ids.append(" and d.").append(column).append(" = s.").append(column);
		}
		deleteChildren(ids.append(")").toString());
		return super.deleteIntersectedByFolder(tableName, keyColumns, srcFolderNo, destFolderNo);
	}

	private void deleteChildren(String keyboardIdSelect) {
		executeSql("delete from t_psk_key where psk_page_id in (select id from t_psk_page where psk_keyboard_id in ("
				+ keyboardIdSelect + "))", null);
		executeSql("delete from t_psk_page where psk_keyboard_id in (" + keyboardIdSelect + ")", null);
	}

	@Override
	public List<EntityWrapperBean<PskKeyboard>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		return new PresetKeyConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new PresetKeyConverter().convertToProxy(entities);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List listByFolder(int folderNo, String scaleType) {
		CommonFilter filter = new CommonFilter();
		filter.addExact("folderNo", folderNo);
		return list(filter, null);
	}
}
