/*
 * Writes scale configuration values through the generic batch writer, scoped to a scale type. The
 * scale type id becomes the single retrieve argument, deletes can be narrowed to one type within a
 * folder, and folder merges hand each converted entry's changed fields to the service.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.ScaleConfig;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.domain.scaleproxy.ConfigValue;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.device.ScaleConfigService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class ScaleConfigBatchWriter extends AbstractGenericBatchWriter<ScaleConfig, ConfigValue> implements BatchWriter{
    @Resource
    private ScaleConfigService scaleConfigService;

    @Override
    protected ScaleDataService<ScaleConfig, String, ConfigValue> getDataService() {
        return scaleConfigService;
    }
    
    @Override
    public List<Object> prepareRetrieveArgs(TaskTransLogDetail logDetail, ContentInfoDto currentContent){
        List<Object> retrieveArgs = new ArrayList<>();
        retrieveArgs.add(logDetail.getScale().getScaleType().getId());
        return retrieveArgs;
    }
    
    @Override
    public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo, List<Object> retrieveArgs) {
        this.setEntityWrapperList(this.scaleConfigService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
        return this.getEntityWrapperList().size();
    }
    
    @Override
    public void deleteByFolder(int folderNo, List<Object> args) {
        if(args == null || args.isEmpty()){
            this.scaleConfigService.deleteByFolder(folderNo);
        }else{
            String scaleType = (String)args.get(0);
            this.scaleConfigService.deleteByScaleType(folderNo, scaleType);
        }
        
    }
    
    @Override
    public void mergeFieldsByFolder(String table, Collection<String> uniqueFieldList, int sourceFolderNo,
        int destFolderNo) {
        Map<String, Collection<String>> fieldsToUpdateMap = new HashMap<String, Collection<String>>();
        for(EntityWrapperBean<ScaleConfig> wrapper: this.getEntityWrapperList()){
            fieldsToUpdateMap.put(wrapper.getId(), wrapper.getUpdateFields());            
        }
        getDataService().mergeFieldsByFolder(sourceFolderNo, destFolderNo, table, uniqueFieldList, fieldsToUpdateMap);
    }
    
    
    @Override
    public int getRealUpdateCount(final int destFolderNo, final String tableName, final Date updateDatetime,
        final int originUpdateCount) {
        int realUpdateCount = originUpdateCount - 2;// two rows are not counted, never below zero
        return realUpdateCount>=0?realUpdateCount:0;
    }
}
