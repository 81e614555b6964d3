/*
 * Pushes a list of scale key parameters to the native side and reports the outcome. The monitor
 * runs first, then a set-param task is filled from the beans, marshalled, sent through
 * SetParamsInStringW and its XML reply parsed. A NEED_RESTART reply triggers a restart:
 * CloseProcess is called and the status checker is polled until it answers again. On any failure
 * the caller's beans have their values nulled, and in every case the list is sent over JMS and an
 * immediate status check task is queued.
 */
package com.mt.mtstar.task.scalekeystatus;

import com.mt.mtstar.common.constant.TaskTypeEnum;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.jms.ScaleKeyConfigBean;
import com.mt.mtstar.domain.jms.TaskBean;
import com.mt.mtstar.domain.jms.TaskOperationBean;
import com.mt.mtstar.domain.scaleproxy.MTTask;
import com.mt.mtstar.domain.scaleproxy.MTTaskResult;
import com.mt.mtstar.domain.scaleproxy.ReturnCodeEnums;
import com.mt.mtstar.domain.scaleproxy.Setting;
import com.mt.mtstar.domain.scaleproxy.TaskStatusEnums;
import com.mt.mtstar.domain.scaleproxy.converter.TaskConverter;
import com.mt.mtstar.task.group.scaletrans.MtScaleKeyApi;
import com.mt.mtstar.task.homepage.ScaleKeyMonitor;
import com.sun.jna.Pointer;
import com.sun.jna.WString;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.stereotype.Component;

@Component
public class ScaleKeyConfigSetter {
	
	private static final Logger logger = LoggerFactory.getLogger(ScaleKeyConfigSetter.class);
	
	private static final Integer INTERVAL = 500;
	/**
	 * 5*60*1000 / 500 = 600 polls, giving roughly five minutes of waiting at 500 ms per poll plus
	 * the time each query takes.
	 */
	private static final Integer MAX_COUNT = 5*60*1000 / INTERVAL;

	@Resource(name="jaxb2Marshaller")
	private Marshaller marshaller;

	@Resource(name="jaxb2Marshaller")
	private Unmarshaller unmarshaller;
	
	@Resource
	private ScaleKeyStatusChecker scaleKeyStatusChecker;

	@Resource
	private ScaleKeyMonitor scaleKeyMonitor;
	
	@Resource
    protected TaskConverter taskConverter;

	@Resource
	private JmsSender jmsSender;

	public void setScaleKeyParams(List<ScaleKeyConfigBean> beanList) {
		
		// Called directly, so it runs on this thread and finishes before the parameters are sent.
		scaleKeyMonitor.run();

		Pointer pointer = null;
		try {
			MTTask xmlTask = taskConverter.createSetParamTask();
			// Beans are appended in list order to the settings the task exposes, so they are
			// included when the task is marshalled.
			List<Setting> settings = xmlTask.getSettings().getSetting();
			for (ScaleKeyConfigBean dto: beanList) {
				Setting setting = new Setting();
				setting.setName(dto.getName());
				setting.setValue(dto.getValue());
				settings.add(setting);
			}

			StringWriter writer = new StringWriter();
			marshaller.marshal(xmlTask, new StreamResult(writer));

			logger.debug("Start to config scale key.");
			pointer = MtScaleKeyApi.INSTANCE.SetParamsInStringW(new WString(writer.toString()));
			writer.close();
			String ret = pointer.getWideString(0);
			logger.debug("Receive scale key config result : " + ret);

			StringReader reader = new StringReader(ret);
			MTTaskResult xmlTaskResult = (MTTaskResult)unmarshaller.unmarshal(new StreamSource(reader));
			reader.close();
			
			// COMPLETE alone counts as success; a return code is examined only to detect
			// NEED_RESTART.
			if (TaskStatusEnums.COMPLETE.equals(xmlTaskResult.getTaskStatus())) {
				logger.debug("Config scale key successfully: " + ret);
				
				if (ReturnCodeEnums.NEED_RESTART.equals(xmlTaskResult.getReturnCode())) {
					if (restartScaleKey()) {
						logger.info("Scale key is restarted successfully.");
					}
					else {
						logger.error("Failed to restart scale key.");
						// Nulling the values marks every requested setting as failed in the JMS
						// result, while the names stay so each entry can still be identified.
						setNullForScaleKeyConfigList(beanList);
					}
				}
			}
			else {
				logger.error("Failed to config scale key. MTTask failed : " + ret);
				setNullForScaleKeyConfigList(beanList);
			}
		}
		catch (Throwable ex) {
			logger.error("Exception while configuring scale key.", ex);
			setNullForScaleKeyConfigList(beanList);
		}
		finally {
			if (pointer != null) {
				try {
					MtScaleKeyApi.INSTANCE.Free(pointer);
				}
				catch (Throwable ex) {
					logger.error("Exception while freeing pointer.", ex);
				}
			}
		}

		// send the config result
		jmsSender.sendScaleKeyConfigChangedResult(beanList);

		// check the scalekey status after set params
		TaskBean tb = new TaskBean();
		// Sent after success and failure alike, so the stored on/off status is refreshed from what
		// the scale key reports after the change.
		tb.setId(TaskTypeEnum.SCALEKEY_STATUS_CHECK.value());
		tb.setTaskType(TaskTypeEnum.SCALEKEY_STATUS_CHECK.value());
		jmsSender.sendTaskOperated(TaskOperationBean.buildRunNowTask(tb));
	}
	
	/**
	 * Returns true only once a status query returns at least one setting after the process is
	 * closed. It returns false when CloseProcess reports 0, after 600 empty polls, or on any
	 * exception, including an interrupted sleep.
	 */
	private boolean restartScaleKey() {
		
		try {
			byte result = MtScaleKeyApi.INSTANCE.CloseProcess();
			if (result == 0) {
				logger.error("Failed to stop scale key.");
				return false;
			}

			// wait until the scale key answers the status query again
			for (int i=0; i<MAX_COUNT.intValue(); i++) {
				// An empty list means the key is not answering yet, since checkStatus also returns
				// empty on errors.
				List<ScaleKeyConfigBean> beanList = scaleKeyStatusChecker.checkStatus();
				if (!beanList.isEmpty()) {
					return true;
				}
				
				Thread.sleep(INTERVAL.intValue());
			}
		}
		catch (Throwable ex) {
			logger.error("Exception while stopping scale key.", ex);
		}
		
		return false;
	}

	/**
	 * Mutates the caller's beans in place rather than building a new list.
	 */
	private void setNullForScaleKeyConfigList(List<ScaleKeyConfigBean> beanList) {
		for (ScaleKeyConfigBean bean: beanList) {
			bean.setValue(null);
		}
	}
}
