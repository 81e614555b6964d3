/*
 * Sends one stored general label format to scales as four copies, one per label type. Records are
 * not chosen by filter: getDataToSend looks up the single record with a fixed id, clones it four
 * times and stamps a different label type on each. The types are service weight, service count,
 * prepack weight and prepack count. Each copy is converted to a scale-proxy object with the
 * requested fields, and the results are collected into a Data object. For each scale, the proxy is
 * given that scale's label number. No deletions are produced.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.GeneralLabelFormatTypeEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.GeneralLabelFormat;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.GeneralLabelFormatConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.GeneralLabelFormatService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetroGeneralLabelFormatTransmitter
        extends AbstractGenericTransmitter<GeneralLabelFormat, com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat>{
    private static final Logger logger = LoggerFactory.getLogger(MetroGeneralLabelFormatTransmitter.class);

    /**
     * This is the id of the only stored format this transmitter reads. The transmission, filter
     * and content passed to getDataToSend play no part in choosing it.
     */
    private static final String ID = "METRO_GENERAL_LABEL_FORMAT";

    @Resource
    private GeneralLabelFormatService generalLabelFormatService;

    @Override
    protected Service<GeneralLabelFormat, String> getDataService(){
        return generalLabelFormatService;
    }

    @Override
    protected Logger getLogger(){
        return logger;
    }

    @Override
    protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat> convert(GeneralLabelFormat data, Set<String> fields) {
        GeneralLabelFormatConverter converter = new GeneralLabelFormatConverter();
        return converter.convertToProxy(data, fields);
    }

    @Override
    protected  Data createData(List<com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat> xmlDataList) {
        ObjectFactory xmlObjFactory = new ObjectFactory();
        Data d = xmlObjFactory.createData();
        d.getGeneralLabelFormat().addAll(xmlDataList);

        return d;
    }

    @Override
    protected List<GeneralLabelFormat> getDataToSend(TaskTransmission trans, DataFilter filter, ContentInfoDto currentContent) {
        List<GeneralLabelFormat> generalLabelFormats = new ArrayList<>();
        GeneralLabelFormat generalLabelFormat = generalLabelFormatService.find(ID);
        // When no record has this id, the empty list is returned and nothing is sent.
        if(generalLabelFormat == null){
            return generalLabelFormats;
        }

        //服务称重
        GeneralLabelFormat labelFormat1 = generalLabelFormat.clone();
        // Each entry is built from its own clone, so the four label types stay distinct within the
        // list.
        labelFormat1.setLabelType(GeneralLabelFormatTypeEnum.SERVICE_WEIGHT.value());
        generalLabelFormats.add(labelFormat1);

        //服务计数
        GeneralLabelFormat labelFormat2 = generalLabelFormat.clone();
        labelFormat2.setLabelType(GeneralLabelFormatTypeEnum.SERVICE_COUNT.value());
        generalLabelFormats.add(labelFormat2);

        //预包装称重
        GeneralLabelFormat labelFormat3 = generalLabelFormat.clone();
        labelFormat3.setLabelType(GeneralLabelFormatTypeEnum.PREPACK_WEIGHT.value());
        generalLabelFormats.add(labelFormat3);

        //预包装计数
        GeneralLabelFormat labelFormat4 = generalLabelFormat.clone();
        labelFormat4.setLabelType(GeneralLabelFormatTypeEnum.PREPACK_COUNT.value());
        generalLabelFormats.add(labelFormat4);

        // When the record exists, the list always holds four entries in the order built above.
        return generalLabelFormats;
    }

    @Override
    protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
        // The map is always empty, so this transmitter never requests deletions.
        return new HashMap<>();
    }

    @Override
    protected com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat matchScaleType(
            Scale s,
            DataWrapperBean<com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat> wrapper){
        // Unlike a filter by scale type, this never returns null, so every scale gets the format.
        // The only change is the scale's label number, passed through CheckUtils.checkInteger and
        // written onto the proxy object held by the wrapper.
        com.mt.mtstar.domain.scaleproxy.GeneralLabelFormat generalLabelFormat = wrapper.getData();
        generalLabelFormat.setLabelNo(CheckUtils.checkInteger(s.getLabelNo()));

        return generalLabelFormat;
    }

    @Override
    protected boolean shouldMatchScaleType() {
        return true;
    }
}
