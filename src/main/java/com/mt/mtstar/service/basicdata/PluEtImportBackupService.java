/*
 * Imports rows staged under one transId into the PLUs and extra texts of store 0, folder 0,
 * touching only keys whose digest differs from the latest earlier staged row. importToPluEt loads
 * the current and earlier staged rows and the existing Plu and Et rows into maps keyed
 * "deptNo,number", writes the changed parts through writePlu and writeEt, and then deletes every
 * staged row of other transIds. The current rows are left in place and become the baseline for the
 * next import; deleteByTransId removes one import's rows instead.
 */
package com.mt.mtstar.service.basicdata;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.springframework.stereotype.Component;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.business.ImportResultBean;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.Et;
import com.mt.mtstar.domain.entity.MeasureUnit;
import com.mt.mtstar.domain.entity.Plu;
import com.mt.mtstar.domain.entity.PluEtImportBackup;
import com.mt.mtstar.service.AbstractService;

/**
 * Rows read from a customer database by one import (transId). Only the previous import's rows are kept to find
 * what changed.
 */
@Component
public class PluEtImportBackupService extends AbstractService<PluEtImportBackup> {

	/**
	 * Store number of every Plu and Et this class reads or creates.
	 */
	private final static int STORE_NO = 0;

	/**
	 * Folder number of every Plu and Et this class reads or creates.
	 */
	private final static int FOLDER_NO = 0;

	/**
	 * Writes the PLUs and extra texts of the import transId whose digest differs from the previous import's (or
	 * that are new) into the default folder, then drops the previous import's rows.
	 * 
	 * @return the number of rows written; no tasks are created
	 */
	public ImportResultBean importToPluEt(String transId, Date importTime, String importLogId) {
		// Rows of this import; each one is compared with the earlier row of the same department
		// and PLU number.
		List<PluEtImportBackup> currentRows = getSession()
				.createQuery("from " + PluEtImportBackup.class.getName() + " e where e.transId = :transId",
						PluEtImportBackup.class)
				.setParameter("transId", transId).list();
		// Keyed "deptNo,pluNo", e.g. department 3 and PLU 120 give "3,120".
		Map<String, PluEtImportBackup> previousRows = new HashMap<String, PluEtImportBackup>();
		// Ascending cDatetime order makes later rows overwrite earlier ones in the map, so when
		// two earlier imports both hold "3,120" the newer one is the baseline.
		for (PluEtImportBackup row : getSession().createQuery("from " + PluEtImportBackup.class.getName()
				+ " e where e.transId <> :transId order by e.cDatetime", PluEtImportBackup.class)
				.setParameter("transId", transId).list()) {
			previousRows.put(row.getDeptNo() + "," + row.getPluNo(), row);
		}
		// Existing PLUs of the default folder by "deptNo,pluNo"; a missing key makes writePlu
		// create the PLU.
		Map<String, Plu> plus = new HashMap<String, Plu>();
		for (Plu plu : getSession().createQuery("from " + Plu.class.getName() + " e where e.folderNo = :folderNo"
				+ " and e.storeNo = :storeNo", Plu.class).setParameter("folderNo", FOLDER_NO)
				.setParameter("storeNo", STORE_NO).list()) {
			plus.put(plu.getDeptNo() + "," + plu.getPluNo(), plu);
		}
		// Existing extra texts keyed by "deptNo,etNo", so the lookup below uses the row's etNo
		// rather than its pluNo.
		Map<String, Et> ets = new HashMap<String, Et>();
		for (Et et : getSession().createQuery("from " + Et.class.getName() + " e where e.folderNo = :folderNo"
				+ " and e.storeNo = :storeNo", Et.class).setParameter("folderNo", FOLDER_NO)
				.setParameter("storeNo", STORE_NO).list()) {
			ets.put(et.getDeptNo() + "," + et.getEtNo(), et);
		}
		// The system mode is stamped as the creation and modification location of every row
		// written.
		Integer location = SystemConfigSettings.getInstance().getSystemMode();
		ImportResultBean result = new ImportResultBean();
		for (PluEtImportBackup row : currentRows) {
			PluEtImportBackup previous = previousRows.get(row.getDeptNo() + "," + row.getPluNo());
			// A key with no earlier row counts as changed for both parts; Objects.equals treats
			// two null digests as equal, so they count as unchanged.
			boolean pluChanged = previous == null || !Objects.equals(previous.getPluDigest(), row.getPluDigest());
			boolean etChanged = previous == null || !Objects.equals(previous.getEtDigest(), row.getEtDigest());
			if (pluChanged) {
				writePlu(row, plus.get(row.getDeptNo() + "," + row.getPluNo()), importTime, location);
			}
			if (etChanged) {
				// Example: a row with department 3 and ET 7 looks up "3,7".
				writeEt(row, ets.get(row.getDeptNo() + "," + row.getEtNo()), importTime, location);
			}
			// The count is per staged row, so a row whose PLU and ET both changed adds 1, not 2.
			if (pluChanged || etChanged) {
				result.setWriteSuccessCount(result.getWriteSuccessCount() + 1);
			}
		}
		// Runs only after the loop, because the comparison needs the earlier rows; rows of transId
		// are not deleted.
		getSession().createQuery("delete from " + PluEtImportBackup.class.getName() + " e where e.transId <> :transId")
				.setParameter("transId", transId).executeUpdate();
		return result;
	}

	/**
	 * Removes the staged rows of one import, leaving other imports' rows and the PLU and ET tables
	 * untouched.
	 */
	public void deleteByTransId(String transId) {
		getSession().createQuery("delete from " + PluEtImportBackup.class.getName() + " e where e.transId = :transId")
				.setParameter("transId", transId).executeUpdate();
	}

	/**
	 * Identity, creator and creation stamp are set only for a new PLU; the item fields and
	 * modification stamp are overwritten on both paths.
	 */
	private void writePlu(PluEtImportBackup row, Plu plu, Date importTime, Integer location) {
		boolean isNew = plu == null;
		if (isNew) {
			plu = new Plu();
			plu.setId(UUID.randomUUID().toString());
			plu.setFolderNo(FOLDER_NO);
			plu.setStoreNo(STORE_NO);
			plu.setDeptNo(row.getDeptNo());
			plu.setPluNo(row.getPluNo());
			plu.setIsEnabled(OnOffEnum.ON.value());
			plu.setCreator(row.getCreator());
			plu.setcDatetime(importTime);
			plu.setcLocation(location);
		}
		plu.setEtNo(row.getEtNo());
		plu.setItemNo(row.getItemNo());
		plu.setNameTextA(row.getNameTextA());
		plu.setCategoryNoA(row.getCategoryNo());
		plu.setUnitPriceA(row.getUnitPriceA());
		plu.setPriceChangeFlagA(row.getPriceChangeFlagA());
		if (row.getPriceUnitA() != null) {
			// load gives a reference to the MeasureUnit by id without fetching it; when the row
			// has no price unit, the PLU keeps its current one.
			plu.setPriceUnitA(getSession().load(MeasureUnit.class, row.getPriceUnitA().getId()));
		}
		plu.setLabelNoA(row.getLabelNoA());
		// The staged sell-by date passes through CheckUtils.checkStringToInteger before being
		// stored as the PLU's integer field.
		plu.setSellByDate(CheckUtils.checkStringToInteger(row.getSellByDate()));
		plu.setIsPrintSellByDate(row.getIsPrintSellByDate());
		plu.setIsPrintPackedDate(row.getIsPrintPackedDate());
		plu.setModifier(row.getCreator());
		plu.setmDatetime(importTime);
		plu.setmLocation(location);
		// An existing PLU came from a query on this session and is managed, so its changes are
		// written at flush; only a new one needs save.
		if (isNew) {
			getSession().save(plu);
		}
	}

	/**
	 * Same create-or-update pattern as writePlu, for the four extra texts keyed by department and
	 * ET number.
	 */
	private void writeEt(PluEtImportBackup row, Et et, Date importTime, Integer location) {
		boolean isNew = et == null;
		if (isNew) {
			et = new Et();
			et.setId(UUID.randomUUID().toString());
			et.setFolderNo(FOLDER_NO);
			et.setStoreNo(STORE_NO);
			et.setDeptNo(row.getDeptNo());
			et.setEtNo(row.getEtNo());
			et.setCreator(row.getCreator());
			et.setcDatetime(importTime);
			et.setcLocation(location);
		}
		et.setTextA(row.getTextA());
		et.setTextB(row.getTextB());
		et.setTextC(row.getTextC());
		et.setTextD(row.getTextD());
		et.setModifier(row.getCreator());
		et.setmDatetime(importTime);
		et.setmLocation(location);
		// As in writePlu, an existing Et is managed by the session, so only a new one is saved
		// explicitly.
		if (isNew) {
			getSession().save(et);
		}
	}
}
