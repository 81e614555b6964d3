/*
 * Writes tender records through the generic batch writer, with the tender service acting as the
 * data service and as the converter from the scale proxy tender type.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.Tender;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.TenderService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class TenderBatchWriter extends AbstractGenericBatchWriter<Tender, com.mt.mtstar.domain.scaleproxy.Tender> implements BatchWriter{
    @Resource
    private TenderService tenderService;

    @Override
    protected ScaleDataService<Tender, String, com.mt.mtstar.domain.scaleproxy.Tender> getDataService() {
        return tenderService;
    }

    @Override
    public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo, List<Object> retrieveArgs) {
        this.setEntityWrapperList(this.tenderService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
        return this.getEntityWrapperList().size();
    }
}
