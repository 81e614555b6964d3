/*
 * Sends national-code item records to scales through the hooks of the abstract generic
 * transmitter. Records come from the national code PLU service, and each is converted to an
 * ItemNationalCode proxy limited to the requested fields. The converted items are gathered into
 * the national-code list of one Data object. The transmitter declares that its data uses
 * departments and reports no records for deletion.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.entity.NationalCodePlu;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ItemNationalCode;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.NationalCodePluConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.NationalCodePluService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NationalCodePluTransmitter extends AbstractGenericTransmitter<NationalCodePlu, ItemNationalCode>
        implements Transmitter {
    private static final Logger logger = LoggerFactory.getLogger(NationalCodePluTransmitter.class);

    @Resource
    private NationalCodePluService nationalCodePluService;

    @Override
    protected Service<NationalCodePlu, String> getDataService() {
        return nationalCodePluService;
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected boolean isDataUseDept() {
        return true;
    }

    @Override
    protected DataWrapperBean<ItemNationalCode> convert(NationalCodePlu data, Set<String> fields) {
        NationalCodePluConverter converter = new NationalCodePluConverter();
        return converter.convertToProxy(data, fields);
    }

    @Override
    protected Data createData(List<ItemNationalCode> xmlDataList) {
        ObjectFactory objectFactory = new ObjectFactory();
        Data data = objectFactory.createData();
        // The list is appended to a newly created Data object, so the result holds only the items
        // passed in.
        data.getItemNationalCode().addAll(xmlDataList);

        return data;
    }

    @Override
    protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
        // The map is always empty, so no deletions are produced for any selection type or content.
        return new HashMap();
    }
}
