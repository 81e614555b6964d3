/*
 * Writes preset keyboard records through the generic batch writer, using the preset keyboard
 * service for storage and conversion. It builds retrieve arguments from the task log detail and
 * the current content, turns scale proxy data into entity wrappers kept on the writer, and merges
 * folders by whole rows rather than by field.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.PskKeyboard;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.PresetDefinition;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.PskKeyboardService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class PresetKeyBatchWriter extends AbstractGenericBatchWriter<PskKeyboard, PresetDefinition> implements BatchWriter{
    @Resource
    private PskKeyboardService pskKeyboardService;

    @Override
    protected ScaleDataService<PskKeyboard, String, PresetDefinition> getDataService() {
        return pskKeyboardService;
    }
    
    @Override
    public List<Object> prepareRetrieveArgs(TaskTransLogDetail logDetail, ContentInfoDto currentContent){
        List<Object> retrieveArgs = new ArrayList<>();
        retrieveArgs.add(logDetail.getPskKeyboardType().getId());
        retrieveArgs.add(currentContent.getExtraInfo());
        return retrieveArgs;
    }

    @Override
    public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo, List<Object> retrieveArgs) {
        this.setEntityWrapperList(this.pskKeyboardService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
        return this.getEntityWrapperList().size();
    }

    @Override
    public void mergeFieldsByFolder(String table, Collection<String> uniqueFieldList, int sourceFolderNo,
        int destFolderNo) {
        deleteIntersectedByFolder(sourceFolderNo, destFolderNo);
        changeIsolatedFolderNo(sourceFolderNo, destFolderNo);
    }
}
