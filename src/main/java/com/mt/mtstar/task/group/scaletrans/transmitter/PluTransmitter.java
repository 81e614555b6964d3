/*
 * Moves PLU item records to scales through the generic transmitter. PluService supplies the
 * entities, PluConverter turns each into a scale-proxy Item, and the Items are wrapped in one
 * Data. Deletion and retrieval payloads are parsed from the task's content string, either as a
 * single PLU range or as per-store lists of department and PLU numbers. The class also reports
 * that PLU data is tied to store and department and can be disabled.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.domain.entity.Plu;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.Item;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.PluConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.PluService;
import com.mt.mtstar.service.basicdata.PluStaggerPriceService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class PluTransmitter extends AbstractGenericTransmitter<Plu, Item>
		implements Transmitter {
	private static final Logger logger = LoggerFactory
			.getLogger(PluTransmitter.class);

	@Resource
	private PluService pluService;
	@Resource
	private PluStaggerPriceService pluStaggerPriceService;

	@Override
	protected Service<Plu, String> getDataService() {
		return pluService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<Item> convert(Plu data, Set<String> fields) {
		PluConverter converter = new PluConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<Item> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		d.getItem().addAll(xmlDataList);
		return d;
	}

	/**
	 * Returns delete payloads keyed by store number. ALL, an unknown selection type, empty content
	 * or malformed range content all yield an empty map. A BY_RANGE payload is put under key 0 and
	 * has no delete count set.
	 */
	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(
			Integer dataSelectionType, String contentData) {
		Map<Integer, DataDeleteWrapperBean> result = new HashMap<Integer, DataDeleteWrapperBean>();
		if (DataSelectTypeEnum.ALL.value().equals(dataSelectionType)) {
			return result;
		} else if (DataSelectTypeEnum.BY_RANGE.value().equals(
				dataSelectionType)) {
			// Range content is "from-to" with an optional ",dept" part: "100-200,3" splits into
			// ["100-200","3"] and gives PLUs 100 and 200 in department 3. More than two comma
			// parts is rejected.
			if (!StringUtils.isEmpty(contentData)) {
				String[] pluDeptArray = StringUtils
						.commaDelimitedListToStringArray(contentData);
				if (pluDeptArray == null || pluDeptArray.length > 2
						|| pluDeptArray.length == 0) {
					return result;
				}

				// Without a department part, or when that part fails to parse, the department
				// stays 0.
				int deptNo = 0;
				if (pluDeptArray.length == 2) {
					try {
						deptNo = Integer.parseInt(pluDeptArray[1]);
					} catch (Exception e) {
						logger.error(
								"Exception while parsing deptNo during range deletion",
								e);
					}
				}

				// The range must split on "-" into exactly two parts. A bound that fails to parse
				// is logged and left at 0; the request is not rejected.
				String[] pluRange = StringUtils.delimitedListToStringArray(
						pluDeptArray[0], "-");
				if (pluRange == null || pluRange.length != 2) {
					return result;
				}

				int from = 0;
				int to = 0;
				try {
					from = Integer.parseInt(pluRange[0]);
				} catch (Exception e) {
					logger.error(
							"Exception while parsing from during range deletion",
							e);
				}
				try {
					to = Integer.parseInt(pluRange[1]);
				} catch (Exception e) {
					logger.error(
							"Exception while parsing to during range deletion",
							e);
				}

				// The range is sent as two Items, the lower PLU first and the upper second, both
				// in the same department.
				DataDeleteWrapperBean wrapper = new DataDeleteWrapperBean();
				ObjectFactory xmlObjFactory = new ObjectFactory();
				Data data = xmlObjFactory.createData();
				Item f = xmlObjFactory.createItem();
				f.setPLU(from);
				f.setDepartmentID(deptNo);
				data.getItem().add(f);
				Item t = xmlObjFactory.createItem();
				t.setPLU(to);
				t.setDepartmentID(deptNo);
				data.getItem().add(t);
				wrapper.setData(data);
				result.put(0, wrapper);
			}
		} else if (DataSelectTypeEnum.BY_NATURAL_ID.value().equals(
				dataSelectionType)) {
			// Each store's Data gets its own wrapper, and the delete count is the number of Items
			// parsed for that store.
			Map<Integer, Data> storeDataMap = createDataFromNatualIdContent(contentData);
			if (!storeDataMap.isEmpty()) {
				for (Integer storeNo : storeDataMap.keySet()) {
					DataDeleteWrapperBean wrapper = new DataDeleteWrapperBean();
					Data data = storeDataMap.get(storeNo);
					wrapper.setData(data);
					wrapper.setDelCount(data.getItem().size());
					result.put(storeNo, wrapper);
				}
			}
		}
		return result;
	}

	@Override
	protected Data getDataToRetrieve(String contentData) {
		Data d = null;
		Map<Integer, Data> storeDataMap = createDataFromNatualIdContent(contentData);
		if (!storeDataMap.isEmpty()) {
			for (Data data : storeDataMap.values()) {
				d = data;
				break;
			}
		}
		return d;
	}

	/**
	 * Parses "store,dept,plu" entries separated by ";" into one Data per store. For
	 * "1,2,300;1,2,301;2,5,10;", store 1 gets PLUs 300 and 301 in department 2, and store 2 gets
	 * PLU 10 in department 5. Entries without exactly three parts are skipped. A part that fails
	 * to parse is logged and used as 0.
	 */
	private Map<Integer, Data> createDataFromNatualIdContent(String contentData) {
		Map<Integer, Data> storeDataMap = new HashMap<Integer, Data>();

		if (!StringUtils.isEmpty(contentData)) {
			// Dropping a trailing ";" keeps the split from producing an empty last entry.
			if (contentData.endsWith(";")) {
				contentData = contentData.substring(0,
						contentData.length() - 1);
			}
			String[] pluDeptArray = StringUtils.delimitedListToStringArray(
					contentData, ";");
			if (pluDeptArray == null || pluDeptArray.length == 0) {
				return storeDataMap;
			}
			ObjectFactory xmlObjFactory = new ObjectFactory();
			for (String pluDept : pluDeptArray) {
				String[] tempArray = StringUtils
						.commaDelimitedListToStringArray(pluDept);
				if (tempArray != null && tempArray.length == 3) {
					int storeNo = 0;
					int deptNo = 0;
					int pluNo = 0;
					try {
						storeNo = Integer.parseInt(tempArray[0]);
					} catch (Exception e) {
						logger.error(
								"Exception while parsing storeNo during selected deletion",
								e);
					}
					try {
						deptNo = Integer.parseInt(tempArray[1]);
					} catch (Exception e) {
						logger.error(
								"Exception while parsing deptNo during selected deletion",
								e);
					}
					try {
						pluNo = Integer.parseInt(tempArray[2]);
					} catch (Exception e) {
						logger.error(
								"Exception while parsing pluNo during selected deletion",
								e);
					}

					Item p = xmlObjFactory.createItem();
					p.setPLU(pluNo);
					p.setDepartmentID(deptNo);

					// Items for the same store are appended to that store's existing Data in input
					// order.
					Data data = null;
					if (storeDataMap.containsKey(storeNo)) {
						data = storeDataMap.get(storeNo);
					} else {
						data = xmlObjFactory.createData();
						storeDataMap.put(storeNo, data);
					}
					data.getItem().add(p);
				}
			}
		}
		return storeDataMap;
	}

	/**
	 * PLU data is handled per store and per department, and may be disabled.
	 */
	@Override
	protected boolean isDataUseStore() {
		return true;
	}

	@Override
	protected boolean isDataUseDept() {
		return true;
	}
	
	@Override
	protected boolean canDataDisable() {
		return true;
	}

}
