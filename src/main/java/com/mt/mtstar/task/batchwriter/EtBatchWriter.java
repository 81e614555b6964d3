/*
 * Turns scale proxy ExtraText data into wrapped Et entities through EtService and keeps them in
 * the list held by AbstractGenericBatchWriter, which the other methods read and rewrite in place.
 * prepareRetrieveArgs supplies the store number that conversion passes on. findEtNoByPlu filters
 * and renumbers the stored wrappers against Plu records of one folder, and batchCreateBackup
 * writes one backup row per stored wrapper. Those later methods work on whatever the last
 * convertFromProxy stored, so conversion must come first.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.common.util.SshaEncrypt;
import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.DataImportBackup;
import com.mt.mtstar.domain.entity.Et;
import com.mt.mtstar.domain.entity.Plu;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ExtraText;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.DataImportBackupService;
import com.mt.mtstar.service.basicdata.EtService;
import com.mt.mtstar.service.basicdata.PluService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class EtBatchWriter extends
        AbstractGenericBatchWriter<Et, ExtraText> implements
        BatchWriter {

    @Resource
    private EtService etService;
    @Resource
    private PluService pluService;
    @Resource
    private DataImportBackupService dataImportBackupService;
	@Override
	protected ScaleDataService<Et, String, ExtraText> getDataService() {
		return etService;
	}
	
    @Override
    public List<Object> prepareRetrieveArgs(TaskTransLogDetail logDetail,
    		ContentInfoDto currentContent) {
        // The only retrieve argument is the store number of the scale attached to the log detail,
        // and currentContent is not used.
        List<Object> retrieveArgs = new ArrayList<Object>();
        retrieveArgs.add(logDetail.getScale().getStoreNo());
        return retrieveArgs;
    }
    
    @Override
	public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo,
			List<Object> retrieveArgs){
    	// Replaces the stored wrapper list with the service result, so the returned count and
    	// later calls see only this conversion.
    	setEntityWrapperList(etService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
    	return getEntityWrapperList().size();
	}

    /**
     * 条码需要关联平来找，如果平里找不到ET，则ET里将被删除
     */
    public int findEtNoByPlu(int folderNo){
        // Keyed by the etNo taken from the matching Plu, so wrappers resolving to the same number
        // collapse to one. With etNo 5 mapping to 10, 6 matching no Plu and 7 mapping to 10,
        // wrapper 6 is removed, 5 and 7 both land under 10, only 7 survives, and the method
        // returns 1.
        Map<Integer,EntityWrapperBean<Et>> etNoToDetaBeanMap = new HashMap<Integer, EntityWrapperBean<Et>>();
        Iterator<EntityWrapperBean<Et>> entityWrapperIterator = getEntityWrapperList().iterator();
        while (entityWrapperIterator.hasNext()){
            EntityWrapperBean<Et> entityWrapperBean = entityWrapperIterator.next();
            Et et = entityWrapperBean.getEntity();
            CommonFilter commonFilter = new CommonFilter();
            commonFilter.addExact("folderNo",folderNo);
            // The wrapper's current etNo is matched against the Plu number field, not against the
            // Plu etNo field.
            commonFilter.addExact("pluNo", et.getEtNo());
            List<Plu> pluList = pluService.list(commonFilter,null);
            if(pluList == null || pluList.isEmpty()){
                // Removing through the iterator keeps the traversal valid while dropping entries
                // that have no Plu in this folder.
                entityWrapperIterator.remove();
            }else{
                // When several Plu rows match, only the first one returned is used.
                Integer etNo = pluList.get(0).getEtNo();
                et.setEtNo(etNo);
                etNoToDetaBeanMap.put(etNo,entityWrapperBean);
            }
        }
        // The list is rebuilt from the map values, which drops the duplicates and leaves HashMap
        // order rather than the input order.
        getEntityWrapperList().clear();
        getEntityWrapperList().addAll(etNoToDetaBeanMap.values());
        return getEntityWrapperList().size();
    }

    @Override
    public void batchCreateBackup(String dataType, int folderNo, Date importDateTime) {
        List<DataImportBackup> dataImportBackupList = new ArrayList<>();
        for (EntityWrapperBean<Et> entityWrapperBean : getEntityWrapperList()) {
            Et et = entityWrapperBean.getEntity();
            DataImportBackup dataImportBackup = new DataImportBackup();
            dataImportBackup.setDataType(dataType);
            dataImportBackup.setFolderNo(folderNo);
            dataImportBackup.setDataId(et.getId());
            dataImportBackup.setStoreNo(et.getStoreNo());
            dataImportBackup.setDeptNo(et.getDeptNo());
            // dataNo records the etNo the entity holds now, which is the Plu-derived number if
            // findEtNoByPlu has already run.
            dataImportBackup.setDataNo(et.getEtNo());
            // The deleted flag is part of the digest, so deleting unchanged content still yields a
            // different digest.
            dataImportBackup.setDataContentDigest(createEtContentDigest(et, entityWrapperBean.isDeleted()));
            dataImportBackup.setImportDatetime(importDateTime);
            dataImportBackupList.add(dataImportBackup);
        }
        // All rows go to the service in one call, even when the list is empty.
        dataImportBackupService.batchCreate(dataImportBackupList);
    }

    @Override
    public String importChangedDataFromBackup(String dataType, int targetFolderNo, Date importDateTime, String mergeTable, List<String> mergeFieldList, int tempFolderNo) {
        return dataImportBackupService.importChangedDataFromBackup(dataType, targetFolderNo, importDateTime, mergeTable, mergeFieldList, tempFolderNo);
    }

    //    删除标志及各行文本、字号依次拼成字符串计算摘要
    private String createEtContentDigest(Et et, boolean deleteFlag) {
        StringBuilder dataContentBuilder = new StringBuilder();
        dataContentBuilder.append(deleteFlag)
                .append(et.getTextA()).append(et.getFontSizeA())
                .append(et.getTextB()).append(et.getFontSizeB())
                .append(et.getTextC()).append(et.getFontSizeC())
                .append(et.getTextD()).append(et.getFontSizeD())
                .append(et.getTextE()).append(et.getFontSizeE())
                .append(et.getTextF()).append(et.getFontSizeF())
                .append(et.getTextG()).append(et.getFontSizeG())
                .append(et.getTextH()).append(et.getFontSizeH());
        return SshaEncrypt.getInstance().createDigest(dataContentBuilder.toString());
    }
}
