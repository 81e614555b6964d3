/*
 * Sends preset-key keyboard definitions to scales. Keyboards are loaded with the task filter, and
 * pages of the self-service type are moved onto a cloned keyboard with a fresh random id, placed
 * ahead of the originals. convert then reloads each keyboard's pages sorted by page number before
 * PresetKeyConverter builds a PresetDefinition. Each result goes only to scales whose sub type
 * matches the data's scale type, and no delete payloads are produced.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.PskPageTypeEnum;
import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.entity.PskKeyboard;
import com.mt.mtstar.domain.entity.PskPage;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.PresetDefinition;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.PresetKeyConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.PskKeyboardService;
import com.mt.mtstar.service.basicdata.PskPageService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class PresetKeyTransmitter
		extends
		AbstractGenericTransmitter<PskKeyboard, PresetDefinition> implements Transmitter {
	private static final Logger logger = LoggerFactory
			.getLogger(PresetKeyTransmitter.class);

	@Resource
	private PskKeyboardService pskKeyboardService;
    @Resource
    private PskPageService pskPageService;
	@Override
	protected Service<PskKeyboard, String> getDataService() {
		return pskKeyboardService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	/**
	 * Replaces the pages on the passed entity itself with a fresh query of the same ids ordered by
	 * pageNo, so the converter sees pages in page order. Because getDataToSend has already split
	 * the pages, a self-service copy reloads only its self-service pages.
	 */
	@Override
	protected DataWrapperBean<PresetDefinition> convert(PskKeyboard data,
			Set<String> fields) {
		PresetKeyConverter converter = new PresetKeyConverter();
		Collection<Object> idList = new ArrayList<Object>();
		for (PskPage pskPage : data.getPskPages()) {
			idList.add(pskPage.getId());
		}
		CommonFilter commonFilter = new CommonFilter();
		commonFilter.addWithin("id", idList);
		List<OrderByDto> orders = new ArrayList<OrderByDto>();
		orders.add(new OrderByDto("pageNo"));
		List<PskPage> pskPages = pskPageService.list(commonFilter, orders);
		data.setPskPages(pskPages);
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<PresetDefinition> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		d.getPresetDefinition().addAll(xmlDataList);
		return d;
	}

	/**
	 * Returns an empty map for every selection type, so no keyboard deletion payload is built.
	 */
	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(
			Integer dataSelectionType, String contentData) {
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}
	
	/**
	 * The filter must be a CommonFilter whenever extraInfo is set, because it is cast in order to
	 * add an exact id match that limits the send to that one keyboard.
	 */
	@Override
	protected List<PskKeyboard> getDataToSend(TaskTransmission trans,
			DataFilter filter, ContentInfoDto currentContent) {
		if (!StringUtils.isEmpty(currentContent.getExtraInfo())) {
			((CommonFilter) filter).addExact("id",
					currentContent.getExtraInfo());
		}
		List<PskKeyboard> pskKeyboards = getDataService().list(filter, null);
		List<PskKeyboard> selfServiceKeyboards = new ArrayList<>();
		List<PskKeyboard> deleteKeyboards = new ArrayList<>();
		// self-service pages are split off into a separate keyboard copy
		for (PskKeyboard pskKeyboard : pskKeyboards) {
			List<PskPage> pskPages = pskKeyboard.getPskPages();
			List<PskPage> selfServicePages = new ArrayList<>();
			for (PskPage pskPage : pskPages) {
				if (PskPageTypeEnum.PLU_SELF_SERVICE.value().equals(pskPage.getPageType())) {
					selfServicePages.add(pskPage);
				}
			}
			// Removing from the list the keyboard itself returns leaves the original with only its
			// other pages. A keyboard with no pages left is dropped after the loop.
			pskPages.removeAll(selfServicePages);
			if (pskPages.isEmpty()) {
				deleteKeyboards.add(pskKeyboard);
			}
			if (!selfServicePages.isEmpty()) {
				PskKeyboard selfServiceKeyboard = pskKeyboard.clone();
				selfServiceKeyboard.setId(UUID.randomUUID().toString());
				selfServiceKeyboard.setPskPages(selfServicePages);
				selfServiceKeyboards.add(selfServiceKeyboard);
			}
		}
		// Example: keyboard K with a normal page A and a self-service page B becomes [copy of K
		// holding B, K holding A]. If K held only B, the result is just the copy.
		if (!selfServiceKeyboards.isEmpty()) {
			pskKeyboards.addAll(0, selfServiceKeyboards);
		}
				
		pskKeyboards.removeAll(deleteKeyboards);
		return pskKeyboards;
	}
	
	/**
	 * Returns the wrapped data when it fits the scale, otherwise null.
	 */
	@Override
	protected PresetDefinition matchScaleType(Scale s,
			DataWrapperBean<PresetDefinition> wrapper) {
		// scales of sub type 0027 also accept data built for 0023 to 0026
		if(wrapper.getScaleType().equals(s.getSubType().getId()) || 
				(s.getSubType().getId().equals("0027")
				 && (wrapper.getScaleType().equals("0023") 
				 	|| wrapper.getScaleType().equals("0024") 
				 	|| wrapper.getScaleType().equals("0025") 
				 	|| wrapper.getScaleType().equals("0026")))){
			return wrapper.getData();
		}
		return null;
	}
	
	@Override
	protected boolean shouldMatchScaleType() {
		return true;
	}
	
}
