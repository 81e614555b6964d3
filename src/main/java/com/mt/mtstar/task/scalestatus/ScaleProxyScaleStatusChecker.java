/*
 * Asks a native scale library whether each given scale is online and turns its answer into
 * ScaleStatusBean objects keyed by device ID. checkStatus builds one status task that lists every
 * scale, marshals it to XML, passes that XML to the library through JNA, and unmarshals the
 * returned wide string as a task result. Each scale result is reduced to one online-status value,
 * and all of them are stamped with the same check time. When a result pointer was obtained it is
 * passed back to the library's Free call, and any data folder left for the task is deleted once
 * the answer arrives.
 */
package com.mt.mtstar.task.scalestatus;

import com.mt.mtstar.common.constant.ScaleOnlineStatusEnum;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.scaleproxy.CheckOnline;
import com.mt.mtstar.domain.scaleproxy.CheckOnlineDetail;
import com.mt.mtstar.domain.scaleproxy.CommandResult;
import com.mt.mtstar.domain.scaleproxy.MTTask;
import com.mt.mtstar.domain.scaleproxy.MTTaskResult;
import com.mt.mtstar.domain.scaleproxy.MTTaskResultType;
import com.mt.mtstar.domain.scaleproxy.ReturnCodeEnums;
import com.mt.mtstar.domain.scaleproxy.ScaleResult;
import com.mt.mtstar.domain.scaleproxy.TaskStatusEnums;
import com.mt.mtstar.domain.scaleproxy.converter.ScaleConverter;
import com.mt.mtstar.domain.scaleproxy.converter.TaskConverter;
import com.mt.mtstar.task.group.scaletrans.MtScaleKeyApi;
import com.sun.jna.Pointer;
import com.sun.jna.WString;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.stereotype.Component;

@Component("scaleStatusChecker")
public class ScaleProxyScaleStatusChecker implements ScaleStatusChecker {

    private static final Logger logger = LoggerFactory
            .getLogger(ScaleProxyScaleStatusChecker.class);
    
    @Resource(name="jaxb2Marshaller")
    private Marshaller marshaller;

	@Resource(name="jaxb2Marshaller")
	private Unmarshaller unmarshaller;

    @Resource
    protected TaskConverter taskConverter;

    /**
     * Starts true and only setRunned changes it, so it reports whether any caller has yet marked a
     * check as run during this component's lifetime.
     */
    private boolean isFirstRun = true;

    @Override
    public Map<String, ScaleStatusBean> checkStatus(Collection<Scale> scales) {
        Map<String, ScaleStatusBean> resultMap = new HashMap<String, ScaleStatusBean>();

        // Null or empty input returns an empty map without touching the native library.
        if (scales == null || scales.size() == 0) {
            return resultMap;
        }
        
        Pointer pointer = null;
        try {
            // One task carries all scales, so the native library is called once per check, not
            // once per scale.
            MTTask xmlTask = taskConverter.createScaleStatusTask();
            ScaleConverter converter = new ScaleConverter();
            for (Scale s : scales) {    
                xmlTask.getScales().getScale().add(converter.convertToProxy(s, null).getData());
            }
            
            StringWriter writer = new StringWriter();
            marshaller.marshal(xmlTask, new StreamResult(writer));

            logger.debug("Start to check scale online status.");
            // The answer is a native wide string that must be read from the pointer before the
            // pointer is freed in the finally block.
            pointer = MtScaleKeyApi.INSTANCE.ExecuteTaskInStringW(new WString(xmlTask.getTaskID()), new WString(writer.toString()), (byte)1);
            writer.close();
            String ret = pointer.getWideString(0);
            logger.debug("Receive scale online status : " + ret);

            // Any failure while deleting is only logged, so the status answer is still parsed.
            tryDeleteTempFile(xmlTask.getTaskID());

            StringReader reader = new StringReader(ret);
            MTTaskResult xmlTaskResult = (MTTaskResult)unmarshaller.unmarshal(new StreamSource(reader));
            reader.close();

            // Every scale in one check shares this timestamp.
            Date now = new Date();
            // Only a completed task with an OK return code is read; otherwise the raw answer is
            // logged and the empty map is returned.
            if (TaskStatusEnums.COMPLETE.equals(xmlTaskResult.getTaskStatus()) &&
            		ReturnCodeEnums.OK.equals(xmlTaskResult.getReturnCode())) {
                
                MTTaskResultType.ScaleResults xmlScaleResults = xmlTaskResult.getScaleResults();
                // A successful task with no scale results is treated as a failure of the whole
                // check.
                if (xmlScaleResults == null || xmlScaleResults.getScaleResult().size() <= 0) {
                    logger.error("Failed to check scale status. Empty ScaleResults : " + ret);
                    return resultMap;
                }

                for (ScaleResult xmlScaleResult : xmlScaleResults.getScaleResult()) {
                    ScaleResult.CommandResults xmlCommandResults = xmlScaleResult.getCommandResults();
                    // Scales with no command result or no CheckOnline data are skipped, so the map
                    // can hold fewer entries than scales were sent.
                    if (xmlCommandResults == null || xmlCommandResults.getCommandResult().size() <= 0) {
                        logger.error("Failed to check scale status. Empty CommandResults : " + ret);
                        continue;
                    }

                    // Only the first command result and its first CheckOnline entry are used;
                    // further entries are ignored.
                    CommandResult xmlCommandResult = xmlCommandResults.getCommandResult().get(0);
                    if (xmlCommandResult.getData() == null || xmlCommandResult.getData().getCheckOnline().size() <= 0) {
                    	logger.error("Failed to check scale status. No CheckOnline Data : " + ret);
                    	continue;
                    }

                    CheckOnline xmlCheckOnline = xmlCommandResult.getData().getCheckOnline().get(0);
                    ScaleStatusBean status = new ScaleStatusBean();
                    status.setId(xmlScaleResult.getDeviceID());
                    status.setCheckDatetime(now);

                    // Without details the summary status decides, for example 1 gives ONLINE and 0
                    // gives OFFLINE.
                    if (xmlCheckOnline.getDetails() == null || xmlCheckOnline.getDetails().getDetail().isEmpty()) {
                        status.setOnlineStatus(xmlCheckOnline.getStatus() > 0 ? 
                                ScaleOnlineStatusEnum.ONLINE.value() : ScaleOnlineStatusEnum.OFFLINE.value());
                    }
                    else if (xmlCheckOnline.getDetails().getDetail().size() == 1) {
                        // A single detail decides on its own: a status of 1 or higher gives
                        // ONLINE.
                        status.setOnlineStatus(xmlCheckOnline.getDetails().getDetail().get(0).getStatus() >= 1 ? 
                                ScaleOnlineStatusEnum.ONLINE.value() : ScaleOnlineStatusEnum.OFFLINE.value());
                    }
                    else if (xmlCheckOnline.getDetails().getDetail().size() >= 2) {
                        // With two or more details the second one is checked first; if it is not
                        // 1, the first decides between NOT_SCALE and OFFLINE, so details (1, 0)
                        // give NOT_SCALE and (0, 0) give OFFLINE.
                        if (xmlCheckOnline.getDetails().getDetail().get(1).getStatus() == 1) {
                            status.setOnlineStatus(ScaleOnlineStatusEnum.ONLINE.value());
                        }
                        else {
                            status.setOnlineStatus((xmlCheckOnline.getDetails().getDetail().get(0).getStatus() >= 1) ? 
                                    ScaleOnlineStatusEnum.NOT_SCALE.value() : ScaleOnlineStatusEnum.OFFLINE.value());
                        }
                    }
                    else {
                        logger.error("Can not determine the online status : " + ret);
                        status.setOnlineStatus(ScaleOnlineStatusEnum.NOT_SCALE.value());
                    }

                    // Keyed by the device ID the library returned; if two results carry the same
                    // ID, the later one replaces the earlier.
                    resultMap.put(status.getId(), status);
                }
            }
            else {
                logger.error("Failed to check scale status. MTTask failed : " + ret);
            }
        }
        catch (Throwable ex) {
            // Any Throwable, including errors from the native call, is logged and swallowed; the
            // caller then gets whatever entries were added before the failure.
            logger.error("Exception while checking the scale status.", ex);
        }
        finally {
        	// The pointer stays null if the native call never returned, so Free runs only for an
        	// obtained result; a failure in Free is logged and the map is still returned.
        	if (pointer != null) {
	        	try {
					MtScaleKeyApi.INSTANCE.Free(pointer);
				}
	        	catch (Throwable ex) {
	        		logger.error("Exception while freeing pointer.", ex);
	        	}
        	}
        }
        
        return resultMap;
    }

    private void tryDeleteTempFile(String xmlTaskId) {
        try {
        	
            String currentPathString = System.getProperty("user.dir");
            // The folder is resolved two levels above the working directory, e.g. a working
            // directory of /opt/app/bin/run gives /opt/app/jre/bin/Data/<taskId>; any exception is
            // caught below and logged.
            File rootDir = new File(currentPathString).getParentFile().getParentFile();
            File tempDir = new File(rootDir, "jre/bin/Data/" + xmlTaskId);
            // A missing folder is not an error, and nothing is deleted.
            if (!tempDir.exists()) {
                return;
            }

        	FileUtils.forceDelete(tempDir);
		} 
        catch (Exception ex) {
			logger.error("Exception while deleting the temp files of ScaleKey API during scale status check.", ex);
		}
    }

	@Override
	public boolean isFirstRun() {
		return isFirstRun;
	}
	
	@Override
	public void setRunned() {
		this.isFirstRun = false;
	}
}
