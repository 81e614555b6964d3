/*
 * Rebuilds the textA field of every ET in the folder configured for this sub task by joining the
 * checkString results of textE and textH, then saves the whole list in one update call. execute
 * reads the sub task info, the scheduled flag and the execution id from the context map. When the
 * flag is ON, a start log detail is written before the work and an end detail is written in the
 * finally block, so a failed run is logged too. Any exception is logged and reported as a FAILED
 * result rather than thrown to the caller.
 */
package com.mt.mtstar.task.group.cleanup.walmart;

import com.mt.mtstar.common.constant.GroupTaskLogSubTaskTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.business.GroupTaskLogDetailBuilder;
import com.mt.mtstar.domain.business.SubTaskDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.Et;
import com.mt.mtstar.domain.entity.TaskWalmartEtCleanup;
import com.mt.mtstar.service.basicdata.EtService;
import com.mt.mtstar.service.log.GroupTaskLogDetailService;
import com.mt.mtstar.service.task.TaskWalmartEtCleanupService;
import com.mt.mtstar.task.group.SubTask;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WalmartEtCleanupSubTask implements SubTask {
	private static final Logger logger = LoggerFactory.getLogger(WalmartEtCleanupSubTask.class);
	@Resource
	private TaskWalmartEtCleanupService taskWalmartEtCleanupService;
	@Resource
	private GroupTaskLogDetailService groupTaskLogDetailService;
	@Resource
	private EtService etService;

	@Override
	public SubTaskResultDto execute(Map<String, Object> context) {
		SubTaskDto subTask = (SubTaskDto) context.get("subTaskInfo");
		Short isScheduled = (Short)context.get("isScheduled");
		String taskExecId = (String)context.get("taskExecId");
		SubTaskResultDto result = new SubTaskResultDto();
		logger.info("Walmart ET clean up task begins...");
		try {
			// Start and end details are written only when the flag equals ON; a missing flag is
			// null, which never equals ON, so nothing is logged.
			if(OnOffEnum.ON.value().equals(isScheduled)) {
				groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createStartDetail(taskExecId, GroupTaskLogSubTaskTypeEnum.WALMART_ET_CLEANUP
						, new Date()));
			}
			// A missing sub task or task record throws here and ends up as a FAILED result through
			// the catch.
			TaskWalmartEtCleanup taskWalmartEtCleanup = taskWalmartEtCleanupService.find(subTask.getId());
			int etFolderNo = taskWalmartEtCleanup.getFolderNo();
			List<Et> etList = etService.listByFolder(etFolderNo, null);
			for (Et et : etList) {
				// If checkString gives "AB" for textE and "CD" for textH, textA becomes "ABCD".
				String textA = new StringBuilder(String.valueOf(CheckUtils.checkString(et.getTextE())))
							.append(CheckUtils.checkString(et.getTextH())).toString();
				et.setTextA(textA);
			}
			// Nothing is saved until every textA has been set, so an exception inside the loop
			// leaves the stored ETs unchanged.
			etService.update(etList);
			result.setResult(TaskResultEnum.SUCCESSFUL.value());
		} catch (Exception e) {
			logger.error("Exception while cleaning up walmart et.", e);
			result.setResult(TaskResultEnum.FAILED.value());
		} finally {
			// Runs on success and failure alike, so the end detail carries whichever result was
			// set above.
			if(OnOffEnum.ON.value().equals(isScheduled)) {
				groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createEndDetail(taskExecId
						, GroupTaskLogSubTaskTypeEnum.WALMART_ET_CLEANUP
						, new Date(), result.getResult(), result.getResultDetail()));
			}
		}
		return result;
	}
}
