/*
 * Supplies the heading/footer pieces for the scale transmitter and turns deletion requests into
 * delete payloads. getDataToDelete reads the selection type: ALL yields an empty map; BY_RANGE
 * parses "from-to" into one entry under key 0; BY_NATURAL_ID parses "store,id;store,id;" into one
 * payload per store number. Any other type also yields an empty map. Conversion, packing into Data
 * and the scale-type filter work as for the other record types.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.domain.entity.HeadingFoot;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.HeadingFootConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.HeadingFootService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class HeadingFootTransmitter extends AbstractGenericTransmitter<HeadingFoot, com.mt.mtstar.domain.scaleproxy.HeadingFoot> implements Transmitter {
	private static final Logger logger = LoggerFactory.getLogger(HeadingFootTransmitter.class);
	
	@Resource
	private HeadingFootService headingFootService;

	@Override
	protected Service<HeadingFoot, String> getDataService() {
		return headingFootService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<com.mt.mtstar.domain.scaleproxy.HeadingFoot> convert(HeadingFoot data, Set<String> fields) {
		HeadingFootConverter converter = new HeadingFootConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<com.mt.mtstar.domain.scaleproxy.HeadingFoot> xmlDataList) {
		ObjectFactory xmlObjFactory=new ObjectFactory();
		Data d=xmlObjFactory.createData();
		d.getHeadingFoot().addAll(xmlDataList);
		
		return d;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		// Keys are store numbers for selected deletion, or 0 for a range.
		Map<Integer, DataDeleteWrapperBean> result = new HashMap<Integer, DataDeleteWrapperBean>();
		ObjectFactory xmlObjFactory = new ObjectFactory();
		
		if(DataSelectTypeEnum.ALL.value().equals(dataSelectionType)){
			/*
			 * delete all
			 */
			return result;
		}else if(DataSelectTypeEnum.BY_RANGE.value().equals(dataSelectionType)){
			/*
			 * delete by range
			 */
			if(!StringUtils.isEmpty(contentData)){
				// For example, "3-10" splits into "3" and "10"; a string that does not split into
				// exactly two parts, such as "3" or "1-2-3", adds no entry.
				String[] dataRange = StringUtils.delimitedListToStringArray(contentData, "-");
				
				if (dataRange != null && dataRange.length == 2) {
		        	int from = 0, to = 0;
		        	try{
		        		// A bound that is not a plain integer (for example " 3" or "a") is logged
		        		// and the empty map returned, so a half-valid range deletes nothing.
		        		from = Integer.parseInt(dataRange[0]);
		        	}catch (Exception e) {
		        		logger.error("Exception while parsing from during range deletion", e);
		        		return result;
		        	}
		        	try{
		        		to = Integer.parseInt(dataRange[1]);
		        	}catch (Exception e) {
		        		logger.error("Exception while parsing to during range deletion", e);
		        		return result;
		        	}

		        	// The range travels as two HeadingFoot entries whose IDs are the bounds,
		        	// "from" first, then "to"; delCount is not set here, unlike selected deletion.
		        	Data data = xmlObjFactory.createData();
		        	com.mt.mtstar.domain.scaleproxy.HeadingFoot f = xmlObjFactory.createHeadingFoot();
		        	f.setID(from);
		        	data.getHeadingFoot().add(f);
		        	
		        	com.mt.mtstar.domain.scaleproxy.HeadingFoot t = xmlObjFactory.createHeadingFoot();
		        	t.setID(to);
		        	data.getHeadingFoot().add(t);
		        	
		        	DataDeleteWrapperBean wrapper = new DataDeleteWrapperBean();
		        	wrapper.setData(data);
		        	
		        	// Key 0 is used because a range is not tied to a store number.
		        	result.put(0, wrapper);
				}
			}
			
		}else if(DataSelectTypeEnum.BY_NATURAL_ID.value().equals(dataSelectionType)){
			/*
			 * delete selected
			 */
			if(!StringUtils.isEmpty(contentData)){
				// One trailing ";" is dropped so the split below has no trailing empty element.
				if (contentData.endsWith(";")) {
		        	contentData = contentData.substring(0, contentData.length() - 1);
		        }
				
				String[] dataArray = StringUtils.delimitedListToStringArray(contentData, ";");
		        
		        if (dataArray != null && dataArray.length != 0) {
		        	for (String dataNoString : dataArray) {
		        			// Each item is "store,id", e.g. "2,15" gives store 2 and ID 15.
		        			String[] tempArray = StringUtils.commaDelimitedListToStringArray(dataNoString);
		        			
		        			// Items without exactly two comma parts are skipped without logging.
		        			if (tempArray != null && tempArray.length == 2) {
		        				int storeNo = 0;
		        				int dataNo = 0;
		        				
		        				try{
		        					storeNo = Integer.parseInt(tempArray[0]);
		        				}catch (Exception e) {
		        					logger.error("Exception while parsing storeNo during selected deletion", e);
		        					// A bad number drops only this item; the remaining items are
		        					// still processed.
		        					continue;
		        				}
		        				try{
		        					dataNo = Integer.parseInt(tempArray[1]);
		        				}catch (Exception e) {
		        					logger.error("Exception while parsing dataNo during selected deletion", e);
		        					continue;
		        				}
		        				
		        				com.mt.mtstar.domain.scaleproxy.HeadingFoot selected = xmlObjFactory.createHeadingFoot();
		        				selected.setID(dataNo);
		        				
		        				DataDeleteWrapperBean wrapper = null;
		        				
		        				// Items are grouped by store: the first item for a store creates
		        				// its wrapper with an empty Data, and later ones append to it. For
		        				// "2,15;2,16;3,7", store 2 gets IDs 15 and 16 with delCount raised
		        				// twice, and store 3 gets ID 7 with delCount raised once.
		        				if(result.containsKey(storeNo)){
		        					wrapper = result.get(storeNo);
		        				}else{
		        					wrapper = new DataDeleteWrapperBean();
		        					wrapper.setData(xmlObjFactory.createData());
		        					result.put(storeNo, wrapper);
		        				}
		        				
		        				wrapper.getData().getHeadingFoot().add(selected);
		        				wrapper.setDelCount(wrapper.getDelCount() + 1);
		        			}
		        		}
		        }
			}
		}
		
		return result;
	}

	@Override
	protected com.mt.mtstar.domain.scaleproxy.HeadingFoot matchScaleType(Scale s, DataWrapperBean<com.mt.mtstar.domain.scaleproxy.HeadingFoot> wrapper) {
			// Same type-key rule as elsewhere: the subtype id, replaced by "bPro" or "bPlus" when
			// the main type id is one of those; null when the wrapper's scale-type set lacks it.
			String scaleType=s.getSubType().getId();
			if(s.getScaleType().getId().equals("bPro"))
				scaleType="bPro";
			if(s.getScaleType().getId().equals("bPlus"))
				scaleType="bPlus";
		
			if(wrapper.getScaleType().contains(scaleType))
				return wrapper.getData();
		
		return null;
	}

	@Override
	protected boolean shouldMatchScaleType() {
		return true;
	}
}
