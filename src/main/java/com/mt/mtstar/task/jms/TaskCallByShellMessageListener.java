package com.mt.mtstar.task.jms;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskSourceEnum;
import com.mt.mtstar.common.constant.TaskTypeEnum;
import com.mt.mtstar.domain.entity.Page;
import com.mt.mtstar.domain.entity.Role;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.User;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.domain.jms.TaskShellBean;
import com.mt.mtstar.service.auth.RoleService;
import com.mt.mtstar.service.auth.UserService;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.scheduler.TaskScheduler;

import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles JMS messages used to run tasks called by shell.
 * 
 *
 */
public class TaskCallByShellMessageListener implements MessageListener {

	// SLF4J Logger instance
	private static final Logger logger = LoggerFactory.getLogger(TaskCallByShellMessageListener.class);

	@Resource
	private TaskScheduler taskScheduler;
	
	@Resource
	private UserService userService;
		
	@Resource
	private RoleService roleService;
	
	@Resource
	private TaskService taskService;

	// Page ID granting permission to run a single task
	private static final String TASK_RUN_NOW_ID = "P7000F50";

	// Page ID granting permission to run all tasks
	private static final String TASK_RUN_ALL_ID = "P7000F53";
	
	/* (non-Javadoc)
	 * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
	 */
	@Override
	public void onMessage(Message message) {
		try {

			if (!(message instanceof TextMessage)) {
				return;
			}
			TextMessage msg = (TextMessage) message;

			ObjectMapper jsonMapper = new ObjectMapper();
            jsonMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            TaskShellBean task = jsonMapper.readValue(msg.getText(), TaskShellBean.class);
			if(task != null) {
				this.operateTaskCallByShell(task);
			}
 			
		} catch (Exception ex) {
			logger.error("Exception while handling task call by shell message.", ex);
		}
	}

	/**
	 * Executes the specified task. It will check permission as well as criteria.
	 * @param task The task to execute.
	 */
	private void operateTaskCallByShell(TaskShellBean task) {

		// Check login name
		CommonFilter filter = new CommonFilter();
		filter.addExact("loginName", task.getLoginName());
		List<User> userList = userService.list(filter, null);

		if(userList.isEmpty()) {
			logger.info("Login failed!");
			return;
		}
		
		// Get role instance
		Role r = userList.get(0).getRoleB();

		// Check if user's role has access to everything
		boolean hasPrev = OnOffEnum.ON.value().equals(r.getAccessAllB());
		// Check if user wants to run all jobs
		boolean runAll = task.getTaskNo().intValue() <= 0;

		if(!hasPrev) {
			r = roleService.find(r.getId());
			Set<Page> pages = r.getPages();
			for(Page p : pages) {
				if(TASK_RUN_NOW_ID.equals(p.getId())) {
					// Has permission to run a single job
					if(!runAll) {
						hasPrev = true;
						break;
					}
				} else if(TASK_RUN_ALL_ID.equals(p.getId())) {
					// Has permission to run all jobs
					if(runAll) {
						hasPrev = true;
						break;
					}
				}
			}
		}

		if(!hasPrev) {
			logger.info("No permission to run tasks.");
			return;
		}

		CommonFilter taskFilter = new CommonFilter();
		taskFilter.addExact("taskType", TaskTypeEnum.GROUP_TASK.value());
		taskFilter.addExact("isSystem", OnOffEnum.OFF.value());
		taskFilter.addExact("isScheduled", OnOffEnum.ON.value());
		taskFilter.addExact("isEnabled", OnOffEnum.ON.value());
		taskFilter.addExact("deleteFlag", OnOffEnum.OFF.value());
		taskFilter.addExact("isFinished", OnOffEnum.OFF.value());
		taskFilter.addExact("taskSource", TaskSourceEnum.MANNUAL_SCHEDULED.value());
		if(!runAll) {
			taskFilter.addExact("taskNo", task.getTaskNo());
		}

		List<Task> taskList = taskService.list(taskFilter, null);
		if (taskList.isEmpty()) {
			logger.info("No task will be executed.");
			return;
		}
		for (Task t : taskList) {
			TaskHeader th = new TaskHeader();
			// Action 3: run now
			th.setAction(3);
			th.setId(t.getId());
			th.setTaskType(t.getTaskType());
			th.setCreator(t.getCreator());
			taskScheduler.schedule(th);
		}
	}
}
