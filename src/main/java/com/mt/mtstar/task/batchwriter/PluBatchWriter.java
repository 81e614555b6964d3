/*
 * Turns scale proxy data into wrapped Plu entities and then runs import steps over that list.
 * convertFromProxy fills the inherited entity wrapper list, and it must run before deleteByAdaptor
 * and batchCreateBackup, because both of those read the list it stores. For each entity,
 * batchCreateBackup records a backup row whose digest covers the delete flag, most PLU fields and
 * the stagger prices. Folder merges and backup imports are passed on to the PLU, stagger price and
 * backup services.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.common.constant.MTImportAdaptorEnum;
import com.mt.mtstar.common.util.SshaEncrypt;
import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.DataImportBackup;
import com.mt.mtstar.domain.entity.Plu;
import com.mt.mtstar.domain.entity.PluStaggerPrice;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.Item;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.DataImportBackupService;
import com.mt.mtstar.service.basicdata.PluService;
import com.mt.mtstar.service.basicdata.PluStaggerPriceService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

/**
 * Binds the generic batch writer to Plu entities and Item proxy records, with pluService as the
 * data service.
 */
public class PluBatchWriter extends AbstractGenericBatchWriter<Plu, Item> implements
        BatchWriter {

    @Resource
    private PluService pluService;
    @Resource
    private PluStaggerPriceService pluStaggerPriceService;
    @Resource
    private DataImportBackupService dataImportBackupService;

    /**
     * Supplies pluService as the ScaleDataService that the inherited generic logic works with.
     */
    @Override
    protected ScaleDataService<Plu, String, Item> getDataService() {
        return pluService;
    }

    /**
     * Builds the positional argument list that pluService.convertFromProxy receives: index 0 is
     * the scale's store number and index 1 is the task creator. Reordering the list changes what
     * the service reads. The scale, the task log and the task must all be non-null, or this throws
     * a NullPointerException.
     */
    @Override
    public List<Object> prepareRetrieveArgs(TaskTransLogDetail logDetail,
    		ContentInfoDto currentContent) {
        List<Object> retrieveArgs = new ArrayList<Object>();
        retrieveArgs.add(logDetail.getScale().getStoreNo());
        retrieveArgs.add(logDetail.getTaskTransLog().getTask().getCreator());
        return retrieveArgs;
    }

    /**
     * Stores the converted wrappers as this writer's current list and returns the list's size as
     * the converted count. For example, three converted items yield 3.
     */
    @Override
	public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo,
			List<Object> retrieveArgs){
    	setEntityWrapperList(pluService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
    	return getEntityWrapperList().size();
		
	}

    /**
     * Acts only when the module matches the deleted-item adaptor for Walmart. For any other module
     * it does nothing.
     */
    @Override
    public void deleteByAdaptor(String module, int folderNo) {
        if (MTImportAdaptorEnum.DELETED_ITEM_FOR_WALMART.moduleName().equals(module)) {
            Collection<Integer> deletePluNoList = new ArrayList<>();
            // Collects the PluNo of every wrapper flagged as deleted. If none are flagged, the
            // service is still called, with an empty collection.
            for (EntityWrapperBean<Plu> pluEntityWrapperBean : getEntityWrapperList()) {
                if (pluEntityWrapperBean.isDeleted()) {
                    deletePluNoList.add(pluEntityWrapperBean.getEntity().getPluNo());
                }
            }
            pluService.deleteWalmartEtByPluNo(folderNo, deletePluNoList);
        }
    }

    /**
     * Runs three steps in a fixed order: first the PLU change log for the two folders, then the
     * generic field merge, then the stagger price merge. The table and fields arguments reach only
     * the generic merge, so the stagger price merge uses just the source and destination folders.
     */
    @Override
    public void mergeFieldsByFolder(String table, Collection<String> fields, int sourceFolderNo, int destFolderNo) {
        pluService.createPluChangeLog(sourceFolderNo, destFolderNo);
        super.mergeFieldsByFolder(table, fields, sourceFolderNo, destFolderNo);
        pluStaggerPriceService.mergePluByFolder(sourceFolderNo,destFolderNo);
    }

    /**
     * Builds one backup row per wrapper, deleted ones included, and writes all the rows in a
     * single batchCreate call. An empty wrapper list produces an empty batch.
     */
    @Override
    public void batchCreateBackup(String dataType, int folderNo, Date importDateTime) {
        List<DataImportBackup> dataImportBackupList = new ArrayList<>();
        for (EntityWrapperBean<Plu> entityWrapperBean : getEntityWrapperList()) {
            Plu plu = entityWrapperBean.getEntity();
            DataImportBackup dataImportBackup = new DataImportBackup();
            dataImportBackup.setDataType(dataType);
            dataImportBackup.setFolderNo(folderNo);
            // The row keeps the entity's id, store, department and PLU number alongside the
            // digest, so each digest can be matched back to its PLU.
            dataImportBackup.setDataId(plu.getId());
            dataImportBackup.setStoreNo(plu.getStoreNo());
            dataImportBackup.setDeptNo(plu.getDeptNo());
            dataImportBackup.setDataNo(plu.getPluNo());
            dataImportBackup.setDataContentDigest(createPluContentDigest(plu, entityWrapperBean.isDeleted()));
            dataImportBackup.setImportDatetime(importDateTime);
            dataImportBackupList.add(dataImportBackup);
        }
        dataImportBackupService.batchCreate(dataImportBackupList);
    }

    /**
     * Delegates entirely to the backup service, which compares against the backups written by
     * batchCreateBackup.
     */
    @Override
    public String importChangedDataFromBackup(String dataType, int targetFolderNo, Date importDateTime,
                           String mergeTable, List<String> mergeFieldList, int tempFolderNo) {
        return dataImportBackupService.importChangedDataFromBackup(dataType, targetFolderNo, importDateTime, mergeTable, mergeFieldList, tempFolderNo);
    }

    /**
     * Joins the delete flag, the PLU fields and the stagger price text into one string with no
     * separators, then digests it. The same PLU with a different delete flag therefore gets a
     * different digest. Unit and format objects contribute only their id, and a missing one
     * appends the text null instead of throwing. Adding, removing or reordering any appended value
     * changes every digest, so digests stored before such a change would stop matching.
     */
    private String createPluContentDigest(Plu plu, boolean deleteFlag) {
        StringBuilder dataContentBuilder = new StringBuilder();
        dataContentBuilder.append(deleteFlag)
                .append(plu.getCategoryNoA())
                .append(plu.getCategoryNoB())
                .append(plu.getCategoryNoC())
                .append(plu.getCategoryNoD())
                .append(plu.getCategoryNoE())
                .append(plu.getItemNo())
                .append(plu.getNameTextA())
                .append(plu.getNameTextB())
                .append(plu.getUnitPriceA())
                .append(plu.getPriceChangeFlagA())
                .append(plu.getDiscountFlagA())
                .append(plu.getPluCountA())
                .append(plu.getPriceUnitA() == null ? null : plu.getPriceUnitA().getId())
                .append(plu.getPriceUnitDesA())
                .append(plu.getUnitPriceB())
                .append(plu.getPriceChangeFlagB())
                .append(plu.getDiscountFlagB())
                .append(plu.getPluCountB())
                .append(plu.getPriceUnitB() == null ? null : plu.getPriceUnitB().getId())
                .append(plu.getPriceUnitDesB())
                .append(plu.getUnitPriceC())
                .append(plu.getPriceChangeFlagC())
                .append(plu.getDiscountFlagC())
                .append(plu.getPluCountC())
                .append(plu.getPriceUnitC() == null ? null : plu.getPriceUnitC().getId())
                .append(plu.getPriceUnitDesC())
                .append(plu.getUnitPriceD())
                .append(plu.getPriceChangeFlagD())
                .append(plu.getDiscountFlagD())
                .append(plu.getPluCountD())
                .append(plu.getPriceUnitD() == null ? null : plu.getPriceUnitD().getId())
                .append(plu.getPriceUnitDesD())
                .append(plu.getUnitPriceE())
                .append(plu.getPriceChangeFlagE())
                .append(plu.getDiscountFlagE())
                .append(plu.getPluCountE())
                .append(plu.getPriceUnitE() == null ? null : plu.getPriceUnitE().getId())
                .append(plu.getPriceUnitDesE())
                .append(plu.getUnitPriceF())
                .append(plu.getPriceChangeFlagF())
                .append(plu.getDiscountFlagF())
                .append(plu.getPluCountF())
                .append(plu.getPriceUnitF() == null ? null : plu.getPriceUnitF().getId())
                .append(plu.getPriceUnitDesF())
                .append(plu.getLabelNoA())
                .append(plu.getLabelNoB())
                .append(plu.getLabelNoC())
                .append(plu.getEtNo())
                .append(plu.getTareNoA())
                .append(plu.getGroupNo())
                .append(plu.getTaxRuleNoA())
                .append(plu.getFixWeight())
                .append(plu.getPackedDate())
                .append(plu.getSellByDate())
                .append(plu.getBestBeforeDate())
                .append(plu.getPackedDateUnit() == null ? null : plu.getPackedDateUnit().getId())
                .append(plu.getSellByDateUnit() == null ? null : plu.getSellByDateUnit().getId())
                .append(plu.getBestBeforeDateUnit() == null ? null : plu.getBestBeforeDateUnit().getId())
                .append(plu.getIsPrintPackedDate())
                .append(plu.getIsPrintSellByDate())
                .append(plu.getIsPrintBestBeforeDate())
                .append(plu.getPackedDateFormat() == null ? null : plu.getPackedDateFormat().getId())
                .append(plu.getSellByDateFormat() == null ? null : plu.getSellByDateFormat().getId())
                .append(plu.getBestBeforeDateFormat() == null ? null : plu.getBestBeforeDateFormat().getId())
                .append(plu.getIsTraceable())
                .append(plu.getTraceNo())
                .append(plu.getPriceRuleNo())
                .append(plu.getBarcodeNo())
                .append(plu.getNutritionNo())
                .append(plu.getGraphicNoA())
                .append(plu.getGraphicNoB())
                .append(plu.getGraphicNoC())
                .append(getPluStaggerPriceDigest(plu));
        // The digest, not the raw concatenated text, is what is stored in the backup row.
        return SshaEncrypt.getInstance().createDigest(dataContentBuilder.toString());
    }

    /**
     * Appends each stagger price's index, condition and new unit price in list order. An empty
     * list contributes an empty string, while a null list throws a NullPointerException. Because
     * list order feeds the digest, the same prices in a different order produce a different
     * digest.
     */
    private String getPluStaggerPriceDigest(Plu plu) {
        StringBuilder staggerBuilder = new StringBuilder();
        for (PluStaggerPrice pluStaggerPrice : plu.getPluStaggerPrices()) {
            staggerBuilder.append(pluStaggerPrice.getUnitPriceIndex())
                    .append(pluStaggerPrice.getCondition())
                    .append(pluStaggerPrice.getNewUnitPrice());
        }
        return staggerBuilder.toString();
    }

}
