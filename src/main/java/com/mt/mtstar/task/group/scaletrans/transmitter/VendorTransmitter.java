/*
 * Supplies the vendor-specific pieces used by the generic transmitter base class: the vendor data
 * service, a logger, conversion of each Vendor into a User proxy record, packing User records into
 * a Data payload, and parsing a delete selection string into delete payloads keyed by number.
 * getDataToDelete handles three selection types. ALL and unrecognised types return an empty map. A
 * range returns one entry under key 0 that holds a start and an end User. Natural-id selection
 * groups IDs by store number. Parse failures are logged and either abandon the whole range or skip
 * a single item.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.domain.entity.Vendor;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.User;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.VendorConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.VendorService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Vendor transmitter.
 */
public class VendorTransmitter extends
		AbstractGenericTransmitter<Vendor, User> implements Transmitter {

	private static final Logger logger = LoggerFactory
			.getLogger(VendorTransmitter.class);

	@Resource
	private VendorService vendorService;

	@Override
	protected Service<Vendor, String> getDataService() {
		return vendorService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<User> convert(Vendor data, Set<String> fields) {
		// A new converter is built on each call, and the requested field set is handed to it
		// unchanged.
		VendorConverter converter = new VendorConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<User> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		// All converted records go into the payload's user list in the order given.
		d.getUser().addAll(xmlDataList);
		return d;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(
			Integer dataSelectionType, String contentData) {

		Map<Integer, DataDeleteWrapperBean> result = new HashMap<>();
		ObjectFactory xmlObjFactory = new ObjectFactory();

		// ALL returns an empty map, so no per-item delete payload is built for it here.
		if (DataSelectTypeEnum.ALL.value().equals(dataSelectionType)) {
			return result;
		} else if (DataSelectTypeEnum.BY_RANGE.value().equals(
				dataSelectionType)) {
			// By range
			if (StringUtils.isEmpty(contentData)) {
				return result;
			}
			// Range text has the form "from-to"; for example "5-20" splits into "5" and "20",
			// while "5" or "5-10-20" gives a piece count other than two and returns an empty map.
			String[] dataRange = StringUtils.delimitedListToStringArray(
					contentData, "-");
			if (dataRange == null || dataRange.length != 2) {
				return result;
			}

			int from = 0;
			int to = 0;
			try {
				from = Integer.parseInt(dataRange[0]);
			} catch (Exception e) {
				logger.error(
						"Exception while parsing from during range deletion", e);
				return result;
			}
			try {
				to = Integer.parseInt(dataRange[1]);
			} catch (Exception e) {
				logger.error("Exception while parsing to during range deletion",
						e);
				return result;
			}

			// The range is carried as two User entries, the start ID first and the end ID second,
			// in one payload; its delete count is not set here.
			Data data = xmlObjFactory.createData();
			User f = xmlObjFactory.createUser();
			f.setID(from);
			data.getUser().add(f);

			User t = xmlObjFactory.createUser();
			t.setID(to);
			data.getUser().add(t);

			DataDeleteWrapperBean wrapper = new DataDeleteWrapperBean();
			wrapper.setData(data);

			// A range always uses the single key 0 rather than a store number.
			result.put(0, wrapper);

			return result;
		} else if (DataSelectTypeEnum.BY_NATURAL_ID.value().equals(
				dataSelectionType)) {
			// By selection
			if (StringUtils.isEmpty(contentData)) {
				return result;
			}
			// Only one trailing semicolon is removed before splitting.
			if (contentData.endsWith(";")) {
				contentData = contentData.substring(0, contentData.length() - 1);
			}
			String[] dataArray = StringUtils.delimitedListToStringArray(
					contentData, ";");
			if (dataArray == null || dataArray.length == 0) {
				return result;
			}
			for (String dataNoString : dataArray) {
				// Each item must be "storeNo,dataNo". Items with another number of parts are
				// skipped without logging, and items with non-numeric parts are logged and
				// skipped.
				String[] tempArray = StringUtils
						.commaDelimitedListToStringArray(dataNoString);
				if (tempArray == null || tempArray.length != 2) {
					continue;
				}
				int storeNo = 0;
				int dataNo = 0;
				try {
					storeNo = Integer.parseInt(tempArray[0]);
				} catch (Exception e) {
					logger.error(
							"Exception while parsing storeNo during selected deletion",
							e);
					continue;
				}
				try {
					dataNo = Integer.parseInt(tempArray[1]);
				} catch (Exception e) {
					logger.error(
							"Exception while parsing dataNo during selected deletion",
							e);
					continue;
				}

				// For example, "1,10;1,11;2,5" gives key 1 with users 10 and 11 and its count
				// raised twice, and key 2 with user 5 and its count raised once. Repeated pairs
				// are added again, not merged.
				User selected = xmlObjFactory.createUser();
				selected.setID(dataNo);
				DataDeleteWrapperBean wrapper = null;
				if (result.containsKey(storeNo)) {
					wrapper = result.get(storeNo);
				} else {
					wrapper = new DataDeleteWrapperBean();
					wrapper.setData(xmlObjFactory.createData());
					result.put(storeNo, wrapper);
				}
				wrapper.getData().getUser().add(selected);
				wrapper.setDelCount(wrapper.getDelCount() + 1);
			}
			return result;
		} else {
			// Unrecognised selection types return an empty map, the same as ALL.
			return result;
		}
	}

}
