/*
 * Writes trace lot chain records through the generic batch writer. The trace lot chain service
 * stores them and converts scale proxy trace descriptions into their entity wrappers.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.TraceLotChain;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.TraceDescription;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.TraceLotChainService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class TraceLotChainBatchWriter extends AbstractGenericBatchWriter<TraceLotChain, TraceDescription> implements BatchWriter{
    @Resource
    private TraceLotChainService traceLotChainService;

    @Override
    protected ScaleDataService<TraceLotChain, String, TraceDescription> getDataService() {
        return traceLotChainService;
    }

    @Override
    public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo, List<Object> retrieveArgs) {
        this.setEntityWrapperList(this.traceLotChainService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
        return this.getEntityWrapperList().size();
    }
}
