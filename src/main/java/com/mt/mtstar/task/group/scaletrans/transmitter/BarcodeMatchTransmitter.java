/*
 * Supplies the barcode-match hooks of a generic scale transmitter. These cover reading through the
 * injected service, per-record conversion to the scale-proxy type, and packing converted records
 * into one proxy Data object. Most of the logic is in getDataToDelete. It turns a selection type
 * and a text selection into proxy Data objects that list what to delete, keyed by store number.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.domain.entity.BarcodeMatch;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.BarcodeMatchConverter;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.BarcodeMatchService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class BarcodeMatchTransmitter extends AbstractGenericTransmitter<BarcodeMatch, com.mt.mtstar.domain.scaleproxy.BarcodeMatch> implements Transmitter {

	private static final Logger logger = LoggerFactory.getLogger(BarcodeMatchTransmitter.class);
	
	@Resource
	private BarcodeMatchService barcodeMatchService;
	
	@Override
	protected Service<BarcodeMatch, String> getDataService() {
		return barcodeMatchService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.BarcodeMatch> convert(
			BarcodeMatch data, Set<String> fields) {
		BarcodeMatchConverter converter = new BarcodeMatchConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<com.mt.mtstar.domain.scaleproxy.BarcodeMatch> xmlDataList) {
		ObjectFactory objectFactory = new ObjectFactory();
		Data data = objectFactory.createData();
		data.getBarcodeMatch().addAll(xmlDataList);
		return data;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(
			Integer dataSelectionType, String contentData) {
		// The map comes back empty for ALL, for an unrecognised selection type, for empty content
		// and for malformed range input.
		Map<Integer, DataDeleteWrapperBean> result = new HashMap<Integer,DataDeleteWrapperBean>();
		ObjectFactory xmlObjFactory = new ObjectFactory();
		
		if(DataSelectTypeEnum.ALL.value().equals(dataSelectionType)){
			return result;
		}else if(DataSelectTypeEnum.BY_RANGE.value().equals(dataSelectionType)){
			if(!StringUtils.isEmpty(contentData)){
				// Range content has the form "from-to": "5-20" becomes two entries with barcode
				// IDs 5 and 20 stored under key 0. Any split other than exactly two parts returns
				// the empty map. Examples are "5-20-30", or a negative bound such as "-5-20",
				// which splits into three parts.
				String[] dataRange = StringUtils.delimitedListToStringArray(contentData, "-");
				if(dataRange!=null&&dataRange.length==2){
					//from, to
					int from = 0, to = 0;
					try{
						// A non-numeric bound logs the error and abandons the whole range, unlike
						// the per-pair skipping in the natural-ID branch.
						from = Integer.parseInt(dataRange[0]);
					}catch(Exception e){
						logger.error("Exception while parsing from during range deletion", e);
						return result;
					}
					try{
						to = Integer.parseInt(dataRange[1]);
					}catch(Exception e){
						logger.error("Exception while parsing to during range deletion", e);
						return result;
					}
					
					Data data = xmlObjFactory.createData();
					com.mt.mtstar.domain.scaleproxy.BarcodeMatch f = xmlObjFactory.createBarcodeMatch();
					f.setBarcodeID(from);
					data.getBarcodeMatch().add(f);
					
					com.mt.mtstar.domain.scaleproxy.BarcodeMatch t = xmlObjFactory.createBarcodeMatch();
					t.setBarcodeID(to);
					data.getBarcodeMatch().add(t);
					
					// Only the two bounds go into the wrapper; the delete count is left at the
					// wrapper's default in range mode.
					DataDeleteWrapperBean wrapper = new DataDeleteWrapperBean();
					wrapper.setData(data);
					
					result.put(0, wrapper);
				}else{
					return result;
				}
			}
		}else if(DataSelectTypeEnum.BY_NATURAL_ID.value().equals(dataSelectionType)){
			if(!StringUtils.isEmpty(contentData)){
				// Content is a list of "storeNo,dataNo" pairs separated by ';'. One trailing ';'
				// is removed so it does not produce an empty last pair.
				if(contentData.endsWith(";")){
					contentData = contentData.substring(0, contentData.length()-1);
				}
				String[] dataArray = StringUtils.delimitedListToStringArray(contentData, ";");
				if(dataArray!=null&&dataArray.length!=0){
					for(String dataNoString : dataArray){
						String[] tempArray = StringUtils.commaDelimitedListToStringArray(dataNoString);
						// Pairs without exactly two comma-separated parts are skipped without
						// logging. A pair with an unparsable number is logged and skipped, and
						// remaining pairs are still processed. Surrounding spaces count as
						// unparsable because parseInt rejects them.
						if(tempArray!=null&&tempArray.length==2){
							//storeNo, dataNo
							int storeNo = 0, dataNo = 0;
							try{
								storeNo = Integer.parseInt(tempArray[0]);
							}catch(Exception e){
								logger.error("Exception while parsing storeNo during selected deletion", e);
								continue;
							}
							try{
								dataNo = Integer.parseInt(tempArray[1]);
							}catch(Exception e){
								logger.error("Exception while parsing dataNo during selected deletion", e);
								continue;
							}
							com.mt.mtstar.domain.scaleproxy.BarcodeMatch selected = xmlObjFactory.createBarcodeMatch();
							selected.setBarcodeID(dataNo);
							
							DataDeleteWrapperBean wrapper = null;
							
							// Entries are grouped per store. "1,10;1,11;2,5;" gives store 1 with
							// IDs 10 and 11 and delCount 2, and store 2 with ID 5 and delCount 1.
							// A repeated pair is added and counted twice.
							if(result.containsKey(storeNo)){
								wrapper = result.get(storeNo);
							}else{
								wrapper = new DataDeleteWrapperBean();
								wrapper.setData(xmlObjFactory.createData());
								result.put(storeNo, wrapper);
							}
							
							wrapper.getData().getBarcodeMatch().add(selected);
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
