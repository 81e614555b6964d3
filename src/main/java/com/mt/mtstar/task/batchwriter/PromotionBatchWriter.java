/*
 * Writes promotion records through the generic batch writer, using the promotion service to store
 * them and to convert scale proxy promotion rules into entity wrappers. Folder merges work on
 * whole rows, not on individual fields.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.Promotion;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.PromotionRule;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.PromotionService;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class PromotionBatchWriter extends AbstractGenericBatchWriter<Promotion, PromotionRule> implements BatchWriter{
    @Resource
    private PromotionService promtionService;

    @Override
    protected ScaleDataService<Promotion, String, PromotionRule> getDataService() {
        return promtionService;
    }

    @Override
    public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo, List<Object> retrieveArgs) {
        this.setEntityWrapperList(this.promtionService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
        return this.getEntityWrapperList().size();
    }

    @Override
    public void mergeFieldsByFolder(String table, Collection<String> uniqueFieldList, int sourceFolderNo,
        int destFolderNo) {
        deleteIntersectedByFolder(sourceFolderNo, destFolderNo);
        changeIsolatedFolderNo(sourceFolderNo, destFolderNo);
    }
}
