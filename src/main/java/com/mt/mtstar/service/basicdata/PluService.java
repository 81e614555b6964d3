package com.mt.mtstar.service.basicdata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.domain.entity.Et;
import com.mt.mtstar.domain.entity.Plu;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.Item;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.PluConverter;
import com.mt.mtstar.service.AbstractScaleDataService;

/**
 * PLUs. Their stagger prices (t_plu_stagger_price) are child rows, deleted before the PLUs they belong to.
 */
@Component
public class PluService extends AbstractScaleDataService<Plu, Item> {

	/**
	 * Sets label A of the folder's PLUs: printLabelNo where the sell-by date is printed, notPrintLabelNo elsewhere.
	 * Only the PLUs whose label changes get a new mDatetime.
	 */
	public void cleanupLableNoA(int pluFolderNo, int printLabelNo, int notPrintLabelNo) {
		String update = "update " + Plu.class.getName() + " e set e.labelNoA = :labelNo, e.mDatetime = :now"
				+ " where e.folderNo = :folderNo and (e.labelNoA is null or e.labelNoA <> :labelNo) and ";
		Date now = new Date();
		getSession().createQuery(update + "e.isPrintSellByDate = :on").setParameter("labelNo", printLabelNo)
				.setParameter("now", now).setParameter("folderNo", pluFolderNo)
				.setParameter("on", OnOffEnum.ON.value()).executeUpdate();
		getSession().createQuery(update + "(e.isPrintSellByDate is null or e.isPrintSellByDate <> :on)")
				.setParameter("labelNo", notPrintLabelNo).setParameter("now", now).setParameter("folderNo", pluFolderNo)
				.setParameter("on", OnOffEnum.ON.value()).executeUpdate();
	}

	/**
	 * Logs the unit price A of each PLU of srcFolderNo that is about to be merged into destFolderNo: change type 0
	 * for a PLU new to the folder (price before 0), 1 for a changed price.
	 */
	public void createPluChangeLog(int srcFolderNo, int destFolderNo) {
		String sql = new StringBuilder("insert into t_plu_change_log (id, change_type, change_datetime,")
				.append(" store_no, dept_no, group_no, plu_no, name_text_now, unit_price_before, unit_price_now,")
				.append(" sync_status) select cast(gen_random_uuid() as varchar), case when d.id is null then 0 else 1 end,")
				.append(" :now, s.store_no, s.dept_no, s.group_no, s.plu_no, s.name_text_a, coalesce(d.unit_price_a, 0),")
				.append(" s.unit_price_a, :off from t_plu s left join t_plu d on d.folder_no = :dest")
				.append(keyMatch(getKeyColumns()))
				.append(" where s.folder_no = :src and (d.id is null or d.unit_price_a is distinct from s.unit_price_a)")
				.toString();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("now", new Date());
		params.put("off", OnOffEnum.OFF.value());
		params.put("src", srcFolderNo);
		params.put("dest", destFolderNo);
		executeSql(sql, params);
	}

	/**
	 * Deletes the extra texts of the folder that belong to the given PLUs (Walmart: a PLU's ET is deleted with it).
	 */
	public void deleteWalmartEtByPluNo(int folderNo, Collection<Integer> pluNos) {
		if (pluNos == null || pluNos.isEmpty()) {
			return;
		}
		String hql = "delete from " + Et.class.getName() + " e where e.folderNo = :folderNo and e.etNo in (select p.etNo from "
				+ Plu.class.getName() + " p where p.folderNo = :folderNo and p.pluNo in (:pluNos))";
		for (List<Integer> chunk : partition(new ArrayList<Integer>(pluNos))) {
			getSession().createQuery(hql).setParameter("folderNo", folderNo).setParameterList("pluNos", chunk)
					.executeUpdate();
		}
	}

	@Override
	protected void deleteRows(String table, String condition, Map<String, Object> params) {
		deleteWhere(table, condition, params);
	}

	@Override
	public List<EntityWrapperBean<Plu>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
			int mainFolderNo, List<Object> args) {
		return new PluConverter().convertFromProxy(data, updateDatetime, destFolderNo, mainFolderNo, args);
	}

	@Override
	public Data convertToProxy(Collection<?> entities) {
		return new PluConverter().convertToProxy(entities);
	}
}
