/*
 * Writes special price records through the generic batch writer, using the special price service
 * for storage and for converting the scale proxy type that shares the same simple name. Folder
 * merges work on whole rows rather than on fields.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.SpecialPrice;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.SpecialPriceService;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class SpecialPriceBatchWriter extends AbstractGenericBatchWriter<SpecialPrice,
    com.mt.mtstar.domain.scaleproxy.SpecialPrice> implements BatchWriter{
    @Resource
    private SpecialPriceService specialPriceService;

    @Override
    protected ScaleDataService<SpecialPrice, String, com.mt.mtstar.domain.scaleproxy.SpecialPrice> getDataService() {
        return specialPriceService;
    }

    @Override
    public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo, List<Object> retrieveArgs) {
        this.setEntityWrapperList(this.specialPriceService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
        return this.getEntityWrapperList().size();
    }

    @Override
    public void mergeFieldsByFolder(String table, Collection<String> uniqueFieldList, int sourceFolderNo,
        int destFolderNo) {
        deleteIntersectedByFolder(sourceFolderNo, destFolderNo);
        changeIsolatedFolderNo(sourceFolderNo, destFolderNo);
    }
}
