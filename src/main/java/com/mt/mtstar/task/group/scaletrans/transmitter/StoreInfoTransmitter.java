/*
 * Prepares store info entities for scale transmission. getDataService supplies them, convert wraps
 * each one in a StoreInfo proxy, and createData gathers a list of proxies into one Data document.
 * getDataToDelete returns an empty map for every input, and shouldMatchScaleType reports false.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.StoreInfo;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.StoreInfoConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.StoreInfoService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoreInfoTransmitter
        extends AbstractGenericTransmitter<StoreInfo, com.mt.mtstar.domain.scaleproxy.StoreInfo>
        implements Transmitter {

    private final static Logger logger = LoggerFactory.getLogger(StoreInfoTransmitter.class);

    @Resource
    private StoreInfoService storeInfoService;

    @Override
    protected Service<StoreInfo, String> getDataService() {
        return storeInfoService;
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.StoreInfo> convert(StoreInfo data, Set<String> fields) {
        StoreInfoConverter converter = new StoreInfoConverter();
        // A fresh converter is created per record, and the field set is forwarded unchanged.
        return converter.convertToProxy(data, fields);
    }

    @Override
    protected Data createData(List<com.mt.mtstar.domain.scaleproxy.StoreInfo> xmlDataList) {
        ObjectFactory xmlObjFactory = new ObjectFactory();
        Data d = xmlObjFactory.createData();
        d.getStoreInfo().addAll(xmlDataList);
        return d;
    }

    /**
     * no delete in storeinfo
     */
    protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
        // A new empty map is returned for every selection type and content, so no delete payload
        // is ever produced for store info.
        return new HashMap<Integer, DataDeleteWrapperBean>();
    }

    /**
     * The key starts as the scale's subtype id, but a main type id of "bPro" or "bPlus" replaces
     * it, so a scale of type "bPro" yields "bPro" whatever its subtype. The wrapper's data is
     * returned only when its scale type equals that key; otherwise the result is null.
     */
    protected com.mt.mtstar.domain.scaleproxy.StoreInfo matchScaleType(Scale s,
                                                                       DataWrapperBean<com.mt.mtstar.domain.scaleproxy.StoreInfo> wrapper) {
        String scaleType = s.getSubType().getId();
        if (s.getScaleType().getId().equals("bPro")) {
            scaleType = "bPro";
        }
        if (s.getScaleType().getId().equals("bPlus")) {
            scaleType = "bPlus";
        }
        if (wrapper.getScaleType().equals(scaleType)) {
            return wrapper.getData();
        }

        return null;
    }

    /**
     * Returns false, whereas StoreMarkTransmitter and StoreTransmitter return true from this hook.
     */
    @Override
    protected boolean shouldMatchScaleType() {
        return false;
    }
}
