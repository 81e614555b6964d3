package com.mt.mtstar.service.basicdata;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

import com.mt.mtstar.domain.entity.PluStaggerPrice;
import com.mt.mtstar.service.AbstractService;

@Component
public class PluStaggerPriceService extends AbstractService<PluStaggerPrice> {

	/**
	 * Follows the PLUs of srcFolderNo merged into destFolderNo: the stagger prices of a PLU moved into destFolderNo
	 * take its folder; a PLU of destFolderNo matched by a source PLU that has stagger prices gets copies of them
	 * instead of its own.
	 */
	public void mergePluByFolder(int srcFolderNo, int destFolderNo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("src", srcFolderNo);
		params.put("dest", destFolderNo);
		executeSql("update t_plu_stagger_price x set folder_no = p.folder_no from t_plu p"
				+ " where x.plu_id = p.id and x.folder_no = :src and p.folder_no = :dest", params);
		String match = " from t_plu s join t_plu d on d.folder_no = :dest" + keyMatch(Arrays.asList(getPluKeyColumns()))
				+ " where s.folder_no = :src and exists (select 1 from t_plu_stagger_price y where y.plu_id = s.id)";
		executeSql("delete from t_plu_stagger_price where plu_id in (select d.id" + match + ")", params);
		executeSql("insert into t_plu_stagger_price (id, plu_id, folder_no, store_no, dept_no, plu_no, unit_price_index,"
				+ " condition, new_unit_price) select cast(gen_random_uuid() as varchar), d.id, d.folder_no, d.store_no,"
				+ " d.dept_no, d.plu_no, x.unit_price_index, x.condition, x.new_unit_price"
				+ match.replace(" from t_plu s ", " from t_plu_stagger_price x join t_plu s on x.plu_id = s.id "),
				params);
	}

	private String[] getPluKeyColumns() {
		List<?> pkFields = getSession()
				.createNativeQuery("select pk_fields from t_import_trans_type where table_name = 't_plu'").list();
		if (pkFields.isEmpty() || StringUtils.isEmpty(pkFields.get(0))) {
			return new String[] { "store_no", "dept_no", "plu_no" };
		}
		return StringUtils.trimArrayElements(StringUtils.commaDelimitedListToStringArray((String) pkFields.get(0)));
	}
}
