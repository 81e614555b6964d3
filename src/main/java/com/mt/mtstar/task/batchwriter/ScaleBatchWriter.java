/*
 * Writes scale records in batch and keeps their department and PLU group links consistent with
 * stored records. Conversion fills the writer's entity wrapper list. batchCreate then stores the
 * scales, swaps each linked department or group for a stored match or for one shared new instance,
 * and creates the new ones. postBatchWrite announces the scales over JMS and copies the resolved
 * links onto the matching stored scales in folder 0. Folder 0 deletes go through
 * updateDeleteByFolder with a JMS notice, while other folders go to the data service's
 * deleteByFolder.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.entity.Dept;
import com.mt.mtstar.domain.entity.PluGroup;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.filter.ScaleFilter;
import com.mt.mtstar.domain.jms.ScaleListChangedBean;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.DeptService;
import com.mt.mtstar.service.basicdata.PluGroupService;
import com.mt.mtstar.service.device.ScaleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class ScaleBatchWriter extends AbstractGenericBatchWriter<Scale, com.mt.mtstar.domain.scaleproxy.Scale> implements BatchWriter{
    @Resource
    private ScaleService scaleService;
    @Resource
    private DeptService deptService;
    @Resource
    private PluGroupService pluGroupService;
    @Resource
    private JmsSender jmsSender;
    
    @Override
    protected ScaleDataService<Scale, String, com.mt.mtstar.domain.scaleproxy.Scale> getDataService() {
        return scaleService;
    }
    @Override
    public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo, List<Object> retrieveArgs){
        this.setEntityWrapperList(this.scaleService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
        return this.getEntityWrapperList().size();
    }
    @Override
    public void deleteByFolder(int folderNo, List<Object> args) {
        if(folderNo == 0){
            ScaleFilter scaleFilter = new ScaleFilter();
            scaleFilter.addExact("folderNo", folderNo);
            List<Scale> deleteScaleList = scaleService.list(scaleFilter, null);
            
            List<String> deleteScaleIdList = new ArrayList<String>();
            for(Scale scale: deleteScaleList){
                deleteScaleIdList.add(scale.getId());
            }
            this.scaleService.updateDeleteByFolder(deleteScaleIdList, true);
            ScaleListChangedBean scaleListChanged = new ScaleListChangedBean();
            scaleListChanged.setIsDeleted(true);
            scaleListChanged.setIsSyncWithScaleKey(true);
            scaleListChanged.setScaleIdList(deleteScaleIdList);
            this.jmsSender.sendScaleListChanged(scaleListChanged);
        }else{
            getDataService().deleteByFolder(folderNo);
        }
    }
    
    @Override
    public int batchCreate(){
        List<EntityWrapperBean<Scale>> entityWrapperList = this.getEntityWrapperList();
        if(entityWrapperList == null || entityWrapperList.isEmpty()){
            return 0;
        }else{
            int count = 0;
            List<Scale> entities = new ArrayList<Scale>();
            for(EntityWrapperBean<Scale> wrapper: entityWrapperList){
                entities.add(wrapper.getEntity());
                if(wrapper.isDeleted() == false){
                    count ++;
                }
            }
            getDataService().batchCreate(entities);
            // Keys are [number, folderNo, storeNo] lists, whose equals compares elements. A
            // department or group that is missing from storage but named by several scales is
            // therefore created once, and the same instance is linked to each of those scales.
            Map<List<Integer>, Dept> deptToCreateMap = new HashMap<List<Integer>, Dept>();
            Map<List<Integer>, PluGroup> groupToCreateMap = new HashMap<List<Integer>, PluGroup>();
            for(Scale scale: entities){
                // Each linked department is looked up by number, folder and store, and a stored
                // match is linked in place of the incoming object. The per-scale map is keyed by
                // department number only, so two links with the same number on one scale collapse
                // to the last one seen.
                if(scale.getDepts().isEmpty() == false){
                    Map<Integer, Dept> scaleDeptMap = new HashMap<Integer, Dept>();
                    for(Dept dept: scale.getDepts()){
                        CommonFilter deptFilter = new CommonFilter();
                        deptFilter.addExact("deptNo", dept.getDeptNo());
                        deptFilter.addExact("folderNo", dept.getFolderNo());
                        deptFilter.addExact("storeNo", dept.getStoreNo());
                        List<Dept> dbDepts = this.deptService.list(deptFilter, null);
                        if(dbDepts.isEmpty()){
                            List<Integer> deptKey = Arrays.asList(dept.getDeptNo(), dept.getFolderNo(), dept.getStoreNo());
                            Dept deptToCreate = deptToCreateMap.get(deptKey);
                            if(deptToCreate == null){
                                deptToCreateMap.put(deptKey, dept);
                                deptToCreate = dept;
                            }
                            scaleDeptMap.put(dept.getDeptNo(), deptToCreate);
                        }else{
                            Dept dbDept = dbDepts.get(0);
                            scaleDeptMap.put(dbDept.getDeptNo(), dbDept);
                        }
                    }
                    // The scale's own collection is cleared and refilled in place, so it must be
                    // mutable. These resolved links are the ones postBatchWrite copies onto the
                    // stored scale.
                    scale.getDepts().clear();
                    scale.getDepts().addAll(scaleDeptMap.values());
                }
                // Groups are resolved the same way as departments, matched by group number, folder
                // and store.
                if(scale.getPluGroups().isEmpty() == false){
                    Map<Integer, PluGroup> scaleGroupMap = new HashMap<Integer, PluGroup>();
                    for(PluGroup group: scale.getPluGroups()){
                        CommonFilter groupFilter = new CommonFilter();
                        groupFilter.addExact("groupNo", group.getGroupNo());
                        groupFilter.addExact("folderNo", group.getFolderNo());
                        groupFilter.addExact("storeNo", group.getStoreNo());
                        List<PluGroup> dbGroups = this.pluGroupService.list(groupFilter, null);
                        if(dbGroups.isEmpty()){
                            List<Integer> groupKey = Arrays.asList(group.getGroupNo(), group.getFolderNo(), group.getStoreNo());
                            PluGroup groupToCreate = groupToCreateMap.get(groupKey);
                            if(groupToCreate == null){
                                groupToCreateMap.put(groupKey, group);
                                groupToCreate = group;
                            }
                            scaleGroupMap.put(group.getGroupNo(), groupToCreate);
                        }else{
                            PluGroup dbGroup = dbGroups.get(0);
                            scaleGroupMap.put(dbGroup.getGroupNo(), dbGroup);
                        }
                    }
                    scale.getPluGroups().clear();
                    scale.getPluGroups().addAll(scaleGroupMap.values());
                }                
            }
            // New departments and groups are created only after every scale has been resolved, so
            // each shared key is stored once. An empty map is still passed to batchCreate.
            this.deptService.batchCreate(deptToCreateMap.values());
            this.pluGroupService.batchCreate(groupToCreateMap.values());
            return count;
        }
    }
    @Override
    public void postBatchWrite(){
        if(this.getEntityWrapperList() == null || this.getEntityWrapperList().isEmpty()){
            //nothing
        }else{
            List<Scale> scales = new ArrayList<Scale>();
            List<String> createdScaleIds = new ArrayList<String>();
            for(EntityWrapperBean<Scale> wrapper: this.getEntityWrapperList()){
                createdScaleIds.add(wrapper.getEntity().getId());
                scales.add(wrapper.getEntity());
            }
            ScaleListChangedBean scaleListChanged = new ScaleListChangedBean();
            scaleListChanged.setIsDeleted(false);
            scaleListChanged.setIsScaleUseInfo(true);
            scaleListChanged.setIsSyncWithScaleKey(true);
            scaleListChanged.setScaleIdList(createdScaleIds);
            this.jmsSender.sendScaleListChanged(scaleListChanged);
            
            // Each scale is matched to a stored scale in folder 0 by store number and IP. Only the
            // first match receives the resolved departments and groups, and scales with no match
            // are left out before updateDept and updateGroup run.
            List<Scale> dbScales = new ArrayList<Scale>();
            for(Scale scale: scales){
                CommonFilter scaleFilter = new CommonFilter();
                scaleFilter.addExact("folderNo", 0);
                scaleFilter.addExact("storeNo", scale.getStoreNo());
                scaleFilter.addExact("scaleIp", scale.getScaleIp());
                List<Scale> savedScales = getDataService().list(scaleFilter, null);
                if(savedScales.isEmpty() == false){
                    Scale savedScale = savedScales.get(0);
                    savedScale.setDepts(scale.getDepts());
                    savedScale.setPluGroups(scale.getPluGroups());
                    dbScales.add(savedScale);
                }
            }
            this.scaleService.updateDept(dbScales);
            this.scaleService.updateGroup(dbScales);
        }
    }
}
