package com.mt.mtstar.service.basicdata;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.PluGroup;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ItemGroup;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.PluGroupConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

/**
 * Deleted PLU groups leave the scales they were linked to (t_scale_plu_group).
 */
@Component
public class PluGroupService extends AbstractScaleDataService<PluGroup, ItemGroup> {

	@Override
	public void deleteByFolder(int folderNo) {
		deleteChildren("select id from t_plu_group where folder_no = " + folderNo);
		super.deleteByFolder(folderNo);
	}

	@Override
	public void deleteIntersectedByFolder(int srcFolderNo, int destFolderNo) {
		deleteIntersectedByFolder(getTableName(), getKeyColumns(), srcFolderNo, destFolderNo);
	}

	@Override
	public String deleteIntersectedByFolder(String tableName, Collection<String> keyColumns, int srcFolderNo,
			int destFolderNo) {
		StringBuilder ids = new StringBuilder("select d.id from t_plu_group d where d.folder_no = ").append(destFolderNo)
				.append(" and exists (select 1 from t_plu_group s where s.folder_no = ").append(srcFolderNo);
		for (String column : keyColumns) {
			ids.append(" and d.").append(column).append(" = s.").append(column);
		}
		deleteChildren(ids.append(")").toString());
		return super.deleteIntersectedByFolder(tableName, keyColumns, srcFolderNo, destFolderNo);
	}

	private void deleteChildren(String groupIdSelect) {
		executeSql("delete from t_scale_plu_group where plu_groups_id in (" + groupIdSelect + ")", null);
	}

	@Override
	public List<EntityWrapperBean<PluGroup>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		return new PluGroupConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new PluGroupConverter().convertToProxy(entities);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List listByFolder(int folderNo, String scaleType) {
		CommonFilter filter = new CommonFilter();
		filter.addExact("folderNo", folderNo);
		return list(filter, null);
	}
}
