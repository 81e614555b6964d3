/*
 * Supplies the barcode hooks of a generic scale transmitter. These cover service lookup,
 * conversion of each barcode to its scale-proxy form with the requested fields, and wrapping
 * converted barcodes in one proxy Data object. getDataToDelete parses a textual selection, either
 * a range or store/barcode pairs, into proxy Data objects naming the barcodes to delete, keyed by
 * store number.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.domain.entity.Barcode;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.BarcodeConverter;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.BarcodeService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class BarcodeTransmitter extends AbstractGenericTransmitter<Barcode, com.mt.mtstar.domain.scaleproxy.Barcode> implements Transmitter {

	private static final Logger logger = LoggerFactory.getLogger(BarcodeTransmitter.class);

	@Resource
	private BarcodeService barcodeService;

	@Override
	protected Service<Barcode, String> getDataService() {
		return barcodeService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Barcode> convert(
			Barcode data, Set<String> fields) {
		BarcodeConverter converter = new BarcodeConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<com.mt.mtstar.domain.scaleproxy.Barcode> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		d.getBarcode().addAll(xmlDataList);
		return d;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(
			Integer dataSelectionType, String contentData) {
		// An empty map is returned for ALL, for unknown selection types, for empty content and for
		// any malformed range.
		Map<Integer, DataDeleteWrapperBean> result = new HashMap<Integer,DataDeleteWrapperBean>();
		ObjectFactory xmlObjFactory = new ObjectFactory();

		if(DataSelectTypeEnum.ALL.value().equals(dataSelectionType)){
			return result;
		}else if(DataSelectTypeEnum.BY_RANGE.value().equals(dataSelectionType)){
			if(!StringUtils.isEmpty(contentData)){
				// Range text is "from-to": "100-250" yields two barcodes with IDs 100 and 250
				// under key 0. Input that splits into anything but two parts gives the empty map.
				// A leading minus sign, as in "-1-5", produces three parts.
				String[] barcodeRange = StringUtils.delimitedListToStringArray(contentData, "-");
				if(barcodeRange!=null&&barcodeRange.length==2){
					//from, to
					int from = 0, to = 0;
					try{
						// Either bound failing to parse logs the error and drops the whole range
						// request.
						from = Integer.parseInt(barcodeRange[0]);
					}catch(Exception e){
						logger.error("Exception while parsing from during range deletion", e);
						return result;
					}
					try{
						to = Integer.parseInt(barcodeRange[1]);
					}catch(Exception e){
						logger.error("Exception while parsing to during range deletion", e);
						return result;
					}

					Data data = xmlObjFactory.createData();
					com.mt.mtstar.domain.scaleproxy.Barcode f = xmlObjFactory.createBarcode();
					f.setID(from);
					data.getBarcode().add(f);

					com.mt.mtstar.domain.scaleproxy.Barcode t = xmlObjFactory.createBarcode();
					t.setID(to);
					data.getBarcode().add(t);

					// Only the two bound entries are stored; the delete count stays at the
					// wrapper's default for ranges.
					DataDeleteWrapperBean wrapper = new DataDeleteWrapperBean();
					wrapper.setData(data);

					result.put(0, wrapper);
				}else{
					return result;
				}
			}
		}else if(DataSelectTypeEnum.BY_NATURAL_ID.value().equals(dataSelectionType)){
			if(!StringUtils.isEmpty(contentData)){
				// Expected text is "storeNo,barcodeNo" pairs joined by ';'. A single trailing ';'
				// is stripped first so no empty final pair is produced.
				if(contentData.endsWith(";")){
					contentData = contentData.substring(0, contentData.length()-1);
				}
				String[] barcodeArray = StringUtils.delimitedListToStringArray(contentData, ";");
				if(barcodeArray!=null&&barcodeArray.length!=0){
					for(String barcode : barcodeArray){
						String[] tempArray = StringUtils.commaDelimitedListToStringArray(barcode);
						// Pairs that do not split into exactly two parts are ignored silently.
						// Parse failures, including numbers padded with spaces, are logged and
						// skip only that pair.
						if(tempArray!=null&&tempArray.length==2){
							//storeNo, barcodeNo
							int storeNo = 0, barcodeNo = 0;
							try{
								storeNo = Integer.parseInt(tempArray[0]);
							}catch(Exception e){
								logger.error("Exception while parsing storeNo during selected deletion", e);
								continue;
							}
							try{
								barcodeNo = Integer.parseInt(tempArray[1]);
							}catch(Exception e){
								logger.error("Exception while parsing barcodeNo during selected deletion", e);
								continue;
							}
							com.mt.mtstar.domain.scaleproxy.Barcode b = xmlObjFactory.createBarcode();
							b.setID(barcodeNo);

							DataDeleteWrapperBean wrapper = null;

							// Barcodes are grouped by store. "3,7;3,8;4,1" gives store 3 with IDs
							// 7 and 8 and delCount 2, and store 4 with ID 1 and delCount 1.
							// Duplicate pairs are added and counted again.
							if(result.containsKey(storeNo)){
								wrapper = result.get(storeNo);
							}else{
								wrapper = new DataDeleteWrapperBean();
								wrapper.setData(xmlObjFactory.createData());
								result.put(storeNo, wrapper);
							}

							wrapper.getData().getBarcode().add(b);
							wrapper.setDelCount(wrapper.getDelCount()+1);
						}
					}
				}else{
					return result;
				}
			}
		}
		return result;
	}
}
