/*
 * Writes running message records through the generic batch writer. The running message service
 * stores them and converts the scale proxy message type, which shares the entity's simple name and
 * so is written fully qualified.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.RunningMessage;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.device.RunningMessageService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class RunningMessageBatchWriter extends AbstractGenericBatchWriter<RunningMessage,
    com.mt.mtstar.domain.scaleproxy.RunningMessage> implements BatchWriter{
    @Resource
    private RunningMessageService runningMessageService;
    @Override
    public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo, List<Object> retrieveArgs) {
        this.setEntityWrapperList(this.runningMessageService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
        return this.getEntityWrapperList().size();
    }
    @Override
    protected ScaleDataService<RunningMessage, String, com.mt.mtstar.domain.scaleproxy.RunningMessage> getDataService() {
        return runningMessageService;
    }
}
