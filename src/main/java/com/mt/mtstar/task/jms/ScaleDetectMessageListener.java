/*
 * Detects connected scales whenever a JMS message arrives and publishes the resulting list through
 * JmsSender. A detect task is built, marshalled to XML with JAXB and run synchronously through the
 * native MtScaleKeyApi library. The native library returns a wide-string XML result, which is
 * unmarshalled and, on success, converted into Scale entities. The native result pointer is freed
 * in a finally block after its text has been copied out.
 */
package com.mt.mtstar.task.jms;

import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.scaleproxy.MTTask;
import com.mt.mtstar.domain.scaleproxy.MTTaskResult;
import com.mt.mtstar.domain.scaleproxy.MTTaskResultType;
import com.mt.mtstar.domain.scaleproxy.ReturnCodeEnums;
import com.mt.mtstar.domain.scaleproxy.TaskStatusEnums;
import com.mt.mtstar.domain.scaleproxy.converter.ScaleConverter;
import com.mt.mtstar.domain.scaleproxy.converter.TaskConverter;
import com.mt.mtstar.task.group.scaletrans.MtScaleKeyApi;
import com.mt.mtstar.task.scalekeystatus.ScaleKeyStatusChecker;
import com.sun.jna.Pointer;
import com.sun.jna.WString;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;

public class ScaleDetectMessageListener implements MessageListener {
	
	private static final Logger logger = LoggerFactory.getLogger(ScaleDetectMessageListener.class);
	
	@Resource(name = "jaxb2Marshaller")
	private Marshaller marshaller;
	
	@Resource(name = "jaxb2Marshaller")
	private Unmarshaller unmarshaller;
	
	@Resource
	private ScaleKeyStatusChecker scaleKeyStatusChecker;
	
	@Resource
	protected TaskConverter taskConverter;
	
	@Resource
	private JmsSender jmsSender;
		
	/**
	 * The message content is never read; any message triggers detection. Exceptions are only
	 * logged, so a failed send does not propagate out of the listener.
	 */
	public void onMessage(Message msg) {
		try {
			List<Scale> scales = detectScale();
			jmsSender.sendScaleDetectedResult(scales);
		} catch(Exception e) {
			logger.error("Exception while detecting scales.", e);
		}
	}
	
	/**
	 * Never returns null. Any failure is logged and yields whatever scales were added before it,
	 * which is usually an empty list.
	 */
	private List<Scale> detectScale() {
		List<Scale> scales = new ArrayList<>();
		Pointer p = null;
		
		try {
			MTTask xmlTask = taskConverter.createDetectScaleTask();

			StringWriter writer = new StringWriter();
			marshaller.marshal(xmlTask, new StreamResult(writer));
			
			logger.debug("Start to detect scales.");
			
			// The task ID and the marshalled task XML are both passed as wide strings. The
			// returned pointer is stored in p so the finally block can free it.
			p = MtScaleKeyApi.INSTANCE.ExecuteTaskInStringW(new WString(xmlTask.getTaskID()), new WString(writer.toString()), (byte)1);

			writer.close();
			
			// The wide string is read from offset 0 into a Java String before Free runs, so later
			// code does not touch native memory.
			String ret = p.getWideString(0);
			logger.debug(new StringBuilder("Receive scales : ").append(ret).toString());
			
			StringReader reader = new StringReader(ret);
			MTTaskResult xmlTaskResult = (MTTaskResult) unmarshaller.unmarshal(new StreamSource(reader));
			
			reader.close();
			
			
			// The task must be both COMPLETE and OK; any other combination is logged and leaves
			// the list empty.
			if(TaskStatusEnums.COMPLETE.equals(xmlTaskResult.getTaskStatus()) && ReturnCodeEnums.OK.equals(xmlTaskResult.getReturnCode())) {
				MTTaskResultType.Scales s = xmlTaskResult.getScales();
				// A successful task with no scales is logged at info level rather than as an
				// error.
				if(s != null && s.getScale().size() > 0) {
					ScaleConverter converter = new ScaleConverter();
					for(com.mt.mtstar.domain.scaleproxy.Scale data : s.getScale()) {
						scales.add(converter.convertFromProxy(data).getEntity());
					}
				} else {
					logger.info(new StringBuilder("Empty scales : ").append(ret).toString());
				}
			} else {
				logger.error(new StringBuilder("Failed to detect scales. MTTask failed : ").append(ret).toString());
			}
		} catch(Throwable t) {
			logger.error("Exception while detecting scales.", t);
		} finally {
			// the result string is allocated natively and must be released by the library
			if(p != null) {
				// A failure in Free is only logged, so the collected scales are still returned.
				try {
					MtScaleKeyApi.INSTANCE.Free(p);
				} catch(Throwable t) {
					logger.error("Exception while freeing pointer.", t);
				}
			}
		}
		
		return scales;
	}
}
