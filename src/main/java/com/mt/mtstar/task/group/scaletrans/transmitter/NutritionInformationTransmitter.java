/*
 * Supplies the nutrition-table specifics to the generic scale transmitter. It names the service
 * that loads the entities and converts each entity into its scale proxy record. It packs a list of
 * those records into one Data payload. It also parses a deletion request string into per-store
 * Data payloads that hold only record IDs. Each method builds its own converter or ObjectFactory,
 * so the only shared state is the injected service and the logger.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.domain.entity.NutritionInformation;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.NutritionInformationConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.NutritionInformationService;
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
 * 营养成份表
 *
 */
public class NutritionInformationTransmitter
		extends
		AbstractGenericTransmitter<NutritionInformation, com.mt.mtstar.domain.scaleproxy.NutritionInformation>
		implements Transmitter {

	/** log */
	private final static Logger logger = LoggerFactory
			.getLogger(NutritionInformationTransmitter.class);

	/** 营养成份表 服务 */
	@Resource
	private NutritionInformationService nutritionInformationService;

	@Override
	protected Service<NutritionInformation, String> getDataService() {
		return nutritionInformationService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.NutritionInformation> convert(
			NutritionInformation data, Set<String> fields) {
		// A new converter is made on each call, and the fields set is passed to it unchanged.
		NutritionInformationConverter converter = new NutritionInformationConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(
			List<com.mt.mtstar.domain.scaleproxy.NutritionInformation> xmlDataList) {
		ObjectFactory objectFactory = new ObjectFactory();
		Data data = objectFactory.createData();
		// All records go into the nutrition list of a single Data object, so an empty list gives
		// an empty payload.
		data.getNutritionInformation().addAll(xmlDataList);
		return data;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(
			Integer dataSelectionType, String contentData) {
		// Keys are store numbers, and an empty map means nothing to delete. The map also comes
		// back empty for a null or unrecognised selection type, or for empty content.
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
				// Content must split into exactly two parts, e.g. '5-12'. Input such as '5' or
				// '1-2-3' returns empty, and because '-' is the separator a negative bound such as
				// '-3-7' fails too.
				if (dataRange == null || dataRange.length != 2) {
					return result;
				}

				int from = 0;
				int to = 0;

				try {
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

				// A range is sent as two ID-only records, lower then upper, not as one record per
				// ID in between. For example, '5-12' gives IDs 5 and 12, stored under key 0 rather
				// than under a store number.
				Data data = xmlObjFactory.createData();

				com.mt.mtstar.domain.scaleproxy.NutritionInformation fromItem = xmlObjFactory
						.createNutritionInformation();
				fromItem.setID(from);
				data.getNutritionInformation().add(fromItem);

				com.mt.mtstar.domain.scaleproxy.NutritionInformation toItem = xmlObjFactory
						.createNutritionInformation();
				toItem.setID(to);
				data.getNutritionInformation().add(toItem);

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
				// Each entry has the form 'store,data'. For example, '1,10;1,11;2,5' gives store 1
				// with IDs 10 and 11 (delCount 2) and store 2 with ID 5 (delCount 1).
				for (String dataNoString : dataArray) {
					// 对传入的数据按“，”分割取得商店号和数据号
					tempArray = StringUtils
							.commaDelimitedListToStringArray(dataNoString);
					// An entry without exactly two comma parts is skipped, and the rest of the
					// list is still processed.
					if (tempArray == null || tempArray.length != 2) {
						continue;
					}

					int storeNo = 0;
					int dataNo = 0;

					try {
						// Parts are not trimmed, so a part like ' 1' fails to parse and only that
						// entry is skipped after logging.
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

					com.mt.mtstar.domain.scaleproxy.NutritionInformation selected = xmlObjFactory
							.createNutritionInformation();
					selected.setID(dataNo);

					DataDeleteWrapperBean wrapper = null;
					// The first entry for a store creates its wrapper and an empty Data object,
					// and later entries for that store append to it.
					if (result.containsKey(storeNo)) {
						wrapper = result.get(storeNo);
					} else {
						wrapper = new DataDeleteWrapperBean();
						wrapper.setData(xmlObjFactory.createData());
						result.put(storeNo, wrapper);
					}
					wrapper.getData().getNutritionInformation().add(selected);
					wrapper.setDelCount(wrapper.getDelCount() + 1);
				}
				return result;
			}
		}

		return result;
	}

}
