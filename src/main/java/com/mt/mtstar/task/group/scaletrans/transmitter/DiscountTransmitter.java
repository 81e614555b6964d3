/*
 * Turns discount records into scale-proxy Discount elements for sending, and turns a delete
 * selection into Discount entries that name what to remove. The records come from the injected
 * DiscountService, which getDataService returns. convert maps one entity through a
 * DiscountConverter limited to the requested fields, and createData packs the converted list into
 * a single Data. getDataToDelete parses the selection text into Data wrappers keyed by store
 * number; a range always uses key 0.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.domain.entity.Discount;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.DiscountConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.DiscountService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class DiscountTransmitter extends AbstractGenericTransmitter<Discount, com.mt.mtstar.domain.scaleproxy.Discount>
		implements Transmitter {

	private final static Logger logger = LoggerFactory.getLogger(DiscountTransmitter.class);

	@Resource
	private DiscountService discountService;

	@Override
	protected Service<Discount, String> getDataService() {
		return discountService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Discount> convert(Discount data, Set<String> fields) {
		// A fresh converter is built on every call, so no converter instance is shared between
		// records.
		DiscountConverter converter = new DiscountConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<com.mt.mtstar.domain.scaleproxy.Discount> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		// All converted elements go into the discount list of one Data, so a batch is sent as one
		// Data object.
		d.getDiscount().addAll(xmlDataList);
		return d;
	}

	/**
	 * Every path returns a non-null map. An ALL selection, a null or unknown selection type, empty
	 * content or text that cannot be parsed all give an empty map, because parse errors are logged
	 * and never rethrown.
	 */
	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		Map<Integer, DataDeleteWrapperBean> result = new HashMap<Integer, DataDeleteWrapperBean>();
		ObjectFactory xmlObjFactory = new ObjectFactory();

		if (DataSelectTypeEnum.ALL.value().equals(dataSelectionType)) {
			// for All
			return result;
		} else if (DataSelectTypeEnum.BY_RANGE.value().equals(dataSelectionType)) {
			// for range
			if (!StringUtils.isEmpty(contentData)) {
				// "from"-"to"
				String[] dataRange = StringUtils.delimitedListToStringArray(contentData, "-");
				// The content must split into exactly two parts on '-'. A negative bound breaks
				// this: "-5-10" splits into "", "5" and "10", so the result is empty.
				if (null != dataRange && dataRange.length == 2) {

					// from
					int from = 0;
					try {
						from = Integer.parseInt(dataRange[0]);
					} catch (Exception e) {
						logger.error("Exception while parsing from during range deletion", e);
						return result;
					}

					// to
					int to = 0;
					try {
						to = Integer.parseInt(dataRange[1]);
					} catch (Exception e) {
						logger.error("Exception while parsing to during range deletion", e);
						return result;
					}

					// range bounds "from" and "to" go into one scaleproxy.Data
					Data data = xmlObjFactory.createData();

					// The range is sent as two Discount elements that carry only IDs, lower bound
					// first, so "5-20" gives IDs 5 then 20 under key 0. The bounds are not
					// reordered, so "20-5" keeps 20 first.
					com.mt.mtstar.domain.scaleproxy.Discount f = xmlObjFactory.createDiscount();
					f.setID(from);
					data.getDiscount().add(f);

					com.mt.mtstar.domain.scaleproxy.Discount t = xmlObjFactory.createDiscount();
					t.setID(to);
					data.getDiscount().add(t);

					DataDeleteWrapperBean wrapper = new DataDeleteWrapperBean();
					wrapper.setData(data);
					result.put(0, wrapper);

					return result;
				} else {
					return result;
				}
			} else {
				return result;
			}
		} else if (DataSelectTypeEnum.BY_NATURAL_ID.value().equals(dataSelectionType)) {
			// for selected
			if (!StringUtils.isEmpty(contentData)) {
				// Only one trailing ';' is removed, so "1,7;" parses the same as "1,7".
				if (contentData.endsWith(";")) {
					contentData = contentData.substring(0, contentData.length() - 1);
				}

				// storeDataNo1;storeDataNo2
				String[] dataArray = StringUtils.delimitedListToStringArray(contentData, ";");
				if (null == dataArray || dataArray.length == 0) {
					return result;
				}

				for (String dataNoString : dataArray) {
					// storeNo,dataNo
					String[] tempArray = StringUtils.commaDelimitedListToStringArray(dataNoString);
					// An entry that does not have exactly one comma is dropped without any log
					// line.
					if (null == tempArray || tempArray.length != 2) {
						continue;
					}

					int storeNo = 0;
					try {
						storeNo = Integer.parseInt(tempArray[0]);
					} catch (Exception e) {
						logger.error("Exception while parsing storeNo during selected deletion", e);
						continue;
					}

					int dataNo = 0;
					try {
						dataNo = Integer.parseInt(tempArray[1]);
					} catch (Exception e) {
						logger.error("Exception while parsing dataNo during selected deletion", e);
						continue;
					}

					com.mt.mtstar.domain.scaleproxy.Discount selected = xmlObjFactory.createDiscount();
					selected.setID(dataNo);

					// copy into result containing data wrapper for each store
					DataDeleteWrapperBean wrapper = null;
					// Entries are grouped by store number. "1,7;1,9;2,3" gives key 1 with IDs 7
					// and 9 and a delCount raised twice, plus key 2 with ID 3. A repeated pair
					// adds a second identical element and is counted again.
					if (result.containsKey(storeNo)) {
						wrapper = result.get(storeNo);
					} else {
						wrapper = new DataDeleteWrapperBean();
						wrapper.setData(xmlObjFactory.createData());
						result.put(storeNo, wrapper);
					}
					wrapper.getData().getDiscount().add(selected);
					wrapper.setDelCount(wrapper.getDelCount() + 1);
				}

				return result;
			} else {
				return result;
			}
		}

		return result;
	}
}
