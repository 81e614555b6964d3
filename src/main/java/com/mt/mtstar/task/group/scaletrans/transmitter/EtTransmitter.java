/*
 * Turns extra-text records into scale-proxy ExtraText elements, and builds the ExtraText entries
 * used for deletion. Unlike plain ID data, each entry carries a department number as well as an
 * ID. EtService supplies the records, EtConverter maps each one to the requested fields, and
 * createData packs the results into one Data. getDataToDelete returns wrappers keyed by store
 * number, with key 0 for a range. The two flag overrides at the end report store and department
 * use to the base class as true.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.domain.entity.Et;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ExtraText;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.EtConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.EtService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class EtTransmitter extends AbstractGenericTransmitter<Et, ExtraText> implements Transmitter {

	private final static Logger logger = LoggerFactory.getLogger(EtTransmitter.class);

	@Resource
	private EtService etService;

	@Override
	protected Service<Et, String> getDataService() {
		return etService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<ExtraText> convert(Et data, Set<String> fields) {
		EtConverter converter = new EtConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<ExtraText> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		// The converted elements fill the extra-text list of a single Data.
		d.getExtraText().addAll(xmlDataList);
		return d;
	}

	/**
	 * Each path returns a map, never null. ALL, null or unknown types, empty content and any parse
	 * failure all give an empty map; failures are logged and not rethrown.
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
				// range,dept
				String[] etDeptArray = StringUtils.commaDelimitedListToStringArray(contentData);
				// The range content is "from-to" with an optional ",dept" after it. More than two
				// comma parts gives an empty result. A non-empty string always yields at least one
				// part, so the zero-length check cannot be reached with the current split.
				if (null != etDeptArray && etDeptArray.length <= 2) {

					if (etDeptArray.length == 0) {
						return result;
					}

					int deptNo = 0;
					// Without a department part, deptNo stays 0. So "10-20" sends department 0,
					// while "10-20,3" sends department 3.
					if (etDeptArray.length == 2) {
						try {
							deptNo = Integer.parseInt(etDeptArray[1]);
						} catch (Exception e) {
							logger.error("Exception while parsing deptNo during range deletion", e);
							return result;
						}
					}

					// "from"-"to"
					String[] etRange = StringUtils.delimitedListToStringArray(etDeptArray[0], "-");
					// A leading minus gives three '-' parts, as in "-1-5", so negative bounds
					// produce an empty map.
					if (null != etRange && etRange.length == 2) {
						// from
						int from = 0;
						try {
							from = Integer.parseInt(etRange[0]);
						} catch (Exception e) {
							logger.error("Exception while parsing from during range deletion", e);
							return result;
						}

						// to
						int to = 0;
						try {
							to = Integer.parseInt(etRange[1]);
						} catch (Exception e) {
							logger.error("Exception while parsing to during range deletion", e);
							return result;
						}

						// range bounds "from" and "to" go into one scaleproxy.Data
						Data data = xmlObjFactory.createData();

						// Both bound elements carry the same department. "10-20,3" yields ID 10
						// and ID 20, each with department 3, in that order and not sorted, under
						// key 0.
						ExtraText f = xmlObjFactory.createExtraText();
						f.setID(from);
						f.setDepartmentID(deptNo);
						data.getExtraText().add(f);

						ExtraText t = xmlObjFactory.createExtraText();
						t.setID(to);
						t.setDepartmentID(deptNo);
						data.getExtraText().add(t);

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
			} else {
				return result;
			}
		} else if (DataSelectTypeEnum.BY_NATURAL_ID.value().equals(dataSelectionType)) {
			// for selected
			if (!StringUtils.isEmpty(contentData)) {
				// Only one trailing ';' is stripped before splitting.
				if (contentData.endsWith(";")) {
					contentData = contentData.substring(0, contentData.length() - 1);
				}

				// storeDataNo1;storeDataNo2
				String[] etDeptArray = StringUtils.delimitedListToStringArray(contentData, ";");
				if (null == etDeptArray || etDeptArray.length == 0) {
					return result;
				}

				for (String etDept : etDeptArray) {
					// storeNo,deptNo,dataNo
					String[] tempArray = StringUtils.commaDelimitedListToStringArray(etDept);
					// Each entry must be exactly "store,dept,id". Any other count is skipped
					// without logging.
					if (null == tempArray || tempArray.length != 3) {
						continue;
					}

					int storeNo = 0;
					try {
						storeNo = Integer.parseInt(tempArray[0]);
					} catch (Exception e) {
						logger.error("Exception while parsing storeNo during selected deletion", e);
						continue;
					}

					int deptNo = 0;
					try {
						deptNo = Integer.parseInt(tempArray[1]);
					} catch (Exception e) {
						logger.error("Exception while parsing deptNo during selected deletion", e);
						continue;
					}

					int etNo = 0;
					try {
						etNo = Integer.parseInt(tempArray[2]);
					} catch (Exception e) {
						logger.error("Exception while parsing etNo during selected deletion", e);
						continue;
					}

					// "1,3,15" becomes ExtraText ID 15 in department 3, added under store 1.
					ExtraText et = xmlObjFactory.createExtraText();
					et.setID(etNo);
					et.setDepartmentID(deptNo);

					// copy into result containing data wrapper for each store
					DataDeleteWrapperBean wrapper = null;
					// Entries for the same store share one wrapper and raise its delCount.
					// "1,3,15;1,4,15" puts two elements under store 1, because a department change
					// makes a distinct entry even when the ID is the same.
					if (result.containsKey(storeNo)) {
						wrapper = result.get(storeNo);
					} else {
						wrapper = new DataDeleteWrapperBean();
						wrapper.setData(xmlObjFactory.createData());
						result.put(storeNo, wrapper);
					}
					wrapper.getData().getExtraText().add(et);
					wrapper.setDelCount(wrapper.getDelCount() + 1);
				}

				return result;
			} else {
				return result;
			}
		}

		return result;
	}

	/**
	 * Fixed to true here and passed to the base class as a flag. Its effect is decided there, not
	 * in this class.
	 */
	@Override
	protected boolean isDataUseStore() {
		return true;
	}

	@Override
	protected boolean isDataUseDept() {
		return true;
	}
}
