/*
 * Runs database backup, restore or reset requests that arrive as JSON text and reports failures,
 * and backup outcomes, back over JMS. Parsing has its own try block, and a parse failure ends
 * handling with nothing sent. A backup always reports its outcome and returns without a restart. A
 * restore or reset reports only when it fails; on success it falls through to a service restart
 * through the wrapper. Any throwable raised during the operation becomes a failed result whose
 * detail code depends on the operation type.
 */
package com.mt.mtstar.task.jms;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.jms.DatabaseOperateBean;
import com.mt.mtstar.task.backup.DatabaseManager;

import javax.annotation.Resource;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tanukisoftware.wrapper.WrapperManager;

public class DatabaseOperateMessageListener implements MessageListener {
	private static final Logger logger = LoggerFactory.getLogger(DatabaseOperateMessageListener.class);
	@Resource
	private DatabaseManager databaseManager;
	@Resource
	private JmsSender jmsSender;
	@Override
	public void onMessage(Message msg) {
		// Stays null for non-text messages, and the null check in the second block then returns
		// without doing anything.
		DatabaseOperateBean bean = null;
		try {
			if (msg instanceof TextMessage) {
				TextMessage tm = (TextMessage) msg;
				ObjectMapper jsonMapper = new ObjectMapper();
				String json = tm.getText();
				// Property names match regardless of case and unknown JSON fields are ignored, so
				// extra fields from the sender do not break parsing.
				jsonMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
				jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				bean = jsonMapper.readValue(json, DatabaseOperateBean.class);
			}
		} catch (Exception e) {
			logger.error("Exception while handling database operate message.", e);
			return;
		}
		
		try {
			if (bean == null) {
				return;
			}
			
			if ("BACKUP".equals(bean.getOperateType())) {
				boolean isSuccess = databaseManager.backup(bean.getFilePath());
				if (isSuccess) {
					bean.setResult(TaskResultEnum.SUCCESSFUL.value());
				}
				else {
					bean.setResult(TaskResultEnum.FAILED.value());
					bean.setResultDetail(TaskResultDetailEnum.DATA_BASE_BACKUP_ERROR.value());
				}
				jmsSender.sendDatabaseOperatedResult(bean);
				return;
			}
			else if ("RESTORE".equals(bean.getOperateType())) {
				// prepareRestore returns a result code, and any value other than the success code
				// is passed on unchanged as the result detail.
				int resultValue = databaseManager.prepareRestore(bean.getFilePath());
				if (resultValue != TaskResultEnum.SUCCESSFUL.value()) {
					bean.setResult(TaskResultEnum.FAILED.value());
					bean.setResultDetail(resultValue);
					jmsSender.sendDatabaseOperatedResult(bean);
					return;
				}
			}
			else if ("RESET".equals(bean.getOperateType())) {
				boolean isSuccess = databaseManager.reset();
				if (!isSuccess) {
					bean.setResult(TaskResultEnum.FAILED.value());
					bean.setResultDetail(TaskResultDetailEnum.DATA_BASE_DELETE_ERROR.value());
					jmsSender.sendDatabaseOperatedResult(bean);
					return;
				}
			}
			
			// Reached after a successful restore or reset, and also for any operation type other
			// than the three named ones, because no branch handles it.
			logger.info("Restart service...");
			WrapperManager.restart();
		}
		catch(Throwable e) {
			logger.error("Exception while operating database(backup/restore).", e);
			// bean is non-null here because a null bean returns before anything that can throw.
			bean.setResult(TaskResultEnum.FAILED.value());
			if ("BACKUP".equals(bean.getOperateType())) {
				bean.setResultDetail(TaskResultDetailEnum.DATA_BASE_BACKUP_ERROR.value());
			}
			else if ("RESTORE".equals(bean.getOperateType())) {
				bean.setResultDetail(TaskResultDetailEnum.DATA_BASE_RESTORE_ERROR.value());
			}
			else {
				bean.setResultDetail(TaskResultDetailEnum.DATA_BASE_DELETE_ERROR.value());
			}
			jmsSender.sendDatabaseOperatedResult(bean);
		}
	}

}
