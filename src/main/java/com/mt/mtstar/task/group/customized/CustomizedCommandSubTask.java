/*
 * Runs one customized-command step of a group task by starting a separate Java process and mapping
 * its exit code to a sub task result. execute reads the sub task, scheduling flag and run id from
 * the context map, looks up the stored executable path and fails early if that file is missing.
 * Otherwise it starts the java binary on the main class, passing the path as the argument, with
 * the lib directory as working directory. When the run is scheduled, start and end detail records
 * are written around the work.
 */
package com.mt.mtstar.task.group.customized;

import com.mt.mtstar.common.constant.GroupTaskLogSubTaskTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.domain.business.GroupTaskLogDetailBuilder;
import com.mt.mtstar.domain.business.SubTaskDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.TaskCustomized;
import com.mt.mtstar.service.log.GroupTaskLogDetailService;
import com.mt.mtstar.service.task.TaskCustomizedService;
import com.mt.mtstar.task.group.SubTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomizedCommandSubTask implements SubTask {
	private static final Logger logger = LoggerFactory.getLogger(CustomizedCommandSubTask.class);
	@Resource
	private TaskCustomizedService taskCustomizedService;
	/**
	 * Every path below comes from the JVM's working directory, so user.dir needs at least two
	 * parent levels. For example, /opt/app/bin gives /opt/app/lib, /opt/jre/bin/java and
	 * -Djava.ext.dirs=/opt/lib.
	 */
	private static final File CURRENT_DIR = new File(System.getProperty("user.dir"));
	private static final String CORE_PATH = new StringBuilder(String.valueOf(CURRENT_DIR.getParent())).append(File.separator).append("lib").toString();
	private static final String JAVA_PATH = new StringBuilder(String.valueOf(CURRENT_DIR.getParentFile().getParent())).append(File.separator)
			.append("jre").append(File.separator).append("bin").append(File.separator).append("java").toString();
	private static final String LIB_PATH = new StringBuilder("-Djava.ext.dirs=").append(CURRENT_DIR.getParentFile().getParent()).append(File.separator).append("lib").toString();
	private static final String MAIN_CLASS = "com.mt.mtstar.task.group.customized.CustomizedCommandTaskMain";
	@Resource
	private GroupTaskLogDetailService groupTaskLogDetailService;

	@Override
	public SubTaskResultDto execute(Map<String, Object> context) {
		SubTaskDto subTask = (SubTaskDto) context.get("subTaskInfo");
		Short isScheduled = (Short)context.get("isScheduled");
		String taskExecId = (String)context.get("taskExecId");
		SubTaskResultDto result = new SubTaskResultDto();
		logger.info("Customized command task begins...");
		
		try {
			// Only scheduled runs get log details; the run id is used only for these records.
			if(OnOffEnum.ON.value().equals(isScheduled)) {
				groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createStartDetail(taskExecId, GroupTaskLogSubTaskTypeEnum.CUSTOMIZED_COMMAND
						, new Date()));
			}
			
			TaskCustomized taskCustomized = taskCustomizedService.find(subTask.getId());
			String executablePath = taskCustomized.getExecutablePath();
			
			File executableFile = new File(executablePath);
			// A missing file ends the step here with a specific result detail instead of starting
			// a process that would fail later.
			if(!executableFile.exists()) {
				logger.error("Executable file not exist");
				result.setResult(TaskResultEnum.FAILED.value());
				result.setResultDetail(TaskResultDetailEnum.CUSTOMIZED_COMMAND_FILE_NOT_EXIST.value());
				if(OnOffEnum.ON.value().equals(isScheduled)) {
					groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createEndDetail(taskExecId, GroupTaskLogSubTaskTypeEnum.CUSTOMIZED_COMMAND
							, new Date(), result.getResult(), result.getResultDetail()));
				}
				return result;
			}
			
			logger.info(new StringBuilder("Execute file: ").append(executablePath).toString());
//			executable file full path as parameter
			if(executeCommand(new File(CORE_PATH), JAVA_PATH, LIB_PATH, "-cp", "mtstar-task.jar", MAIN_CLASS, executablePath)) {
				result.setResult(TaskResultEnum.SUCCESSFUL.value());
			} else {
				result.setResult(TaskResultEnum.FAILED.value());
			}
			if(OnOffEnum.ON.value().equals(isScheduled)) {
				groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createEndDetail(taskExecId, GroupTaskLogSubTaskTypeEnum.CUSTOMIZED_COMMAND
						, new Date(), result.getResult(), result.getResultDetail()));
			}
		} catch (Exception e) {
			// Exceptions such as a missing record or a null context value land here and become a
			// plain failure.
			logger.error("Exception while executing customized command.", e);
			result.setResult(TaskResultEnum.FAILED.value());
		}
		
		return result;
	}
	
	/**
	 * Starts the command in workingDir and blocks until the child exits, returning true only for
	 * exit code zero.
	 */
	private boolean executeCommand(File workingDir, String... command) {
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(workingDir);
		// Merging stderr into stdout lets one reader drain all output, so the child cannot block
		// on a full, unread error pipe.
		builder.redirectErrorStream(true);
		
		BufferedReader reader = null;
		try {
			Process proc = builder.start();
			InputStream in = proc.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = null;
			StringBuilder sb = new StringBuilder();
			// Lines are joined with no separator, so the logged output is a single line.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			// Waiting only after the stream reaches end of file keeps the child from stalling on
			// pipe back-pressure.
			int exitCode = proc.waitFor();
			logger.info(new StringBuilder("Execute output: ").append(sb.toString()).toString());
			return exitCode == 0;
		} catch (Exception e) {
			logger.error("Exception while executing customized command.", e);
			return false;
		} finally {
			// The reader is closed here on both success and failure, and any close error is
			// ignored.
			if(reader != null) {
				try { reader.close(); } catch (Exception e) { }
			}
		}
	}
}
