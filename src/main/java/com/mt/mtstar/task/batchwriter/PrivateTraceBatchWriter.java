/*
 * Writes private trace records through the generic batch writer, with the private trace service
 * serving as both the data service and the converter from scale proxy data.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.PrivateTrace;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.PrivateTraceInfo;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.PrivateTraceService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class PrivateTraceBatchWriter extends AbstractGenericBatchWriter<PrivateTrace, PrivateTraceInfo> implements BatchWriter{
    @Resource
    private PrivateTraceService privateTraceService;
    @Override
    public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo, List<Object> retrieveArgs) {
        this.setEntityWrapperList(this.privateTraceService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
        return this.getEntityWrapperList().size();
    }
    @Override
    protected ScaleDataService<PrivateTrace, String, PrivateTraceInfo> getDataService() {
        return privateTraceService;
    }
}
