package com.mt.mtstar.service.basicdata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.domain.entity.Plu;
import com.mt.mtstar.task.TaskTestContext;

/**
 * PLU label cleanup: label A follows the sell-by date printing; PLUs already right keep their version.
 */
class PluLabelNoCleanupTest {

	private final static int FOLDER = 9102;

	private final static Date VERSION = new Date(1100000000000L);

	@AfterEach
	void deletePlus() {
		TaskTestContext.jdbc().update("delete from t_plu where folder_no = ?", FOLDER);
	}

	private void plu(int pluNo, Short printSellByDate, int labelNoA) {
		Plu plu = new Plu();
		plu.setFolderNo(FOLDER);
		plu.setPluNo(pluNo);
		plu.setIsPrintSellByDate(printSellByDate);
		plu.setLabelNoA(labelNoA);
		plu.setmDatetime(VERSION);
		TaskTestContext.bean(PluService.class).create(plu);
	}

	@Test
	void labelFollowsSellByDatePrinting() {
		plu(1, OnOffEnum.ON.value(), 1);
		plu(2, OnOffEnum.OFF.value(), 1);
		plu(3, null, 1);
		plu(4, OnOffEnum.ON.value(), 5);

		TaskTestContext.bean(PluService.class).cleanupLableNoA(FOLDER, 5, 7);

		List<Map<String, Object>> rows = TaskTestContext.jdbc()
				.queryForList("select label_no_a, m_datetime from t_plu where folder_no = ? order by plu_no", FOLDER);
		assertEquals(5, rows.get(0).get("label_no_a"));
		assertEquals(7, rows.get(1).get("label_no_a"));
		assertEquals(7, rows.get(2).get("label_no_a"));
		assertEquals(5, rows.get(3).get("label_no_a"));
		assertEquals(VERSION.getTime(), ((Date) rows.get(3).get("m_datetime")).getTime());
		assertEquals(false, VERSION.equals(rows.get(0).get("m_datetime")));
	}
}
