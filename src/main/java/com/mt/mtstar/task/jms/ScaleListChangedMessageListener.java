/*
 * Reacts to a JSON notice that scales were deleted, disabled or otherwise changed. Deletion and
 * disabling only act on a non-empty id list: each builds bare Scale objects that carry just the id
 * and the new flag, and broadcasts them as a scale-updated message. Deletion also clears the
 * online log for those ids. Any other change creates immediate scale-check tasks, stores them and
 * announces them as an ADD task operation. After whichever branch runs, the ids can also be synced
 * to the scale key side.
 */
package com.mt.mtstar.task.jms;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.TaskBuilder;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.jms.ScaleListChangedBean;
import com.mt.mtstar.domain.jms.ScaleUpdatedBean;
import com.mt.mtstar.domain.jms.TaskBean;
import com.mt.mtstar.domain.jms.TaskOperationBean;
import com.mt.mtstar.service.device.ScaleOnlineLogService;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.group.scaletrans.ScalesSyncToScaleKeyManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScaleListChangedMessageListener implements MessageListener {
	
	private static final Logger logger = LoggerFactory.getLogger(ScaleListChangedMessageListener.class);
	
	@Resource
	private TaskService taskService;
	
	@Resource
	private ScaleOnlineLogService scaleOnlineLogService;
	
	@Resource
	private JmsSender jmsSender;
	
	@Resource
	private ScalesSyncToScaleKeyManager scalesSyncToScaleKeyManager;

	public void onMessage(Message msg) {
		try {
			if(msg instanceof TextMessage) {
				TextMessage tm = (TextMessage) msg;
				
				ObjectMapper jsonMapper = new ObjectMapper();
				jsonMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
				jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				
				String json = tm.getText();
				ScaleListChangedBean bean = jsonMapper.readValue(json, ScaleListChangedBean.class);
				
				List<String> idList = bean.getScaleIdList();
				
				ScaleUpdatedBean scaleUpdated;
				List<Scale> scalesToDel;
				List<Scale> scalesToDisable;
				
				// A message with both deleted and disabled set is handled as a deletion only.
				if(bean.getIsDeleted()) {
					if(idList != null && !idList.isEmpty()) {
						scaleUpdated = new ScaleUpdatedBean();
						scaleUpdated.setIsDeleted(true);
						
						scalesToDel = new ArrayList<>();
						for(String id : idList) {
							Scale s = new Scale();
							s.setId(id);
							s.setDeleteFlag(OnOffEnum.ON.value());
							scalesToDel.add(s);
						}
						
						scaleUpdated.setScaleList(scalesToDel);
						// The broadcast is sent before the online log cleanup, so a failure in the
						// cleanup still leaves the update sent.
						jmsSender.sendScaleUpdated(scaleUpdated);
						
						scaleOnlineLogService.cleanOnDeleteScale(idList);
					}
				} else if(bean.getIsDisabled()) {
					if(idList != null && !idList.isEmpty()) {
						scaleUpdated = new ScaleUpdatedBean();
						scaleUpdated.setIsDisabled(true);
						
						scalesToDisable = new ArrayList<>();
						for(String id : idList) {
							Scale s = new Scale();
							s.setId(id);
							s.setIsEnabled(OnOffEnum.OFF.value());
							scalesToDisable.add(s);
						}
						
						scaleUpdated.setScaleList(scalesToDisable);
						jmsSender.sendScaleUpdated(scaleUpdated);
					}
				} else {
					// The first check task is created with true; a second one with false is added
					// only when scale use info is requested, so one or two tasks are announced.
					Task t = TaskBuilder.createImmediateScaleCheck(true, idList, "ScaleListChangedMessageListener");
					this.taskService.create(t);
					
					List<TaskBean> taskList = new ArrayList<>();
					taskList.add(new TaskBean(t));
					
					if(bean.getIsScaleUseInfo()) {
						Task task = TaskBuilder.createImmediateScaleCheck(false, idList, "ScaleListChangedMessageListener");
						this.taskService.create(task);
						taskList.add(new TaskBean(task));
					}
					
					TaskOperationBean op = new TaskOperationBean();
					op.setOperation("ADD");
					op.setTaskList(taskList);
					
					jmsSender.sendTaskOperated(op);
				}
				
				// The sync runs after every branch, including deletion or disabling with an empty
				// id list, and receives the deleted flag alongside the ids.
				if(bean.getIsSyncWithScaleKey()) {
					scalesSyncToScaleKeyManager.sync(idList, bean.getIsDeleted());
				}
			}
		} catch(Throwable e) {
			// Throwable is caught, so even errors are logged rather than escaping the listener.
			logger.error("Exception while handling scale list updated message.", e);
		}
		
	}

}
