/*
 * Asks a scale to send back the PLU records named by the first page of a PSK keyboard, then uses
 * their names as key titles. startRetrieve stores the keyboard and a task ID in fields, builds a
 * retrieve transmission listing the PLU numbers, and schedules it at once. When results arrive,
 * isWaitingForPlus matches the task ID, and updatePskKeyTitle writes the names, sends any stored
 * status bean and clears the fields. The component holds only one pending request, so a second
 * startRetrieve before the reply replaces the first.
 */
package com.mt.mtstar.task.group.scaletrans;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.common.constant.DataTypeEnum;
import com.mt.mtstar.common.constant.TaskSourceEnum;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.business.TaskBuilder;
import com.mt.mtstar.domain.business.TaskTransmissionBuilder;
import com.mt.mtstar.domain.entity.Plu;
import com.mt.mtstar.domain.entity.PskKey;
import com.mt.mtstar.domain.entity.PskKeyboard;
import com.mt.mtstar.domain.entity.PskPage;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.jms.TaskBean;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.domain.jms.TransStatusBean;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.service.basicdata.PskKeyService;
import com.mt.mtstar.service.task.TaskTransmissionService;
import com.mt.mtstar.task.scheduler.TaskScheduler;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class PskKeyNameRetriever {

	private static final Logger logger = LoggerFactory
			.getLogger(PskKeyNameRetriever.class);

	private PskKeyboard pskKeyboard;

	private String xmlPskTaskId;

	/**
	 * Reset to null on each new request, so only a bean set after startRetrieve is sent by
	 * updatePskKeyTitle.
	 */
	private TransStatusBean transStatusBean;

	@Resource
	private TaskTransmissionService taskTransmissionService;

	@Resource
	private TaskScheduler taskScheduler;

	@Resource
	private PskKeyService pskKeyService;

	@Resource
	private JmsSender jmsSender;

	public void startRetrieve(String scaleId, PskKeyboard pskKeyboard,
			String xmlPskTaskId, String creator) {

		ContentInfoDto contentInfo = new ContentInfoDto();
		contentInfo.setDataType(DataTypeEnum.PLU.value());
		contentInfo.setFolderNo(-888);
		contentInfo.setIndex(0);

		TaskTransmission tt = null;
		Task t = null;
		this.pskKeyboard = pskKeyboard;

		try {
			tt = TaskTransmissionBuilder.createRetrieve(scaleId, contentInfo);
			tt.setDataSelectType(DataSelectTypeEnum.BY_NATURAL_ID.value());
			// prepareContentData reads the pskKeyboard field, so that field must be assigned
			// first, as it is above.
			tt.setContentData(prepareContentData());

			t = TaskBuilder.createImmediateTransmission(creator,
					TaskSourceEnum.MANNUAL_IMMEDIATE, tt.getId());
			t.setTaskName("Retrieve PLU Name");

		} catch (IOException e) {
			logger.error("Exception while serializing content info.", e);
		}

		this.xmlPskTaskId = xmlPskTaskId;

		this.transStatusBean = null;

		TaskBean tb = taskTransmissionService.create(t, tt);
		taskScheduler.schedule(new TaskHeader(tb));
	}

	private String prepareContentData() {
		Set<Integer> pluNos = new HashSet<Integer>();

		// Only the first page is read. A destination that is empty or "0" is skipped, and one that
		// is not an integer is logged and skipped. The set drops duplicate PLU numbers.
		if (!pskKeyboard.getPskPages().isEmpty()) {
			for (PskKey pskKey : pskKeyboard.getPskPages().get(0).getPskKeys()) {
				if (!StringUtils.isEmpty(pskKey.getKeyDest())
						&& !"0".equals(pskKey.getKeyDest())) {
					try {
						pluNos.add(Integer.valueOf(pskKey.getKeyDest()));
					} catch (Exception e) {
						logger.error("Exception while convert plu no.", e);
					}
				}
			}
		}

		StringBuilder builder = new StringBuilder();

		for (Integer pluNo : pluNos) {
			// Each PLU becomes one "0,0,<no>;" entry. For PLUs 12 and 40 the result is
			// "0,0,12;0,0,40;" in set order, and with no usable keys the string is empty.
			builder.append(0).append(",").append(0).append(",").append(pluNo)
					.append(";");
		}

		return builder.toString();
	}

	public boolean isWaitingForPlus(String xmlPskTaskId) {
		// A null argument throws here, while a null stored ID just gives false.
		return xmlPskTaskId.equals(this.xmlPskTaskId);
	}

	public void updatePskKeyTitle(List<EntityWrapperBean<Plu>> plus) {
		Map<String, String> pluNameMap = new HashMap<String, String>();
		// Keys are PLU numbers as strings so they match keyDest text directly. A repeated PLU
		// number keeps the last name.
		for (EntityWrapperBean<Plu> pluBean : plus) {
			pluNameMap.put(String.valueOf(pluBean.getEntity().getPluNo()),
					pluBean.getEntity().getNameTextA());
		}

		if (!pskKeyboard.getPskPages().isEmpty()) {
			for (PskKey pskKey : pskKeyboard.getPskPages().get(0).getPskKeys()) {
				if (!StringUtils.isEmpty(pskKey.getKeyDest())
						&& !"0".equals(pskKey.getKeyDest())
						&& pluNameMap.get(pskKey.getKeyDest()) != null) {

					pskKey.setKeyTitle(pluNameMap.get(pskKey.getKeyDest()));
				}
			}

			// The whole first-page key list is saved, including keys whose titles did not change.
			pskKeyService.update(pskKeyboard.getPskPages().get(0).getPskKeys());
		}

		if (transStatusBean != null) {
			jmsSender.sendTransmissionUpdated(transStatusBean);
		}

		// Clearing the ID makes isWaitingForPlus return false for every ID until the next
		// startRetrieve.
		xmlPskTaskId = null;
		pskKeyboard = null;
		transStatusBean = null;
	}

	public void setTransStatusBean(TransStatusBean transStatusBean) {
		this.transStatusBean = transStatusBean;
	}
}
