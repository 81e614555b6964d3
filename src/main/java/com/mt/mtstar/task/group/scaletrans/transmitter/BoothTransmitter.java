/*
 * Supplies booth data to scales, one booth per scale. getDataToSend picks the enabled scales in
 * the default folder, narrowed to the ids named by the transmission. convert turns each scale into
 * a booth wrapper, matchScaleType pairs a booth with the scale whose id it carries, and createData
 * packs the booths into one Data envelope. Deletion is never built here: getDataToDelete always
 * returns an empty map.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.filter.ScaleFilter;
import com.mt.mtstar.domain.scaleproxy.Booth;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.BoothConverter;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.ScaleService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class BoothTransmitter extends AbstractGenericTransmitter<Scale, Booth> implements
        Transmitter {

    private static final Logger logger = LoggerFactory.getLogger(BoothTransmitter.class);

    @Resource
    private ScaleService        scaleService;

    @Override
    protected Service<Scale, String> getDataService() {
        return null;
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected DataWrapperBean<Booth> convert(Scale data, Set<String> fields) {
        BoothConverter converter = new BoothConverter();
        return converter.convertToProxy(data, fields);
    }

    @Override
    protected Data createData(List<Booth> xmlDataList) {
        ObjectFactory objectFactory = new ObjectFactory();
        Data data = objectFactory.createData();
        data.getBooth().addAll(xmlDataList);
        return data;
    }

    @Override
    protected List<Scale> getDataToSend(TaskTransmission trans, DataFilter filter,
            ContentInfoDto currentContent) {
        // the default behaviour is get all
        ScaleFilter sFilter = ScaleFilter.buildEnabledFromDefaultFolder();
        // A null or empty scale list keeps every enabled scale in the default folder.
        if (!StringUtils.isEmpty(trans.getScales())) {
            // send to a few dest only
            String[] idArray = StringUtils.commaDelimitedListToStringArray(trans.getScales());
            // For example "3,7" becomes ["3","7"], and the filter then keeps only the scales whose
            // id is 3 or 7.
            sFilter.addWithin("id", idArray);
        }

        // The scales themselves are the records to convert, so each selected scale yields one
        // booth.
        return scaleService.list(sFilter, null);
    }

    @Override
    protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(
            Integer dataSelectionType,
            String contentData) {
        return new HashMap<>();
    }

    @Override
    protected Booth matchScaleType(Scale s, DataWrapperBean<Booth> wrapper) {
        // The wrapper's scale type holds a scale id for booths, so a scale gets this booth only
        // when the ids are equal; null means the booth is not for this scale.
        if (s.getId().equals(wrapper.getScaleType())) {
            return wrapper.getData();
        }
        return null;
    }

    @Override
    protected boolean shouldMatchScaleType() {
        return true;
    }


}
