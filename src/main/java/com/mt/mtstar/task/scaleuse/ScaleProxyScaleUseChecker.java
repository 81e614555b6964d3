/*
 * Asks every given scale for its device status in one batch and copies the answers onto the
 * matching scale entities. The scales are turned into a single task with one status command per
 * scale. The task is marshalled to XML and passed through a native JNA call. The wide-string XML
 * reply is unmarshalled into a task result. Each per-scale result is matched back to its entity
 * through a map keyed by scale id, and the native reply buffer is released in the finally block.
 */
package com.mt.mtstar.task.scaleuse;

import com.mt.mtstar.common.constant.TransTypeEnum;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.scaleproxy.Command;
import com.mt.mtstar.domain.scaleproxy.CommandResult;
import com.mt.mtstar.domain.scaleproxy.DeviceStatus;
import com.mt.mtstar.domain.scaleproxy.MTTask;
import com.mt.mtstar.domain.scaleproxy.MTTaskResult;
import com.mt.mtstar.domain.scaleproxy.MTTaskResultType;
import com.mt.mtstar.domain.scaleproxy.ReturnCodeEnums;
import com.mt.mtstar.domain.scaleproxy.ScaleResult;
import com.mt.mtstar.domain.scaleproxy.TaskStatusEnums;
import com.mt.mtstar.domain.scaleproxy.converter.CommandConverter;
import com.mt.mtstar.domain.scaleproxy.converter.ScaleConverter;
import com.mt.mtstar.domain.scaleproxy.converter.TaskConverter;
import com.mt.mtstar.task.group.scaletrans.MtScaleKeyApi;
import com.sun.jna.Pointer;
import com.sun.jna.WString;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.stereotype.Component;

/**
 * 基于scale proxy的秤后台使用情况实施检测实现类
 */
@Component("scaleUseChecker")
public class ScaleProxyScaleUseChecker implements ScaleUseChecker {
	private static final Logger	logger	= LoggerFactory.getLogger(ScaleProxyScaleUseChecker.class);
	
	/**
	 * Both fields name the same bean, jaxb2Marshaller, which must therefore implement both
	 * Marshaller and Unmarshaller.
	 */
	@Resource(name = "jaxb2Marshaller")
	private Marshaller			marshaller;
	@Resource(name = "jaxb2Marshaller")
	private Unmarshaller		unmarshaller;
	@Resource
	protected TaskConverter		taskConverter;
	@Resource
	protected CommandConverter	commandConverter;
	
	@Override
	public List<Scale> checkUse(Collection<Scale> scales) {
		// Returned as is on empty input or early failure, so callers get an empty list rather than
		// null.
		List<Scale> list = new ArrayList<Scale>();
		if (scales == null || scales.size() == 0) {
			return list;
		}
		// Declared outside the try so the finally block can release the native buffer even when
		// unmarshalling or result handling throws.
		Pointer p = null;
		try {
			MTTask xmlTask = taskConverter.createScaleUseTask();
			HashMap<String, Scale> scaleMap = new HashMap<String, Scale>();
			ScaleConverter converter = new ScaleConverter();
			for (Scale s : scales) {
				// The scale's id is passed with its IP and number; the reply's device ID is later
				// looked up in scaleMap, which is keyed by this same id.
				Command command = commandConverter.convert(DeviceStatus.class, DeviceStatus.class.getSimpleName(),
						TransTypeEnum.RETRIEVE, false, false, s.getId(), s.getScaleIp(), s.getScaleNo(), null);
				com.mt.mtstar.domain.scaleproxy.Scale scale = converter
						.convertToProxy(s, null).getData();
				scale.getCommands().getCommand().add(command);
				xmlTask.getScales().getScale().add(scale);
				// If two input scales share an id, the later one replaces the earlier in the map,
				// and only it receives result fields.
				scaleMap.put(s.getId(), s);
			}
			StringWriter writer = new StringWriter();
			marshaller.marshal(xmlTask, new StreamResult(writer));
			logger.debug("Start to check scale use status.");
			// The returned pointer refers to native memory holding the reply; it stays valid until
			// Free is called in the finally block.
			p = MtScaleKeyApi.INSTANCE.ExecuteTaskInStringW(new WString(xmlTask.getTaskID()),
					new WString(writer.toString()), (byte) 1);
			writer.close();
			// Reads the null-terminated wide string starting at offset 0 of that native memory.
			String ret = p.getWideString(0);
			logger.debug(new StringBuilder("Receive scale use status : ").append(ret).toString());
			StringReader reader = new StringReader(ret);
			MTTaskResult xmlTaskResult = (MTTaskResult) unmarshaller.unmarshal(new StreamSource(reader));
			reader.close();
			// One timestamp is taken per run, so every scale updated here shares the same check
			// time.
			Date now = new Date();
			// A task in ERROR status is still parsed, because per-scale results may be present;
			// any other status logs the whole reply and adds nothing.
			if (TaskStatusEnums.COMPLETE.equals(xmlTaskResult.getTaskStatus())
					|| TaskStatusEnums.ERROR.equals(xmlTaskResult.getTaskStatus())) {
				MTTaskResultType.ScaleResults xmlScaleResults = xmlTaskResult.getScaleResults();
				if (xmlScaleResults == null || xmlScaleResults.getScaleResult().size() <= 0) {
					logger.error(new StringBuilder("Failed to check scale use status. Empty ScaleResults : ")
							.append(ret).toString());
				} else {
					Iterator<ScaleResult> iterator = xmlScaleResults.getScaleResult().iterator();
					while (iterator.hasNext()) {
						ScaleResult xmlScaleResult = iterator.next();
						// Only a completed scale with an OK return code is read. Since exactly one
						// command was added per scale, only the first command result and its first
						// DeviceStatus are used.
						if (TaskStatusEnums.COMPLETE.value().equals(xmlScaleResult.getTaskStatus())
								&& ReturnCodeEnums.OK.equals(xmlScaleResult.getReturnCode())) {
							if (xmlScaleResult.getCommandResults() == null
									|| xmlScaleResult.getCommandResults().getCommandResult().size() <= 0) {
								logger.error(new StringBuilder(
										"Failed to check scale use status. Empty CommandResults : ").append(ret)
										.toString());
							} else {
								if (xmlScaleResult.getCommandResults().getCommandResult().get(0).getData() == null
										|| xmlScaleResult.getCommandResults().getCommandResult().get(0).getData()
												.getDeviceStatus().size() <= 0) {
									logger.error(new StringBuilder(
											"Failed to check scale use status. No DeviceStatus Data : ").append(ret)
											.toString());
								} else {
									DeviceStatus status = xmlScaleResult.getCommandResults().getCommandResult().get(0)
											.getData().getDeviceStatus().get(0);
									Scale scale = scaleMap.get(xmlScaleResult.getDeviceID());
									scale.setGetInfoDatetime(now);
									scale.setMac(status.getScaleMac());
									scale.setPrintLen(status.getCurrentPrintMiles());
									scale.setSoftVersion(status.getApplicationVersion());
									scale.setUsedPluCount(status.getPluRecords());
									scale.setUsedEtCount(status.getETRecords());
									scale.setPluCapacity(status.getPluCapacity());
									scale.setEtCapacity(status.getETCapacity());
									scale.setPresetkeyImageMissed(status.getPresetKeyImageMissed());
									list.add(scale);
								}
							}
						} else {
							// A scale that did not complete or returned a non-OK code is still
							// added, with its use fields set to null and the check time set.
							Scale scale = scaleMap.get(xmlScaleResult.getDeviceID());
							scale.setGetInfoDatetime(now);
							scale.setMac(null);
							scale.setPrintLen(null);
							scale.setSoftVersion(null);
							scale.setUsedPluCount(null);
							scale.setUsedEtCount(null);
							scale.setPluCapacity(null);
							scale.setEtCapacity(null);
							list.add(scale);
							logger.warn(new StringBuilder("Status and return code of scale ").append(scale.getScaleNo())
									.append('[').append(scale.getScaleIp()).append(']').append(" is not ok: [")
									.append(xmlScaleResult.getTaskStatus()).append("], [")
									.append(xmlScaleResult.getReturnCode().toString()).append(']').toString());
						}
					}
				}
			} else {
				logger.error(
						new StringBuilder("Failed to check scale use status. MTTask failed : ").append(ret).toString());
			}
		} catch (Exception e) {
			logger.error("Exception while checking the scale use status.", e);
		} finally {
			if (p != null) {
				try {
					// Wrapped in its own catch of Throwable so an error while freeing cannot
					// escape the finally block and replace the method's result.
					MtScaleKeyApi.INSTANCE.Free(p);
				} catch (Throwable e2) {
					logger.error("Exception while freeing pointer.", e2);
				}
			}
		}
		return list;
	}
}
