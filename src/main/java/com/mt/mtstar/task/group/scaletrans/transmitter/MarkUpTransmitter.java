/*
 * Mirrors the label handling for markup records. It gives AbstractGenericTransmitter the
 * MarkUpService, a logger, conversion of each MarkUp entity into the scale-proxy MarkUp through
 * MarkUpConverter, and a Data root that holds a list of those items. Delete requests become Data
 * payloads keyed by an integer: none for ALL, a from/to pair of IDs under key 0 for "from-to"
 * content, and per-store groups of IDs for semicolon-separated "store,id" pairs. Bad range content
 * gives an empty map, and bad pairs are skipped.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.domain.entity.MarkUp;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.MarkUpConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.MarkUpService;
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
 * The entity MarkUp is imported, so the scale-proxy MarkUp is written fully qualified throughout.
 */
public class MarkUpTransmitter extends AbstractGenericTransmitter<MarkUp, com.mt.mtstar.domain.scaleproxy.MarkUp>
		implements Transmitter {
	private static final Logger logger = LoggerFactory.getLogger(MarkUpTransmitter.class);

	@Resource
	private MarkUpService markUpService;

	@Override
	protected Service<MarkUp, String> getDataService() {
		return markUpService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.MarkUp> convert(MarkUp data, Set<String> fields) {
		MarkUpConverter markUpConverter = new MarkUpConverter();
		return markUpConverter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<com.mt.mtstar.domain.scaleproxy.MarkUp> xmlDataList) {
		ObjectFactory objectFactory = new ObjectFactory();
		Data data = objectFactory.createData();
		data.getMarkUp().addAll(xmlDataList);

		return data;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		// The empty result is returned for ALL, for unrecognised or null selection types, for
		// empty content and for malformed ranges. Otherwise the keys are 0 for a range or store
		// numbers for pairs.
		Map<Integer, DataDeleteWrapperBean> result = new HashMap();
		ObjectFactory xmlObjFactory = new ObjectFactory();

		if (DataSelectTypeEnum.ALL.value().equals(dataSelectionType)) {
			//全部删除
			//不需要生成删除数据项

		} else if (DataSelectTypeEnum.BY_RANGE.value().equals(dataSelectionType)) {
			//范围删除
			//生成删除数据项，表示起始序号的两条数据
			if (!StringUtils.isEmpty(contentData)) {
				// "4-9" splits into ["4","9"]. Any other part count, such as "4" or "4-9-12", ends
				// with the empty map. Parts are not trimmed, so spaces make parseInt fail below,
				// which logs the error and also returns the empty map.
				String[] dataRange = StringUtils.delimitedListToStringArray(contentData, "-");
				if (dataRange == null || dataRange.length != 2) {
					return result;
				}

				int from = 0;
				int to = 0;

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

				// Two entries carry only the ID field, from first and then to, so "4-9" yields IDs
				// 4 and 9 under key 0.
				Data data = xmlObjFactory.createData();
				com.mt.mtstar.domain.scaleproxy.MarkUp f = xmlObjFactory.createMarkUp();
				f.setID(from);
				data.getMarkUp().add(f);
				com.mt.mtstar.domain.scaleproxy.MarkUp t = xmlObjFactory.createMarkUp();
				t.setID(to);
				data.getMarkUp().add(t);

				DataDeleteWrapperBean wrapper = new DataDeleteWrapperBean();
				wrapper.setData(data);

				result.put(0, wrapper);
			}
		} else if (DataSelectTypeEnum.BY_NATURAL_ID.value().equals(dataSelectionType)) {
			//指定数据删除
			//对于每个自然键组合，生成对应单独数据项
			//约定使用;分隔多个自然键组合
			if (!StringUtils.isEmpty(contentData)) {
				// Dropping a single trailing semicolon turns "2,4;" into the single entry "2,4"
				// rather than leaving an empty entry at the end.
				if (contentData.endsWith(";")) {
					contentData = contentData.substring(0, contentData.length() - 1);
				}

				String[] dataArray = StringUtils.delimitedListToStringArray(contentData, ";");
				if (dataArray != null && dataArray.length != 0) {
					for (String dataNoString : dataArray) {
						// An entry needs exactly two comma-separated numbers. Entries with another
						// value count are skipped silently, and entries whose values fail to parse
						// are logged and skipped, so one bad pair does not stop the rest.
						String[] tempArray = StringUtils.commaDelimitedListToStringArray(dataNoString);
						if (tempArray == null || tempArray.length != 2) {
							continue;
						}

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

						com.mt.mtstar.domain.scaleproxy.MarkUp selected = xmlObjFactory.createMarkUp();
						selected.setID(dataNo);

						// IDs are grouped per store: a store's first pair creates its wrapper with
						// an empty Data, and later pairs append to it. "2,4;2,6;3,1" gives store 2
						// IDs 4 and 6 with its delete count raised twice, and store 3 ID 1 with
						// one raise.
						DataDeleteWrapperBean wrapper = null;
						if (result.containsKey(storeNo)) {
							wrapper = result.get(storeNo);
						} else {
							wrapper = new DataDeleteWrapperBean();
							wrapper.setData(xmlObjFactory.createData());
							result.put(storeNo, wrapper);
						}

						wrapper.getData().getMarkUp().add(selected);
						wrapper.setDelCount(wrapper.getDelCount() + 1);
					}
				} else {
					return result;
				}

			}
		}

		return result;
	}

}
