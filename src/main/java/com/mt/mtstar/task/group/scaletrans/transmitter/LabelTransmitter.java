/*
 * Adapts label records to the scale-transfer flow built on AbstractGenericTransmitter. It supplies
 * the label service and logger, converts each Label with its chosen fields into a LabelFormat
 * wrapper, and bundles a list of LabelFormat items into one Data root. It also turns a delete
 * request into Data payloads keyed by an integer: nothing for the ALL type, a single from/to pair
 * under key 0 for "from-to" content, and one Data per store number for semicolon-separated
 * "store,label" pairs. Malformed range content yields an empty map, while a malformed pair is
 * skipped and the remaining pairs are still processed.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.domain.entity.Label;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.LabelFormat;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.LabelConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.LabelService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class LabelTransmitter extends AbstractGenericTransmitter<Label, LabelFormat>
        implements Transmitter {
    private static final Logger logger = LoggerFactory.getLogger(LabelTransmitter.class);

    @Resource
    private LabelService labelService;

    @Override
    protected Service<Label, String> getDataService() {
        return labelService;
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected DataWrapperBean<LabelFormat> convert(Label data, Set<String> fields) {
        LabelConverter converter = new LabelConverter();
        return converter.convertToProxy(data, fields);
    }

    @Override
    protected  Data createData(List<LabelFormat> xmlDataList) {
        ObjectFactory xmlObjFactory = new ObjectFactory();
        Data d = xmlObjFactory.createData();
        d.getLabelFormat().addAll(xmlDataList);

        return d;
    }

    @Override
    protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
        // Keys are store numbers in natural-ID mode and 0 in range mode. An empty map comes back
        // for ALL, for an unrecognised or null selection type, for empty content and for malformed
        // range content.
        Map<Integer, DataDeleteWrapperBean> result = new HashMap();
        ObjectFactory xmlObjFactory = new ObjectFactory();

        if (DataSelectTypeEnum.ALL.value().equals(dataSelectionType)) {
            //全部删除
            //不需要生成删除数据项

        } else if (DataSelectTypeEnum.BY_RANGE.value().equals(dataSelectionType)) {
            //范围删除
            //生成删除数据项，表示起始序号的两条数据
            if (!StringUtils.isEmpty(contentData)) {
                // Parts are not trimmed, so "3-10" gives ["3","10"], while "3" or "3-10-12" give a
                // part count other than two and the empty map is returned.
                String[] labelRange = StringUtils.delimitedListToStringArray(contentData, "-");
                if (labelRange == null || labelRange.length != 2) {
                    return result;
                }

                int from = 0;
                int to = 0;

                // Integer.parseInt rejects surrounding spaces, so content such as "3 -10" stops
                // here with the error logged and an empty map.
                try {
                    from = Integer.parseInt(labelRange[0]);
                } catch (Exception e) {
                    logger.error("Exception while parsing from during range deletion", e);
                    return result;
                }

                try {
                    to = Integer.parseInt(labelRange[1]);
                } catch (Exception e) {
                    logger.error("Exception while parsing to during range deletion", e);
                    return result;
                }

                // The range is sent as two LabelFormat entries that carry only label numbers, from
                // first and then to, so "3-10" yields entries with labelNo 3 and 10.
                Data data = xmlObjFactory.createData();
                LabelFormat f = xmlObjFactory.createLabelFormat();
                f.setLabelNo(from);
                data.getLabelFormat().add(f);
                LabelFormat t = xmlObjFactory.createLabelFormat();
                t.setLabelNo(to);
                data.getLabelFormat().add(t);

                DataDeleteWrapperBean wrapper = new DataDeleteWrapperBean();
                wrapper.setData(data);

                result.put(0, wrapper);
            }
        } else if (DataSelectTypeEnum.BY_NATURAL_ID.value().equals(dataSelectionType)) {
            //指定数据删除
            //对于每个自然键组合，生成对应单独数据项
            //约定使用;分隔多个自然键组合
            if (!StringUtils.isEmpty(contentData)) {
                // Only one trailing semicolon is removed, so "1,5;" splits into the single entry
                // "1,5" and does not leave an empty final entry.
                if (contentData.endsWith(";")) {
                    contentData = contentData.substring(0, contentData.length() - 1);
                }

                String[] labelArray = StringUtils.delimitedListToStringArray(contentData, ";");
                if (labelArray != null && labelArray.length != 0) {
                    for (String label : labelArray) {
                        // Each entry must be exactly "storeNo,labelNo". Entries with one or three
                        // values are skipped without logging. Values are not trimmed, so "1, 5"
                        // passes " 5" to parseInt, which fails, and the entry is logged and
                        // skipped.
                        String[] tempArray = StringUtils.commaDelimitedListToStringArray(label);
                        if (tempArray == null || tempArray.length != 2) {
                            continue;
                        }

                        int storeNo = 0;
                        int labelNo = 0;
                        try {
                            storeNo = Integer.parseInt(tempArray[0]);
                        } catch (Exception e) {
                            logger.error("Exception while parsing storeNo during selected deletion", e);
                            continue;
                        }
                        try {
                            labelNo = Integer.parseInt(tempArray[1]);
                        } catch (Exception e) {
                            logger.error("Exception while parsing labelNo during selected deletion", e);
                            continue;
                        }

                        LabelFormat labelFormat = xmlObjFactory.createLabelFormat();
                        labelFormat.setLabelNo(labelNo);

                        // Pairs are grouped by store number. The first pair for a store creates
                        // its wrapper with an empty Data, and later pairs append to that wrapper.
                        // For "1,5;1,7;2,3", store 1 holds label numbers 5 and 7 with its delete
                        // count raised twice, and store 2 holds 3 with one raise.
                        DataDeleteWrapperBean wrapper = null;
                        if (result.containsKey(storeNo)) {
                            wrapper = result.get(storeNo);
                        } else {
                            wrapper = new DataDeleteWrapperBean();
                            wrapper.setData(xmlObjFactory.createData());
                            result.put(storeNo, wrapper);
                        }

                        wrapper.getData().getLabelFormat().add(labelFormat);
                        wrapper.setDelCount(wrapper.getDelCount() + 1);
                    }
                } else {
                    // Content such as ";" is empty once the trailing semicolon is dropped, so the
                    // split can yield no entries and the empty map is returned.
                    return result;
                }

            }
        }

        return result;
    }

}
