/*
 * Implements the trace cleanup steps for public traces, where a whole folder forms one group.
 * National-code sync does nothing. Trace-chain sync and expiry checks delegate to the public trace
 * service. Resort keeps the first groupSize traces by generation and modification time, deletes
 * the rest and renumbers the kept ones.
 */
package com.mt.mtstar.task.group.cleanup.trace;

import com.mt.mtstar.common.constant.TraceSortRulesEnum;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.entity.PublicTrace;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.service.basicdata.PublicTraceService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class PublicTraceCleanup extends AbstractTraceCleanup implements TraceCleanup {
    @Resource
    private PublicTraceService publicTraceService;

    @Override
    public void syncNationalCode(int folderNo) {

    }

    @Override
    public void syncTraceChain(int folderNo) {
        publicTraceService.syncTraceTrain(folderNo);
    }

    @Override
    public void resort(int folderNo, int groupSize, int sortRule) {
        int baseProgress = SYNC_NATIONAL_CODE_PERCENT + SYNC_TRACE_CHAIN_PERCENT;
        CommonFilter traceFilter = new CommonFilter();
        traceFilter.addExact("folderNo", folderNo);
        List<OrderByDto> orderByDtos = new ArrayList<>();
        orderByDtos.add(new OrderByDto("generateDatetime", true));
        orderByDtos.add(new OrderByDto("mDatetime", true));
        List<PublicTrace> publicTraces = publicTraceService.list(traceFilter, orderByDtos);
        sendProgress((int) (baseProgress + RESORT_PERCENT * 0.1));
        List<String> deleteIds = new ArrayList<>();
        // Ids of the surplus tail are copied out before the list is narrowed to its first
        // groupSize entries; with 10 traces and groupSize 6, the last 4 are deleted, and a
        // groupSize of 0 deletes them all.
        if (publicTraces.size() > groupSize) {
            List<PublicTrace> deletePublicTraces = publicTraces.subList(groupSize, publicTraces.size());
            for (PublicTrace publicTrace : deletePublicTraces) {
                deleteIds.add(publicTrace.getId());
            }
            publicTraces = publicTraces.subList(0, groupSize);
        }
        sendProgress((int) (baseProgress + RESORT_PERCENT * 0.3));
        // Short codes run 1..n in list order, or n..1 under FIFO, so three kept traces get 3, 2, 1
        // under FIFO.
        for (int i = 0; i < publicTraces.size(); i++) {
            int index = i + 1;
            if (TraceSortRulesEnum.FIFO.value().equals(sortRule)) {
                index = publicTraces.size() - i;
            }
            publicTraces.get(i).setShortCode(String.valueOf(index));
        }
        sendProgress((int) (baseProgress + RESORT_PERCENT * 0.5));
        // Deletion of the surplus comes before the kept traces are saved with their new short
        // codes.
        publicTraceService.delete(deleteIds);
        sendProgress((int) (baseProgress + RESORT_PERCENT * 0.7));
        publicTraceService.update(publicTraces);
    }

    @Override
    public void checkExpiredDate(int folderNo) {
        publicTraceService.checkExpiredDate(folderNo);
    }
}
