/*
 * Writes tare records through the generic batch writer, with the tare service acting as the data
 * service and as the converter from the scale proxy tare type.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.Tare;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.TareService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class TareBatchWriter extends AbstractGenericBatchWriter<Tare, com.mt.mtstar.domain.scaleproxy.Tare> implements BatchWriter{
    @Resource
    private TareService tareService;

    @Override
    protected ScaleDataService<Tare, String, com.mt.mtstar.domain.scaleproxy.Tare> getDataService() {
        return tareService;
    }

    @Override
    public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo, List<Object> retrieveArgs) {
        this.setEntityWrapperList(this.tareService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
        return this.getEntityWrapperList().size();
    }
}
