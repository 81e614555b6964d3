/*
 * Re-tags allergen names in the eight text fields of every Et record in one folder, using the
 * allergy settings stored under folder 0. syncAllergen loads both lists, splits the records into
 * batches of 100, strips existing bold and italic tags from each text, wraps each flagged allergen
 * name in tags, saves the batch and sends a progress message over JMS. The volatile flag set by
 * cancel() is checked before each batch, so batches already saved stay saved. Any exception is
 * logged and reported as a failed-status message.
 */
package com.mt.mtstar.task.allergen;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.util.ListUtils;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.entity.Allergy;
import com.mt.mtstar.domain.entity.Et;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.jms.AllergenSyncStatusBean;
import com.mt.mtstar.service.basicdata.AllergyService;
import com.mt.mtstar.service.basicdata.EtService;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class AllergenSynchronizer {

    private static final Logger logger = LoggerFactory.getLogger(AllergenSynchronizer.class);

    /**
     * 数据批处理大小
     */
    private static final int BATCH_SIZE = 100;

    @Resource
    private AllergyService allergyService;

    @Resource
    private EtService etService;

    @Resource
    private JmsSender jmsSender;

    /**
     * Written by cancel() on another thread and read by the sync loop, so volatile makes the
     * change visible; it is reset to false when each sync starts, so a cancel that arrives before
     * a sync begins has no effect.
     */
    private volatile boolean isCancelled;

    /**
     * 按文件夹 0 中的过敏原设置，为指定文件夹中的附加信息重新标记过敏原
     *
     * @param folderNo 文件夹编号
     */
    public void syncAllergen(int folderNo) {
        isCancelled = false;
        AllergenSyncStatusBean allergenSyncStatusBean = new AllergenSyncStatusBean();

        try {
            // 获取指定文件夹中的附加信息
            CommonFilter commonFilter = new CommonFilter();
            commonFilter.addExact("folderNo", folderNo);
            List<Et> ets = etService.list(commonFilter, null);
            // The same filter is reused, so the folder condition is cleared first; otherwise the
            // allergy query would carry both folderNo conditions.
            commonFilter.getFilterFieldList().clear();
            commonFilter.addExact("folderNo", 0);
            List<Allergy> allergies = allergyService.list(commonFilter, null);

            // For example, 250 records give batches of 100, 100 and 50.
            List<List<Et>> etLists = ListUtils.partition(ets, BATCH_SIZE);
            if (isCancelled) {
                return;
            }

            if (!etLists.isEmpty()) {
                for (int i = 0; i < etLists.size(); i++) {
                    if (isCancelled) {
                        return;
                    }

                    for (Et et : etLists.get(i)) {
                        // Stripping before inserting lets a rerun start from untagged text instead
                        // of wrapping names that are already tagged.
                        clearAllergen(et);
                        insertAllergen(et, allergies);
                    }

                    etService.update(etLists.get(i));
                    // Integer percentage of finished batches: with 3 batches it reports 33, 66,
                    // then 100.
                    allergenSyncStatusBean.setProgress((i + 1) * 100 / etLists.size());
                    jmsSender.sendAllergenProgress(allergenSyncStatusBean);
                }
            } else {
                // With no records the loop never runs, so completion is reported directly.
                allergenSyncStatusBean.setProgress(100);
                jmsSender.sendAllergenProgress(allergenSyncStatusBean);
            }
        } catch (Exception e) {
            logger.error("Exception while synchronizing allergen.", e);
            // An exception in a later batch still leaves the earlier batches saved and their
            // progress already sent.
            allergenSyncStatusBean.setSyncFailed(true);
            jmsSender.sendAllergenProgress(allergenSyncStatusBean);
        }
    }

    public void cancel() {
        isCancelled = true;
    }

    private void clearAllergen(Et et) {
        et.setTextA(clearAllergen(et.getTextA()));
        et.setTextB(clearAllergen(et.getTextB()));
        et.setTextC(clearAllergen(et.getTextC()));
        et.setTextD(clearAllergen(et.getTextD()));
        et.setTextE(clearAllergen(et.getTextE()));
        et.setTextF(clearAllergen(et.getTextF()));
        et.setTextG(clearAllergen(et.getTextG()));
        et.setTextH(clearAllergen(et.getTextH()));
    }

    /**
     * Removes every occurrence of the four tags; a null or empty text is returned unchanged.
     */
    private String clearAllergen(String text) {
        if (!StringUtils.isEmpty(text)) {
            text = text.replace("<b>", "");
            text = text.replace("</b>", "");
            text = text.replace("<i>", "");
            text = text.replace("</i>", "");
        }
        return text;
    }

    private void insertAllergen(Et et, List<Allergy> allergies) {
        for (Allergy allergy : allergies) {
            // Allergies with neither flag on are skipped for all eight fields.
            if (OnOffEnum.ON.value().equals(allergy.getBoldFlag()) || OnOffEnum.ON.value().equals(allergy.getItalicFlag())) {
                et.setTextA(insertAllergen(et.getTextA(), allergy));
                et.setTextB(insertAllergen(et.getTextB(), allergy));
                et.setTextC(insertAllergen(et.getTextC(), allergy));
                et.setTextD(insertAllergen(et.getTextD(), allergy));
                et.setTextE(insertAllergen(et.getTextE(), allergy));
                et.setTextF(insertAllergen(et.getTextF(), allergy));
                et.setTextG(insertAllergen(et.getTextG(), allergy));
                et.setTextH(insertAllergen(et.getTextH(), allergy));
            }
        }
    }

    /**
     * String.replace is literal and case-sensitive and wraps every occurrence; for a bold-only
     * "milk", "milk, milk" becomes "<b>milk</b>, <b>milk</b>", and with both flags on each
     * occurrence becomes "<b><i>milk</i></b>".
     */
    private String insertAllergen(String text, Allergy allergy) {
        if (!StringUtils.isEmpty(text)) {
            if (OnOffEnum.ON.value().equals(allergy.getBoldFlag()) && OnOffEnum.OFF.value().equals(allergy.getItalicFlag())) {
                text = text.replace(allergy.getAllergyName(), new StringBuilder("<b>").append(allergy.getAllergyName()).append("</b>").toString());
            } else if (OnOffEnum.OFF.value().equals(allergy.getBoldFlag()) && OnOffEnum.ON.value().equals(allergy.getItalicFlag())) {
                text = text.replace(allergy.getAllergyName(), new StringBuilder("<i>").append(allergy.getAllergyName()).append("</i>").toString());
            } else if (OnOffEnum.ON.value().equals(allergy.getBoldFlag()) && OnOffEnum.ON.value().equals(allergy.getItalicFlag())) {
                text = text.replace(allergy.getAllergyName(), new StringBuilder("<b><i>").append(allergy.getAllergyName()).append("</i></b>").toString());
            }
        }

        return text;
    }
}
