/*
 * Runs one file-delete step of a group task. It reads the sub task, the scheduled flag and the
 * execution id from the context map, loads the delete settings by sub task id, and removes the
 * configured file over FTP or from the local disk. When the flag is ON, a start detail is logged
 * before the work and an end detail is logged in the finally block, so the end entry is written
 * even after an exception. The result is set to SUCCESSFUL at the end only if no branch has
 * already marked it FAILED.
 */
package com.mt.mtstar.task.group.subtask;

import com.mt.mtstar.common.constant.GroupTaskLogSubTaskTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.util.FtpTool;
import com.mt.mtstar.domain.business.FtpBean;
import com.mt.mtstar.domain.business.GroupTaskLogDetailBuilder;
import com.mt.mtstar.domain.business.SubTaskDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.TaskFileDelete;
import com.mt.mtstar.service.log.GroupTaskLogDetailService;
import com.mt.mtstar.service.task.TaskFileDeleteService;
import com.mt.mtstar.task.group.SubTask;

import java.io.File;
import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.ftp.FTPFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件删除.
 */
public class FileDeleteSubTask implements SubTask {

	private static final Logger logger = LoggerFactory
			.getLogger(FileDeleteSubTask.class);

	@Resource
	private TaskFileDeleteService taskFileDeleteService;

	@Resource
	private GroupTaskLogDetailService groupTaskLogDetailService;

	@Override
	public SubTaskResultDto execute(Map<String, Object> context) {
		SubTaskDto subTask = (SubTaskDto) context.get("subTaskInfo");
		Short isScheduled = (Short) context.get("isScheduled");
		String taskExecId = (String) context.get("taskExecId");

		SubTaskResultDto result = new SubTaskResultDto();

		logger.info("File delete task begins...");

		try {
			// 子任务开始log
			if (OnOffEnum.ON.value().equals(isScheduled)) {
				groupTaskLogDetailService.create(GroupTaskLogDetailBuilder
						.createStartDetail(taskExecId,
								GroupTaskLogSubTaskTypeEnum.FILE_DELETE,
								new Date()));
			}

			// 文件删除任务取得
			TaskFileDelete taskFileDelete = taskFileDeleteService.find(subTask
					.getId());
			String filePath = taskFileDelete.getDestDatafilePath();

			// Only the exact string "REMOTE" selects FTP. Any other value, including null, falls
			// through to local deletion.
			if ("REMOTE".equals(taskFileDelete.getDestDatafileUrlType())) {
				// 远端
				FtpBean ftpBean = FtpTool.parseFtpPath(filePath);
				FtpTool ftpTool = new FtpTool();
				// The boolean returned by connect decides between trying the deletion and
				// reporting FTP_CONNECT_ERROR.
				boolean ftpResult = ftpTool.connect(ftpBean.getHost(),
						ftpBean.getPort(),
						taskFileDelete.getRemoteLoginName(),
						taskFileDelete.getRemoteLoginPwd(),
						taskFileDelete.getRemoteTransMode());
				if (ftpResult) {
					// The remote path is rebuilt from the folder and file name parsed out of the
					// configured FTP path.
					String ftpPath = ftpBean.getFolderPath() + "/"
							+ ftpBean.getFileName();
					FTPFile file = ftpTool.getFtpFile(ftpPath);
					// A missing remote file sets only the detail FILE_NOT_EXIST and leaves the
					// result null, so the task still ends SUCCESSFUL.
					if (file == null) {
						result.setResultDetail(TaskResultDetailEnum.FILE_NOT_EXIST
								.value());
					} else {
						ftpResult = ftpTool.delete(ftpPath);
						if (!ftpResult) {
							result.setResult(TaskResultEnum.FAILED.value());
							result.setResultDetail(TaskResultDetailEnum.FILE_DELETE_FAILED
									.value());
						}
					}
					ftpTool.disconnect();
				} else {
					result.setResult(TaskResultEnum.FAILED.value());
					result.setResultDetail(TaskResultDetailEnum.FTP_CONNECT_ERROR
							.value());
				}
			} else {
				// 本地
				boolean isSuccess = FileUtils.deleteQuietly(new File(filePath));
				if (!isSuccess) {
					result.setResult(TaskResultEnum.FAILED.value());
					result.setResultDetail(TaskResultDetailEnum.FILE_DELETE_FAILED
							.value());
				}
			}

			// A null result here means no branch recorded a failure.
			if (result.getResult() == null) {
				result.setResult(TaskResultEnum.SUCCESSFUL.value());
			}
		} catch (Exception e) {
			logger.error("Exception while deleting file.", e);

			result.setResult(TaskResultEnum.FAILED.value());
			result.setResultDetail(TaskResultDetailEnum.FILE_DELETE_FAILED
					.value());
		} finally {
			// 子任务结束log
			if (OnOffEnum.ON.value().equals(isScheduled)) {
				// The end detail reads the final result and detail, which are already settled in
				// the success path and in the catch path.
				groupTaskLogDetailService.create(GroupTaskLogDetailBuilder
						.createEndDetail(taskExecId,
								GroupTaskLogSubTaskTypeEnum.FILE_DELETE,
								new Date(), result.getResult(),
								result.getResultDetail()));
			}
		}

		logger.info("File delete task ends...");

		return result;
	}
}
