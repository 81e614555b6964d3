/*
 * Supplies the payment-method specifics to the generic scale transmitter. The injected service
 * loads Payment entities, and each entity is converted to a PaymentMethod proxy record. A list of
 * those records is packed into one Data payload. A deletion request string is parsed into
 * per-store Data payloads that carry only IDs, either as a two-ID range or as a list of store and
 * ID pairs.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.domain.entity.Payment;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.PaymentMethod;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.PaymentConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.PaymentService;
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
 * 付款机能信息
 *
 */
public class PaymentTransmitter extends
		AbstractGenericTransmitter<Payment, PaymentMethod> implements
		Transmitter {

	/** log */
	private final static Logger logger = LoggerFactory
			.getLogger(PaymentTransmitter.class);

	/** 付款 服务 */
	@Resource
	private PaymentService paymentService;

	@Override
	protected Service<Payment, String> getDataService() {
		return paymentService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<PaymentMethod> convert(Payment data,
			Set<String> fields) {
		PaymentConverter converter = new PaymentConverter();
		// The fields set is passed to the converter unchanged.
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<PaymentMethod> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data data = xmlObjFactory.createData();
		// All records go into the payment-method list of a single Data object.
		data.getPaymentMethod().addAll(xmlDataList);
		return data;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(
			Integer dataSelectionType, String contentData) {
		// Map keys are store numbers. A null or unrecognised selection type, or empty content,
		// returns the map empty.
		Map<Integer, DataDeleteWrapperBean> result = new HashMap<Integer, DataDeleteWrapperBean>();

		ObjectFactory xmlObjFactory = new ObjectFactory();

		// 全部删除时不生成删除数据
		if (DataSelectTypeEnum.ALL.value().equals(dataSelectionType)) {
			return result;
		} else if (DataSelectTypeEnum.BY_RANGE.value().equals(
				dataSelectionType)) {
			if (!StringUtils.isEmpty(contentData)) {
				String[] dataRange = StringUtils.delimitedListToStringArray(
						contentData, "-");
				// Only 'from-to' with exactly two parts passes. Input such as '3' or '1-2-3'
				// returns empty, and a negative bound cannot be written because '-' is the
				// separator.
				if (dataRange == null || dataRange.length != 2) {
					return result;
				}

				int from = 0;
				int to = 0;

				try {
					// A non-numeric bound is logged, and the whole request then yields an empty
					// map.
					from = Integer.parseInt(dataRange[0]);
				} catch (Exception e) {
					logger.error(
							"Exception while parsing from during range deletion",
							e);
					return result;
				}

				try {
					to = Integer.parseInt(dataRange[1]);
				} catch (Exception e) {
					logger.error(
							"Exception while parsing to during range deletion",
							e);
					return result;
				}

				// The range becomes two ID-only records stored under key 0. For example, '3-9'
				// gives IDs 3 and 9, not one record per ID in between.
				Data data = xmlObjFactory.createData();

				PaymentMethod fromItem = xmlObjFactory.createPaymentMethod();
				fromItem.setID(from);
				data.getPaymentMethod().add(fromItem);

				PaymentMethod toItem = xmlObjFactory.createPaymentMethod();
				toItem.setID(to);
				data.getPaymentMethod().add(toItem);

				DataDeleteWrapperBean wrapper = new DataDeleteWrapperBean();
				wrapper.setData(data);
				result.put(0, wrapper);

				return result;
			}
		} else if (DataSelectTypeEnum.BY_NATURAL_ID.value().equals(
				dataSelectionType)) {
			if (!StringUtils.isEmpty(contentData)) {
				// 取得最后的“；”时，将其去掉
				if (contentData.endsWith(";")) {
					contentData = contentData.substring(0,
							contentData.length() - 1);
				}

				// 对传入的数据按“；”分割取得数据号
				String[] dataArray = StringUtils.delimitedListToStringArray(
						contentData, ";");
				if (dataArray == null || dataArray.length == 0) {
					return result;
				}

				String[] tempArray;
				// Each ';' entry has the form 'store,id'. For example, '2,7;2,8;4,1' gives store 2
				// with IDs 7 and 8 (delCount 2) and store 4 with ID 1 (delCount 1).
				for (String dataNoString : dataArray) {
					// 对传入的数据按“，”分割取得商店号和数据号
					tempArray = StringUtils
							.commaDelimitedListToStringArray(dataNoString);
					if (tempArray == null || tempArray.length != 2) {
						continue;
					}

					int storeNo = 0;
					int dataNo = 0;

					// A bad number skips only this entry after logging, and the other entries
					// still go through.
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

					PaymentMethod selected = xmlObjFactory
							.createPaymentMethod();
					selected.setID(dataNo);

					DataDeleteWrapperBean wrapper = null;
					// A wrapper is created the first time a store appears. IDs for the same store
					// then collect in one Data payload, and delCount counts how many were added.
					if (result.containsKey(storeNo)) {
						wrapper = result.get(storeNo);
					} else {
						wrapper = new DataDeleteWrapperBean();
						wrapper.setData(xmlObjFactory.createData());
						result.put(storeNo, wrapper);
					}
					wrapper.getData().getPaymentMethod().add(selected);
					wrapper.setDelCount(wrapper.getDelCount() + 1);
				}
				return result;
			}
		}

		return result;
	}

}
