/*
 * Implements the trace cleanup steps for private traces in one folder. syncNationalCode expands
 * each national-code trace into one copy per matching PLU mapping from folder 0. It stages the
 * copies in folder -777, moves and merges them into the target folder, then deletes the originals.
 * syncTraceChain and checkExpiredDate delegate to the private trace service, while resort trims
 * and renumbers traces per trace number and department. Progress goes through the inherited
 * sendProgress, and resort scales its figures inside the share that follows the two sync steps.
 */
package com.mt.mtstar.task.group.cleanup.trace;

import com.mt.mtstar.common.constant.DataTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TraceSortRulesEnum;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.entity.ImportTransType;
import com.mt.mtstar.domain.entity.NationalCodePlu;
import com.mt.mtstar.domain.entity.PrivateTrace;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.service.basicdata.NationalCodePluService;
import com.mt.mtstar.service.basicdata.PrivateTraceService;
import com.mt.mtstar.service.system.ImportTransTypeService;
import com.mt.mtstar.task.batchwriter.BatchWriter;
import com.mt.mtstar.task.batchwriter.PrivateTraceBatchWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class PrivateTraceCleanup extends AbstractTraceCleanup implements TraceCleanup {
    @Resource
    private PrivateTraceService privateTraceService;
    @Resource
    private NationalCodePluService nationalCodePluService;
    @Resource
    private Map<String, BatchWriter> batchWriterMap;
    @Resource
    private ImportTransTypeService importTransTypeService;

    /**
     * synchronize national code
     *
     * @param folderNo
     */
    @Override
    public void syncNationalCode(int folderNo) {
        CommonFilter traceFilter = new CommonFilter();
        traceFilter.addExact("folderNo", folderNo);
        traceFilter.addExact("isNationalCode", OnOffEnum.ON.value());
        // Only traces flagged as national codes in this folder are expanded; if none are found,
        // the staging, move and merge calls still run with an empty list and the final delete gets
        // no ids.
        List<PrivateTrace> privateTraceList = privateTraceService.list(traceFilter, null);
        sendProgress(3);
        List<EntityWrapperBean<PrivateTrace>> entityWrapperBeans = new ArrayList<>();
        // Column names given to every wrapper as its update set; each wrapper receives its own
        // HashSet copy of this list.
        List<String> updateFields = new ArrayList<>();
        updateFields.add("short_code");
        updateFields.add("generate_datetime");
        updateFields.add("description");
        updateFields.add("seq_datetime");
        // One filter object is reused for every lookup, so its field list is cleared before each
        // trace's criteria are added.
        CommonFilter nationalCodeFilter = new CommonFilter();
        List<String> deleteIds = new ArrayList<>();
        Date now = new Date();
        for (PrivateTrace privateTrace : privateTraceList) {
            // Every national-code trace is queued for deletion even when no PLU mapping matches
            // it, so an unmatched one is removed with no replacement.
            deleteIds.add(privateTrace.getId());
            nationalCodeFilter.getFilterFieldList().clear();
            // PLU mappings are looked up in folder 0, with the trace number used as the national
            // code and the same department number.
            nationalCodeFilter.addExact("folderNo", 0);
            nationalCodeFilter.addExact("nationalCode", privateTrace.getTraceNo());
            nationalCodeFilter.addExact("deptNo", privateTrace.getDeptNo());
            List<NationalCodePlu> nationalCodePluList = nationalCodePluService.list(nationalCodeFilter, null);
            for (NationalCodePlu nationalCodePlu : nationalCodePluList) {
                // Each match yields a clone with a fresh id, the PLU number as its trace number
                // and the national-code flag off; for example, a trace matching three mappings
                // becomes three plain traces, all with the same modification time.
                PrivateTrace addedPrivateTrace = privateTrace.clone();
                addedPrivateTrace.setId(UUID.randomUUID().toString());
                addedPrivateTrace.setFolderNo(-777);
                addedPrivateTrace.setTraceNo(String.valueOf(nationalCodePlu.getPluNo()));
                addedPrivateTrace.setIsNationalCode(OnOffEnum.OFF.value());
                addedPrivateTrace.setmDatetime(now);
                EntityWrapperBean<PrivateTrace> wrapperBean = new EntityWrapperBean<>();
                wrapperBean.setEntity(addedPrivateTrace);
                wrapperBean.setId(addedPrivateTrace.getId());
                wrapperBean.setUpdateFields(new HashSet<>(updateFields));
                entityWrapperBeans.add(wrapperBean);
            }
        }
        sendProgress(9);
        // write the expanded traces into the isolated folder -777, then move them into the target folder
        PrivateTraceBatchWriter privateTraceBatchWriter = (PrivateTraceBatchWriter) batchWriterMap.get(DataTypeEnum.TRACEABILITY.scaleKeyType());
        // The shared batch writer is given the wrapper list before its create call, which writes
        // from that list.
        privateTraceBatchWriter.setEntityWrapperList(entityWrapperBeans);
        // Emptying the staging folder first means only the copies created now are in it when it is
        // moved and merged.
        privateTraceBatchWriter.deleteByFolder(-777, null);
        privateTraceBatchWriter.batchCreate();
        sendProgress(15);
        privateTraceBatchWriter.changeIsolatedFolderNo(-777, folderNo);
        sendProgress(21);
        // The traceability import type supplies the table name and the comma-separated key columns
        // that the merge matches rows on.
        ImportTransType importTransType = importTransTypeService.find(DataTypeEnum.TRACEABILITY.value());
        String[] keyFieldArray = StringUtils.commaDelimitedListToStringArray(importTransType.getPkFields());
        privateTraceBatchWriter.mergeFieldsByFolder(importTransType.getTableName(), new ArrayList<>(Arrays.asList(keyFieldArray)), -777, folderNo);
        sendProgress(27);
        // The originals are deleted last, so if any earlier step throws they are still in place.
        privateTraceService.delete(deleteIds);
    }

    /**
     * synchronize trace chain
     *
     * @param folderNo
     */
    @Override
    public void syncTraceChain(int folderNo) {
        privateTraceService.syncTraceTrain(folderNo);
    }

    /**
     * resort trace number
     *
     * @param folderNo
     * @param groupSize
     * @param sortRule
     */
    @Override
    public void resort(int folderNo, int groupSize, int sortRule) {
        // Resort progress starts after the two sync shares and is reported at 10, 30, 50 and 70
        // percent of RESORT_PERCENT, truncated to int.
        int baseProgress = SYNC_NATIONAL_CODE_PERCENT + SYNC_TRACE_CHAIN_PERCENT;
        CommonFilter traceFilter = new CommonFilter();
        traceFilter.addExact("folderNo", folderNo);
        List<OrderByDto> orderByDtos = new ArrayList<>();
        orderByDtos.add(new OrderByDto("generateDatetime", true));
        orderByDtos.add(new OrderByDto("mDatetime", true));
        orderByDtos.add(new OrderByDto("seqDatetime", true));
        // Rows are ordered by generation, modification and sequence time, and within each group
        // the first groupSize rows in this order are kept.
        List<PrivateTrace> privateTraces = privateTraceService.list(traceFilter, orderByDtos);
        sendProgress((int) (baseProgress + RESORT_PERCENT * 0.1));
        Map<String, List<PrivateTrace>> privateTracePluMap = new HashMap<>();
        List<String> deleteIds = new ArrayList<>();
        for (PrivateTrace privateTrace : privateTraces) {
            // The grouping key joins trace number and department; for example, trace 1001 in
            // department 2 gives "1001-2".
            String traceNo = new StringBuilder(String.valueOf(privateTrace.getTraceNo())).append("-").append(privateTrace.getDeptNo()).toString();
            if (privateTracePluMap.get(traceNo) == null) {
                privateTracePluMap.put(traceNo, new ArrayList<>());
            }
            // Once a group holds groupSize traces, later ones are queued for deletion; with a
            // groupSize of 0 or less, every trace is deleted.
            if (privateTracePluMap.get(traceNo).size() >= groupSize) {
                deleteIds.add(privateTrace.getId());

            } else {
                privateTracePluMap.get(traceNo).add(privateTrace);
            }
        }
        sendProgress((int) (baseProgress + RESORT_PERCENT * 0.3));
        List<PrivateTrace> updatedPrivateTraces = new ArrayList<>();
        for (Map.Entry<String, List<PrivateTrace>> entry : privateTracePluMap.entrySet()) {
            List<PrivateTrace> pluPrivateTraces = entry.getValue();
            for (int i = 0; i < pluPrivateTraces.size(); i++) {
                int index = i + 1;
                // Short codes run 1..n in list order by default; FIFO reverses them, so a group of
                // three gets 3, 2, 1.
                if (TraceSortRulesEnum.FIFO.value().equals(sortRule)) {
                    index = pluPrivateTraces.size() - i;
                }
                pluPrivateTraces.get(i).setShortCode(String.valueOf(index));
            }
            updatedPrivateTraces.addAll(pluPrivateTraces);
        }
        sendProgress((int) (baseProgress + RESORT_PERCENT * 0.5));
        // Surplus traces are deleted before the kept ones are saved with their new short codes.
        privateTraceService.delete(deleteIds);
        sendProgress((int) (baseProgress + RESORT_PERCENT * 0.7));
        privateTraceService.update(updatedPrivateTraces);
    }

    /**
     * check expired date
     *
     * @param folderNo
     */
    @Override
    public void checkExpiredDate(int folderNo) {
        privateTraceService.checkExpiredDate(folderNo);
    }
}
