/*
 * Queries the native scale key through JNA for its current settings. A status task is built,
 * marshalled to XML and passed as a wide string to QueryStatusW. The wide-string reply is
 * unmarshalled into a task result, and each setting in it becomes a name/value bean. The native
 * reply buffer is released with Free in every case. An empty list covers both failure and an
 * answer with no settings, and the callers shown treat empty as the scale key being off.
 */
package com.mt.mtstar.task.scalekeystatus;

import com.mt.mtstar.domain.jms.ScaleKeyConfigBean;
import com.mt.mtstar.domain.scaleproxy.MTTask;
import com.mt.mtstar.domain.scaleproxy.MTTaskResult;
import com.mt.mtstar.domain.scaleproxy.MTTaskResultType;
import com.mt.mtstar.domain.scaleproxy.ReturnCodeEnums;
import com.mt.mtstar.domain.scaleproxy.SettingResult;
import com.mt.mtstar.domain.scaleproxy.TaskStatusEnums;
import com.mt.mtstar.domain.scaleproxy.converter.TaskConverter;
import com.mt.mtstar.task.group.scaletrans.MtScaleKeyApi;
import com.sun.jna.Pointer;
import com.sun.jna.WString;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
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
public class DefaultProxyScaleKeyStatusChecker implements ScaleKeyStatusChecker {

    private static final Logger logger = LoggerFactory
            .getLogger(DefaultProxyScaleKeyStatusChecker.class);
    
    /**
     * The same jaxb2Marshaller bean serves as both marshaller and unmarshaller, so request and
     * reply use one JAXB context.
     */
    @Resource(name="jaxb2Marshaller")
    private Marshaller marshaller;

	@Resource(name="jaxb2Marshaller")
	private Unmarshaller unmarshaller;

    @Resource
    protected TaskConverter taskConverter;

    @Override
    public List<ScaleKeyConfigBean> checkStatus() {
        List<ScaleKeyConfigBean> beanList = new ArrayList<ScaleKeyConfigBean>();
        
        Pointer pointer = null;
        try {
            MTTask xmlTask = taskConverter.createScaleKeyStatusTask();
            StringWriter writer = new StringWriter();
            marshaller.marshal(xmlTask, new StreamResult(writer));

            logger.debug("Start to check ScaleKey status.");
            // The returned pointer refers to memory owned by the native library; it is kept in the
            // outer variable so the finally block can hand it back to Free.
            pointer = MtScaleKeyApi.INSTANCE.QueryStatusW(new WString(writer.toString()));
            writer.close();
            // Reads a null-terminated wide string starting at offset 0 of the native buffer.
            String ret = pointer.getWideString(0);
            
            logger.debug("Receive ScaleKey status : " + ret);
            
            StringReader reader = new StringReader(ret);
            MTTaskResult xmlTaskResult = (MTTaskResult)unmarshaller.unmarshal(new StreamSource(reader));
            reader.close();
            
            // Settings are taken only when the task is COMPLETE and the return code is OK; any
            // other combination leaves the list empty.
            if (TaskStatusEnums.COMPLETE.equals(xmlTaskResult.getTaskStatus()) && 
            		ReturnCodeEnums.OK.equals(xmlTaskResult.getReturnCode())) {
            	MTTaskResultType.SettingResults settings = xmlTaskResult.getSettingResults();
            	if (settings != null) {
            		for (SettingResult rs : settings.getSettingResult()) {
	            			ScaleKeyConfigBean bean = new ScaleKeyConfigBean();
	            			bean.setName(rs.getName());
	            			bean.setValue(rs.getValue());
	            			beanList.add(bean);
            		}
            	}
            }

        }
        catch (Throwable ex) {
            logger.error("Exception while checking the scale key status.", ex);
        }
        finally {
        	// The buffer is freed even when unmarshalling failed, because the pointer is set
        	// before the reply is parsed.
        	if (pointer != null) {
	        	try {
					MtScaleKeyApi.INSTANCE.Free(pointer);
				}
	        	catch (Throwable ex) {
	        		logger.error("Exception while freeing pointer.", ex);
	        	}
        	}
        }
        
        return beanList;
    }
}
