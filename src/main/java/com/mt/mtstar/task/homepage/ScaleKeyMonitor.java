/*
 * Runs a background thread that connects over TCP to the scale-key service at the address returned
 * by IPUtils. The thread subscribes to ReceiveTrade and RetrieveData notifications by sending a
 * marshalled MonitorMessage, then reads the stream until it closes. From that stream it cuts out
 * each complete MonitorMessage, unmarshals it, and forwards a message type and timestamped text
 * over JMS. The port comes from the service's MonitorPort setting, or 9899 when that setting is
 * absent. The worker thread sets the shared isRun flag after connecting and clears it when the
 * connection ends or fails, which lets run start a new monitor later.
 */
package com.mt.mtstar.task.homepage;

import com.ibm.icu.text.SimpleDateFormat;
import com.mt.mtstar.common.util.IPUtils;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.jms.ScaleKeyConfigBean;
import com.mt.mtstar.domain.jms.ScaleKeyMonitorBean;
import com.mt.mtstar.domain.scaleproxy.message.MonitorMessage;
import com.mt.mtstar.domain.scaleproxy.message.Notify;
import com.mt.mtstar.domain.scaleproxy.message.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.message.Request;
import com.mt.mtstar.task.scalekeystatus.ScaleKeyStatusChecker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.Socket;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 监听keyScale服务，获取返回的消息
 */
@Component
public class ScaleKeyMonitor {
	
	private static final Logger logger = LoggerFactory.getLogger(ScaleKeyMonitor.class);
	
	@Resource
	private JmsSender jmsSender;
	
	@Resource
	private ScaleKeyStatusChecker scaleKeyStatusChecker;
	
	@Resource(name="jaxb2MarshallerMessage")
	private Marshaller marshaller;
	
	@Resource(name="jaxb2MarshallerMessage")
	private Unmarshaller unmarshaller;
	
	//防止重复初始化
	private boolean isRun =false;
	
	public void run(){
		
		// isRun is written only by the worker thread, so it is true only while that thread's
		// socket is open.
		if(!isRun){
			ScaleKeyMonitorThread thread = new ScaleKeyMonitorThread(jmsSender,scaleKeyStatusChecker,marshaller,unmarshaller);
			new Thread(thread).start();
		}
		
	}
	
	
	/**
	 * As an inner class the worker can write the outer isRun flag; the collaborators are passed to
	 * it explicitly.
	 */
	class ScaleKeyMonitorThread implements Runnable{

		private JmsSender jmsSender;
		
		private ScaleKeyStatusChecker scaleKeyStatusChecker;
		
		private Marshaller marshaller;
		
		private Unmarshaller unmarshaller;
		
		
		public ScaleKeyMonitorThread(JmsSender jmsSender,ScaleKeyStatusChecker scaleKeyStatusChecker,Marshaller marshaller,Unmarshaller unmarshaller){
			
			this.jmsSender=jmsSender;
			this.scaleKeyStatusChecker=scaleKeyStatusChecker;
			this.marshaller = marshaller;
			this.unmarshaller = unmarshaller;
		}
		
		
		@Override
		public void run() {
			
			Socket socket = null;
			
			try{
				//获取keyScale配置端口
				List<ScaleKeyConfigBean> beanList = scaleKeyStatusChecker
						.checkStatus();
				// The status check supplies the service's configuration entries, and the port is
				// taken from them.
				int port = getScaleKeyMonitorPort(beanList);
				String ip = IPUtils.getIPAddress(true);
			    
			    //消息对象工厂
			    ObjectFactory factory = new ObjectFactory();
				
				//连接scaleKey服务套接字
				socket = new Socket(ip,port);
				isRun = true;
				
				//发送监听请求
				MonitorMessage monitorMessage = factory.createMonitorMessage();
				
				// One Request is sent per sender name, which subscribes to both trade receipts and
				// data retrievals.
				Request request = new Request();
				request.setSender("ReceiveTrade");
				monitorMessage.getRequestList().add(request);
				
				request = new Request();
				request.setSender("RetrieveData");
				monitorMessage.getRequestList().add(request);
				
				//marshal成xml写进socket
				StringWriter sw = new StringWriter();
				marshaller.marshal(monitorMessage, new StreamResult(sw));
				OutputStream os = socket.getOutputStream();
				// The request XML is written as UTF-8 with no length prefix or delimiter.
				os.write(sw.toString().getBytes("utf-8"));
				
				//监听scaleKey消息
				InputStream is = socket.getInputStream();
				
				//定义缓存流
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				
				//数据buffer大小为16k
				byte[] dataBuffer = new byte[16384];
				//读取的数据长度
				int size = 0;
				
				// This outer loop only ever runs once per connection: the inner loop ends when
				// read returns -1, and the IOException after it sends control to the catch block.
				while(true){
					
					out = new ByteArrayOutputStream();
					dataBuffer = new byte[16384];
					size = 0;
					while((size = is.read(dataBuffer)) != -1){
						
						// Bytes build up in out until a closing tag appears, because one read may
						// hold part of a message or several messages.
						out.write(dataBuffer, 0, size);
						
						//获取缓存中的数据
						byte[] bytes = out.toByteArray();
						String str = new String(bytes,"utf-8"); 
						
						//定义监听消息对象
						ScaleKeyMonitorBean bean = new ScaleKeyMonitorBean();
						//判断是否是结束位置
						String flag = "</MonitorMessage>";
						// Example: with a buffer of two complete messages followed by the start of
						// a third, end falls after the second closing tag. The split then yields
						// the two complete messages, and the partial third stays buffered.
						if( str.contains(flag) ){			
							//有可能一次返回多个数据结构，将多次传递的数据分解开；最后一个结束位置之后的部分留待下次读取
							int end = str.lastIndexOf(flag) + flag.length();
							String[] msgs = str.substring(0, end).split(flag);
							for(String m : msgs){
								// split removes the closing tag and trim drops the whitespace
								// between messages, so the tag is added back before unmarshalling.
								m = m.trim()+flag;
								MonitorMessage mm = (MonitorMessage) unmarshaller.unmarshal(
										new StreamSource(new StringReader(m)));
								
								StringBuilder sb = new StringBuilder();
								// A message without a notify part still causes a JMS send, with
								// empty content.
								if(mm!=null&&mm.getNotifyField()!=null){
									Notify no = mm.getNotifyField();
									// The sender is matched by substring in this order, so a
									// sender containing both RetrieveData and ReceiveTrade is
									// typed as RetrieveData.
									if(no.getSender().contains("RetrieveData")){
										bean.setMessageType("RetrieveData");
									}else if (no.getSender().contains("ReceiveTrade")){
										bean.setMessageType("ReceiveTrade");
									}else if (no.getSender().contains("TransferData")){
										bean.setMessageType("TransferData");
									}
									if(no.getMessages().size()>0){
										// The content is the current time followed by each message
										// and a space, for example two messages a and b give the
										// time, then "a b ", with a trailing space.
										sb.append((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
										sb.append(" ");
										for(String msg : no.getMessages()){
											sb.append(msg).append(" ");
										}
										
									}
								}
								bean.setMessageContent(sb.toString());
								
								//消息发送
								jmsSender.sendScaleKeyMonitorRetrieve(bean);
								
							}

							//处理完整消息后重新初始化临时缓存数据，保留未结束的部分
							int used = str.substring(0, end).getBytes("utf-8").length;
							out = new ByteArrayOutputStream();
							out.write(bytes, used, bytes.length - used);
						}
						
						//重新初始化缓存byte数组
						dataBuffer = new byte[16384];
					}
					
					//连接已被对方关闭，交由异常处理释放资源
					throw new IOException("scaleKey monitor connection closed");
				}
				
			}catch(Exception e){
				// Clearing the flag lets a later call to the outer run start a new monitor.
				isRun = false;
				if(socket!=null){

					try {
						socket.close();
					} catch (IOException e1) {
						logger.error(" scaleKey monitor socket close!",e);
					}
				}
				logger.error("init scaleKey monitor!",e);
			}
			
		}
		
		
		private Integer getScaleKeyMonitorPort(List<ScaleKeyConfigBean> beanList){
			
			// The first matching entry with a non-empty value wins. A non-numeric value makes
			// parseInt throw NumberFormatException, which the catch in run logs before ending the
			// monitor.
			int defaultPort = 9899;
			for(ScaleKeyConfigBean bean : beanList){
				if("MTScaleKey.GeneralSettings.MonitorPort".equals(bean.getName())){
					if(!StringUtils.isEmpty(bean.getValue())){
						defaultPort = Integer.parseInt(bean.getValue());
						break;
					}
				}
			}
			
			return defaultPort;
		}
		
	}
}
