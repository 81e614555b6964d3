/*
 * Supplies the tax-rule hooks of AbstractGenericTransmitter. taxRuleService is the data source,
 * TaxRuleConverter maps each TaxRule entity with the given field set to its scale-proxy form, and
 * createData gathers those proxies in one Data container's tax-rule list. getDataToDelete turns a
 * selection type and a text parameter into delete batches of ID-only entries, keyed by store
 * number. convert, createData and getDataToDelete each build their own converter or ObjectFactory,
 * so calls share nothing but the injected service.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.domain.entity.TaxRule;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.TaxRuleConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.TaxRuleService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class TaxRuleTransmitter extends AbstractGenericTransmitter<TaxRule, com.mt.mtstar.domain.scaleproxy.TaxRule>
		implements Transmitter {

	private static final Logger logger = LoggerFactory.getLogger(TaxRuleTransmitter.class);

	@Resource
	private TaxRuleService taxRuleService;

	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#getDataService()
	 */
	@Override
	protected Service<TaxRule, String> getDataService() {
		return taxRuleService;
	}

	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#getLogger()
	 */
	@Override
	protected Logger getLogger() {
		return logger;
	}

	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#convert
	 */
	@Override
	protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.TaxRule> convert(TaxRule data, Set<String> fields) {
		TaxRuleConverter converter = new TaxRuleConverter();
		return converter.convertToProxy(data, fields);
	}

	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#createData(java.util.List)
	 */
	@Override
	protected Data createData(List<com.mt.mtstar.domain.scaleproxy.TaxRule> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		d.getTaxRule().addAll(xmlDataList);
		return d;
	}

	/* (non-Javadoc)
	 * @see com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter#getDataToDelete(java.lang.Integer, java.lang.String)
	 */
	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		Map<Integer, DataDeleteWrapperBean> result = new HashMap<>();
		ObjectFactory xmlObjFactory = new ObjectFactory();

		// The returned map stays empty when the type is ALL, when the type is null or matches no
		// branch, and when contentData is empty.
		if (DataSelectTypeEnum.ALL.value().equals(dataSelectionType)) {
		} else if (DataSelectTypeEnum.BY_RANGE.value().equals(dataSelectionType)) {
			if (!StringUtils.isEmpty(contentData)) {
				// The range must read 'from-to', for example '5-20', which splits into ['5','20'].
				// A value such as '5' or '5-20-30' does not split into exactly two parts and
				// yields an empty map, as does a part that Integer.parseInt rejects, which is also
				// logged.
				String[] dataRange = StringUtils.delimitedListToStringArray(contentData, "-");
				if (dataRange == null || dataRange.length != 2) {
					return result;
				}

				int from = 0, to = 0;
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

				// A range becomes one batch under key 0 whose tax-rule list holds two ID-only
				// entries, from first and to second. Nothing checks that from is not above to, and
				// delCount is not touched on this path.
				com.mt.mtstar.domain.scaleproxy.Data data = xmlObjFactory
						.createData();
				com.mt.mtstar.domain.scaleproxy.TaxRule f = xmlObjFactory
						.createTaxRule();
				f.setID(from);
				data.getTaxRule().add(f);

				com.mt.mtstar.domain.scaleproxy.TaxRule t = xmlObjFactory
						.createTaxRule();
				t.setID(to);
				data.getTaxRule().add(t);

				DataDeleteWrapperBean wrapper = new DataDeleteWrapperBean();
				wrapper.setData(data);
				result.put(0, wrapper);
			}
		} else if (DataSelectTypeEnum.BY_NATURAL_ID.value().equals(dataSelectionType)) {
			if (!StringUtils.isEmpty(contentData)) {
				// One trailing ';' is removed, so '1,10;2,5;' does not leave an empty last
				// segment.
				if (contentData.endsWith(";")) {
					contentData = contentData.substring(0, contentData.length() - 1);
				}
				String[] dataArray = StringUtils.delimitedListToStringArray(contentData, ";");
				if (dataArray == null || dataArray.length == 0) {
					return result;
				}

				// Each segment must be 'storeNo,dataNo'. A segment with another number of parts,
				// or with a part that fails to parse (a space after the comma is enough, as in '1,
				// 10'), is skipped, and the loop goes on with the rest.
				for (String dataNoString : dataArray) {
					String[] tempArray = StringUtils.commaDelimitedListToStringArray(dataNoString);
					if (tempArray == null || tempArray.length != 2) {
						continue;
					}

					int storeNo = 0, dataNo = 0;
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

					com.mt.mtstar.domain.scaleproxy.TaxRule selected = xmlObjFactory.createTaxRule();
					selected.setID(dataNo);

					// Batches are made per store on first use. '1,10;1,11;2,5' gives key 1 with
					// IDs 10 and 11 and key 2 with ID 5. delCount rises by one for each ID
					// appended, and a repeated pair is added twice.
					DataDeleteWrapperBean wrapper = null;
					if (result.containsKey(storeNo)) {
						wrapper = result.get(storeNo);
					} else {
						wrapper = new DataDeleteWrapperBean();
						wrapper.setData(xmlObjFactory.createData());
						result.put(storeNo, wrapper);
					}
					wrapper.getData().getTaxRule().add(selected);
					wrapper.setDelCount(wrapper.getDelCount() + 1);
				}
			}
		}

		return result;
	}

}
