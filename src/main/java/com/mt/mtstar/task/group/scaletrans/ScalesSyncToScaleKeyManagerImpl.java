/*
 * Pushes scale records from the database to the native scale key service. sync builds a filter
 * from the given IDs and loads the matching scales with folder number 0. It converts each scale
 * into an entry of one Setting and passes that to executeSyncScalesTask. That method wraps the
 * Setting in a set-parameter task, marshals it to XML, runs it through MtScaleKeyApi and
 * unmarshals the XML result. Task results are only logged, so a failed task does not throw;
 * marshalling or native errors do propagate.
 */
package com.mt.mtstar.task.group.scaletrans;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.scaleproxy.MTTask;
import com.mt.mtstar.domain.scaleproxy.MTTaskResult;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.ReturnCodeEnums;
import com.mt.mtstar.domain.scaleproxy.Setting;
import com.mt.mtstar.domain.scaleproxy.TaskStatusEnums;
import com.mt.mtstar.domain.scaleproxy.converter.ScaleConverter;
import com.mt.mtstar.domain.scaleproxy.converter.TaskConverter;
import com.mt.mtstar.service.device.ScaleService;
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
public class ScalesSyncToScaleKeyManagerImpl implements ScalesSyncToScaleKeyManager {
	
	private static final Logger logger = LoggerFactory.getLogger(ScalesSyncToScaleKeyManager.class);
	
	@Resource
	private ScaleService scaleService;
	
	/**
	 * The same bean both marshals requests and unmarshals results.
	 */
	@Resource(name="jaxb2Marshaller")
	private Marshaller marshaller;
	
	@Resource(name="jaxb2Marshaller")
	private Unmarshaller unmarshaller;
	
	@Resource
	private TaskConverter taskConverter;	

	@Override
	public void sync(List<String> scaleIdList, boolean isDelete) throws Throwable {
		ObjectFactory of = new ObjectFactory();
		Setting setting = of.createSetting();
		
		CommonFilter cf = new CommonFilter();
		if (scaleIdList != null && !scaleIdList.isEmpty()) {
			String[] scaleIdArray = new String[scaleIdList.size()];
			scaleIdList.toArray(scaleIdArray);
			cf.addWithin("id", scaleIdArray);	
		} else {
			// With no IDs, the delete flag is ignored: every scale is first cleared with
			// DeleteAll, and then the update below resends all active scales.
			isDelete = false;
			Setting deleteAllSetting = of.createSetting();
			deleteAllSetting.setName("MTScalekey.ScaleSettings.DeleteAll");
			executeSyncScalesTask(deleteAllSetting);
		}
			
		
		if (isDelete) {
			setting.setName("MTScalekey.ScaleSettings.Delete");
		} else {
			setting.setName("MTScalekey.ScaleSettings.Update");
			// An update sends only scales that are not deleted and are enabled; a delete sends
			// every listed scale, whatever its flags.
			cf.addExact("deleteFlag", OnOffEnum.OFF.value());
			cf.addExact("isEnabled",OnOffEnum.ON.value());
		}
		cf.addExact("folderNo", Integer.valueOf(0));
		
		List<Scale> scaleList = scaleService.list(cf, null);
		
		// Returns without a native call, although a DeleteAll sent above has already run.
		if (scaleList.isEmpty()) return;
		
		ScaleConverter scaleConverter = new ScaleConverter();
		Setting.Scales scales = of.createSettingScales();
		setting.setScales(scales);
		
		for (Scale s : scaleList) {
			scales.getScale().add(
					scaleConverter
							.convertToProxy(s, null).getData());
		}
		
		executeSyncScalesTask(setting);
	}		
	
	protected void executeSyncScalesTask(Setting setting) throws Throwable {
		Pointer p = null;
		try {
			MTTask xmlTask = this.taskConverter.createSetParamTask();			
			xmlTask.getSettings().getSetting().add(setting);
			
			StringWriter writer = new StringWriter();
			this.marshaller.marshal(xmlTask, new StreamResult(writer));

			logger.debug("Start to update scale settings.");
			// Passes 1 as isAsync; the returned wide string is read at once and freed in the
			// finally block.
			p = MtScaleKeyApi.INSTANCE.ExecuteTaskInStringW(new WString(xmlTask.getTaskID()), new WString(writer.toString()), (byte)1);
			writer.close();
			String ret = p.getWideString(0);
			logger.debug(new StringBuilder("Receive result of updating scale settings : ").append(ret).toString());
			
			StringReader reader = new StringReader(ret);
			MTTaskResult xmlTaskResult = (MTTaskResult) this.unmarshaller.unmarshal(new StreamSource(reader));
			reader.close(); 
			
			// Success needs both COMPLETE status and an OK code; any other pair, such as COMPLETE
			// with an error code, is only logged as an error.
			if (TaskStatusEnums.COMPLETE.equals(xmlTaskResult.getTaskStatus()) && ReturnCodeEnums.OK.equals(xmlTaskResult.getReturnCode())) {
				logger.info(new StringBuilder("Synchronize scales sucessfully : ").append(ret).toString());
			} else {
				logger.error(new StringBuilder("Failed to synchronize scales. MTTask failed : ").append(ret).toString());
			}
		} finally {
			// p stays null if building or marshalling the task fails before the call. Errors from
			// Free are logged, so they do not replace an exception already thrown.
			if (p != null) {
				try {
					MtScaleKeyApi.INSTANCE.Free(p);
				} catch(Throwable t1) {
					logger.error("Exception while freeing pointer.", t1);
				}
			}
		}
		
	}
	
}
