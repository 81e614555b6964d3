/*
 * Writes public trace records through the generic batch writer, with the public trace service
 * serving as both the data service and the converter from scale proxy data.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.PublicTrace;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.PublicTraceInfo;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.PublicTraceService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class PublicTraceBatchWriter extends AbstractGenericBatchWriter<PublicTrace, PublicTraceInfo> implements BatchWriter{
    @Resource
    private PublicTraceService publicTraceService;
    @Override
    public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo, List<Object> retrieveArgs) {
        this.setEntityWrapperList(this.publicTraceService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
        return this.getEntityWrapperList().size();
    }
    @Override
    protected ScaleDataService<PublicTrace, String, PublicTraceInfo> getDataService() {
        return publicTraceService;
    }
}
