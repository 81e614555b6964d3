/*
 * Turns customer entities into scale customers for sending, and builds customer deletion requests
 * from a selection type and a content string. Records come through the customer service and are
 * converted one by one with a new converter. createData then gathers them into a single Data
 * envelope. For deletion, a range becomes one wrapper under key 0 whose first and last customers
 * hold the bounds. An id selection becomes one wrapper per store number. A delete-all, an unknown
 * type, or content that cannot be parsed yields an empty map.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.domain.entity.Customer;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.CustomerConverter;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.CustomerService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class CustomerTransmitter extends
        AbstractGenericTransmitter<Customer, com.mt.mtstar.domain.scaleproxy.Customer> implements
        Transmitter {

    private static final Logger       logger          = LoggerFactory
                                                              .getLogger(CustomerTransmitter.class);

    @Resource
    private CustomerService           customerService;

    @Override
    protected Service<Customer, String> getDataService() {
        return customerService;
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Customer> convert(
            Customer data,
            Set<String> fields) {
        CustomerConverter converter = new CustomerConverter();
        return converter.convertToProxy(data, fields);
    }

    @Override
    protected Data createData(List<com.mt.mtstar.domain.scaleproxy.Customer> xmlDataList) {
        // Every converted customer goes into the same envelope's customer list.
        ObjectFactory xmlObjFactory = new ObjectFactory();
        Data d = xmlObjFactory.createData();
        d.getCustomer().addAll(xmlDataList);
        return d;
    }

    @Override
    protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType,
            String contentData) {
        Map<Integer, DataDeleteWrapperBean> result = new HashMap<>();
        final ObjectFactory xmlObjFactory = new ObjectFactory();

        // Nothing needs listing for a delete-all, so the map stays empty.
        if (DataSelectTypeEnum.ALL.value().equals(dataSelectionType)) {
            // the delete operation is a delete-all
            return result; // return an empty map is enough
        } else if (DataSelectTypeEnum.BY_RANGE.value().equals(dataSelectionType)) {
            // this is a range deletion
            if (!StringUtils.isEmpty(contentData)) {
                // Expects "from-to"; for example "20-45" splits into ["20","45"]. Any other number
                // of parts, including those from a negative bound, ends with an empty map.
                String[] dataRange = StringUtils
                        .delimitedListToStringArray(contentData, "-");
                if (dataRange == null || dataRange.length != 2) {
                    // invalid range string
                    return result;
                }
                int from = 0;
                int to = 0;

                // The first bound that fails to parse is logged and stops the range deletion.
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

                // build the data
                Data data = xmlObjFactory.createData();

                // hack here, use the first and the last object, to indicate the range
                // we preserve the id to be the from and to
                com.mt.mtstar.domain.scaleproxy.Customer f = xmlObjFactory
                        .createCustomer();
                // The two marker customers carry nothing but their IDs. "20-45" gives IDs 20 then
                // 45, in the order written.
                f.setID(from);
                data.getCustomer().add(f);

                // hack here too, we will put to
                com.mt.mtstar.domain.scaleproxy.Customer t = xmlObjFactory
                        .createCustomer();
                t.setID(to);
                data.getCustomer().add(t);

                // build the delete wrapper
                DataDeleteWrapperBean wrapper = new DataDeleteWrapperBean();
                wrapper.setData(data);
                // Key 0 marks the range wrapper, which is not tied to any store; its delete count
                // is left untouched.
                result.put(0, wrapper);
                return result;
            } else {
                // no from and to range
                return result;
            }
        } else if (DataSelectTypeEnum.BY_NATURAL_ID.value().equals(dataSelectionType)) {
            // this is a selected deletion
            if (!StringUtils.isEmpty(contentData)) {
                // A single trailing ';' is removed before splitting, so "3,11;" gives just the
                // entry "3,11".
                if (contentData.endsWith(";")) {
                    contentData = contentData
                            .substring(0, contentData.length() - 1);
                }
                String[] dataArray = StringUtils.delimitedListToStringArray(contentData,
                        ";");
                // Splitting a non-empty string always yields at least one part, so this return is
                // a guard only.
                if (dataArray == null || dataArray.length == 0) {
                    // still, invalid data array string
                    return result;
                }

                // Each entry must be "storeNo,dataNo" with two integers; a malformed entry is
                // logged or skipped, and the loop moves on to the next.
                for (String dataNoString : dataArray) {
                    String[] tempArray = StringUtils
                            .commaDelimitedListToStringArray(dataNoString);
                    if (tempArray == null || tempArray.length != 2) {
                        // invalid data object, skipped
                        continue;
                    }

                    // valid array, parse the strings
                    int storeNo = 0;
                    int dataNo = 0;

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

                    com.mt.mtstar.domain.scaleproxy.Customer selected = xmlObjFactory
                            .createCustomer();
                    // Only the customer ID is set on the selected customer; the store number
                    // decides which wrapper receives it.
                    selected.setID(dataNo);

                    // add this into the main data object
                    DataDeleteWrapperBean wrapper = null;
                    // The first entry for a store creates its wrapper and envelope; later entries
                    // for that store reuse it. "3,11;3,12;4,8" gives store 3 IDs 11 and 12 (count
                    // 2) and store 4 ID 8 (count 1).
                    if (result.containsKey(storeNo)) {
                        wrapper = result.get(storeNo);
                    } else {
                        // this is a new destination
                        wrapper = new DataDeleteWrapperBean();
                        wrapper.setData(xmlObjFactory.createData());
                        result.put(storeNo, wrapper);
                    }

                    wrapper.getData().getCustomer().add(selected);
                    // The count goes up by one per customer ID appended to this store's wrapper.
                    wrapper.setDelCount(wrapper.getDelCount() + 1);
                }
                return result;
            } else {
                // no data id given
                return result;
            }
        }
        // Any selection type that is not delete-all, range or natural id ends here with an empty
        // map.
        return result;
    }
}
