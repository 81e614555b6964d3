/*
 * Quartz job that asks the status checker for the scale key's settings. It records ON or OFF in
 * the store and publishes the returned settings over JMS. DisallowConcurrentExecution keeps Quartz
 * from running this job concurrently with itself.
 */
package com.mt.mtstar.task.scalekeystatus;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.jms.ScaleKeyConfigBean;
import com.mt.mtstar.service.org.StoreService;

import java.util.List;

import javax.annotation.Resource;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DisallowConcurrentExecution
public class ScaleKeyStatusCheckJob implements Job {
	
	private static final Logger logger = LoggerFactory
            .getLogger(ScaleKeyStatusCheckJob.class);
	
	@Resource
	private ScaleKeyStatusChecker scaleKeyStatusChecker;
	
	@Resource
	private StoreService storeService;
	
	@Resource
	private JmsSender jmsSender;

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		
		try {
			List<ScaleKeyConfigBean> beanList = scaleKeyStatusChecker.checkStatus();
			
			// A list with, for example, three settings stores ON; an empty list, which the checker
			// also returns on errors, stores OFF.
			storeService.updateScaleKeyStatus(beanList.isEmpty() ? OnOffEnum.OFF.value() : OnOffEnum.ON.value());
			
			jmsSender.sendScaleKeyStatusUpdated(beanList);
		}
		catch (Exception ex) {
			logger.error("Exception while executing ScaleKey status check job.", ex);
		}
	}
}
