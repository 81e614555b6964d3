/*
 * Writes tax rule records through the generic batch writer, with the tax rule service acting as
 * the data service and as the converter from the scale proxy tax rule type.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.entity.TaxRule;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.service.basicdata.TaxRuleService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

public class TaxRuleBatchWriter extends AbstractGenericBatchWriter<TaxRule, com.mt.mtstar.domain.scaleproxy.TaxRule> implements BatchWriter{
    @Resource
    private TaxRuleService taxRuleService;

    @Override
    protected ScaleDataService<TaxRule, String, com.mt.mtstar.domain.scaleproxy.TaxRule> getDataService() {
        return taxRuleService;
    }

    @Override
    public int convertFromProxy(Data data, Date version, int folderNo, int delFolderNo, List<Object> retrieveArgs) {
        this.setEntityWrapperList(this.taxRuleService.convertFromProxy(data, version, folderNo, delFolderNo, retrieveArgs));
        return this.getEntityWrapperList().size();
    }
}
