/*
 * Prepares tare records for scale transmission and converts a deletion request into per-store XML
 * payloads. Records come from getDataService, convert maps each one to a Tare proxy, and
 * createData gathers the proxies into one Data document. getDataToDelete reads either a "from-to"
 * range or a list of "storeNo,dataNo" pairs. It returns a map from store number to a
 * DataDeleteWrapperBean whose Data carries Tare elements that hold only IDs.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.domain.entity.Tare;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.TareConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.TareService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class TareTransmitter extends AbstractGenericTransmitter<Tare, com.mt.mtstar.domain.scaleproxy.Tare>
        implements Transmitter {

    private final static Logger logger = LoggerFactory.getLogger(TareTransmitter.class);

    /**
     * Filled by container injection and returned by getDataService, so it is null before
     * injection.
     */
    @Resource
    private TareService tareService;

    @Override
    protected Service<Tare, String> getDataService() {
        return tareService;
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Tare> convert(Tare data, Set<String> fields) {
        // A converter is built per call, and the field set is handed over as received.
        TareConverter converter = new TareConverter();
        return converter.convertToProxy(data, fields);
    }

    @Override
    protected Data createData(List<com.mt.mtstar.domain.scaleproxy.Tare> xmlDataList) {
        ObjectFactory xmlObjFactory = new ObjectFactory();
        Data d = xmlObjFactory.createData();
        // All proxies share one Data element, so an empty list gives a document without tares.
        d.getTare().addAll(xmlDataList);
        return d;
    }

    /**
     * supports range deletion ("from-to") and selected deletion ("storeNo,dataNo;...")
     */
    protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
        Map<Integer, DataDeleteWrapperBean> result = new HashMap<Integer, DataDeleteWrapperBean>();
        ObjectFactory xmlObjFactory = new ObjectFactory();

        // Selecting everything yields no per-record entries, only an empty map.
        if (DataSelectTypeEnum.ALL.value().equals(dataSelectionType)) {
            return result;
        }
        if (DataSelectTypeEnum.BY_RANGE.value().equals(dataSelectionType)) {
            if (!StringUtils.isEmpty(contentData)) {
                // The content must split on "-" into exactly two parts, so "10-20" passes, while
                // "10" or "10-20-30" returns the empty map.
                String[] dataRange = StringUtils.delimitedListToStringArray(contentData, "-");
                if (dataRange == null || dataRange.length != 2) {
                    return result;
                } else {
                    int from = 0;
                    int to = 0;
                    // A bound that fails to parse, including one with spaces around it, is logged
                    // and no range entry is built.
                    try {
                        from = Integer.parseInt(dataRange[0]);
                    } catch (Exception e) {
                        logger.error("Exception while parsing from during range deletion", e);
                        return result;
                    }
                    try {
                        to = Integer.parseInt(dataRange[1]);
                    } catch (Exception e) {
                        logger.error("Exception while parsing to during range deletion", e);
                        return result;
                    }
                    // Two Tare elements carrying only IDs encode the range, the lower bound first,
                    // so "10-20" becomes IDs 10 then 20.
                    Data data = xmlObjFactory.createData();
                    com.mt.mtstar.domain.scaleproxy.Tare f = xmlObjFactory.createTare();
                    f.setID(from);

                    data.getTare().add(f);

                    com.mt.mtstar.domain.scaleproxy.Tare t = xmlObjFactory.createTare();
                    t.setID(to);
                    data.getTare().add(t);

                    DataDeleteWrapperBean wrapper = new DataDeleteWrapperBean();
                    wrapper.setData(data);
                    // The range is not tied to a store, so it sits under key 0, and setDelCount is
                    // not called for it.
                    result.put(0, wrapper);
                    return result;
                }

            }
        } else if (DataSelectTypeEnum.BY_NATURAL_ID.value().equals(dataSelectionType)) {
            if (!StringUtils.isEmpty(contentData)) {

                // Removes a single trailing ";" so that "2,7;" does not split into an extra empty
                // segment.
                if (contentData.endsWith(";")) {
                    contentData = contentData.substring(0, contentData.length() - 1);
                }

                String[] dataArray = StringUtils.delimitedListToStringArray(contentData, ";");
                if (dataArray == null || dataArray.length == 0) {
                    return result;
                }

                // Segments are separated by ";", and each must hold exactly two comma parts; other
                // segments are passed over silently.
                for (String dataNoString : dataArray) {
                    String[] tempArray = StringUtils.commaDelimitedListToStringArray(dataNoString);
                    if ((tempArray != null) && tempArray.length == 2) {

                        int storeNo = 0;
                        int dataNo = 0;
                        // An unparsable store or data number is logged, and only that segment is
                        // skipped.
                        try {
                            storeNo = Integer.parseInt(tempArray[0]);
                        } catch (Exception e) {
                            logger.error("Exception while parsing storeNo during selected deletion", e);
                            continue;
                        }
                        try {
                            dataNo = Integer.parseInt(tempArray[1]);
                        } catch (Exception e) {
                            logger.error("Exception while parsing dataNo during selected deletion", e);
                            continue;
                        }

                        com.mt.mtstar.domain.scaleproxy.Tare selected = xmlObjFactory.createTare();
                        selected.setID(dataNo);

                        DataDeleteWrapperBean wrapper;
                        // Wrappers are created once per store and reused, so "2,7;2,8;4,1" gives
                        // key 2 with IDs 7 and 8, and key 4 with ID 1.
                        if (result.containsKey(storeNo)) {
                            wrapper = result.get(storeNo);
                        } else {
                            wrapper = new DataDeleteWrapperBean();
                            wrapper.setData(xmlObjFactory.createData());
                            result.put(storeNo, wrapper);
                        }

                        wrapper.getData().getTare().add(selected);
                        // Each added ID raises the store's delCount by one, ending at 2 for store
                        // 2 and at 1 for store 4 in that example.
                        wrapper.setDelCount(wrapper.getDelCount() + 1);
                    }
                }
                return result;
            }
        }

        // An unrecognised selection type or empty range content ends here with an empty map.
        return result;
    }

}
