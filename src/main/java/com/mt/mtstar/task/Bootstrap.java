/*
 * Starts the task process by first attempting a database restore, then loading four Spring XML
 * contexts, passing the restore result to the taskServer bean and starting it. The context is
 * closed when start() reports failure or any step throws.
 */
package com.mt.mtstar.task;

import com.mt.mtstar.domain.jms.DatabaseOperateBean;
import com.mt.mtstar.task.backup.DatabaseManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Bootstrap {

	private final static Logger logger = LoggerFactory.getLogger(Bootstrap.class);
	
	public static void main(String[] args) {
		ClassPathXmlApplicationContext ctx = null;
		try {
			logger.info("==========================================================");
			logger.info("Starting application main ...");
			
			// 通过验证的恢复文件通知到业务服务
			DatabaseOperateBean bean = DatabaseManager.tryRestore();
			
			ctx = new ClassPathXmlApplicationContext(
					"classpath:appContext-database.xml",
					"classpath:appContext-service.xml",
					"classpath:appContext-config.xml",
					"classpath:appContext-task.xml");
			TaskServer server = (TaskServer)ctx.getBean("taskServer");
			// Set before start() is called, so the restore result is already in place when the
			// server starts.
			server.setDatabaseOperateBean(bean);
			boolean status = server.start();
			if(status) {
				logger.info("Application main is started successfully.");
			} else {
				// On a false return the context is closed and main returns normally, without
				// throwing.
				ctx.close();
				logger.info("Application main is shut down due to the task server failure.");
				logger.info("*******************************************************************");
			}
		} catch(Exception ex) {
			logger.error("Failed to start the application main : ", ex);
			// ctx is still null if tryRestore or the context constructor threw, hence the check.
			if(ctx != null) {
				ctx.close();
			}
			logger.info("Application main is shut down.");
			logger.info("*******************************************************************");
		}
	}
}
