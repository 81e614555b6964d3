/*
 * Sets label number A on the PLUs of the configured folder from their price unit: 9 for KGM, 10
 * for PCS, and other units are left alone. Only PLUs whose etNo belongs to an ET found in the same
 * folder are touched. When the context holds import info under a key built from the ET data type
 * value and the folder number, the ET lookup is narrowed to ETs whose mDatetime equals the parsed
 * import version. One CommonFilter serves both queries: it is filled for the ET lookup, then
 * cleared and rebuilt for the PLU lookup. Log details and error handling follow the same start,
 * catch and finally pattern as the other cleanup sub tasks.
 */
package com.mt.mtstar.task.group.cleanup.walmart;

import com.mt.mtstar.common.constant.DataTypeEnum;
import com.mt.mtstar.common.constant.GroupTaskLogSubTaskTypeEnum;
import com.mt.mtstar.common.constant.MeasureUnitEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.domain.business.GroupTaskLogDetailBuilder;
import com.mt.mtstar.domain.business.ImportInfoDto;
import com.mt.mtstar.domain.business.SubTaskDto;
import com.mt.mtstar.domain.business.SubTaskResultDto;
import com.mt.mtstar.domain.entity.Et;
import com.mt.mtstar.domain.entity.Plu;
import com.mt.mtstar.domain.entity.TaskWalmartLabelNoCleanup;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.service.basicdata.EtService;
import com.mt.mtstar.service.basicdata.PluService;
import com.mt.mtstar.service.log.GroupTaskLogDetailService;
import com.mt.mtstar.service.task.TaskWalmartLabelNoCleanupService;
import com.mt.mtstar.task.group.SubTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WalmartLabelNoCleanupSubTask implements SubTask {
	private static final Logger logger = LoggerFactory.getLogger(WalmartLabelNoCleanupSubTask.class);
	@Resource
	private TaskWalmartLabelNoCleanupService taskWalmartLabelNoCleanupService;
	@Resource
	private GroupTaskLogDetailService groupTaskLogDetailService;
	@Resource
	private PluService pluService;
	@Resource
	private EtService etService;

	@SuppressWarnings("unchecked")
	@Override
	public SubTaskResultDto execute(Map<String, Object> context) {
		SubTaskDto subTask = (SubTaskDto) context.get("subTaskInfo");
		Short isScheduled = (Short)context.get("isScheduled");
		// The import info map may be absent; the null check below then skips the version filter.
		Map<String, ImportInfoDto> importInfoMap = (Map<String,ImportInfoDto>)context.get("importInfo");
		String taskExecId = (String)context.get("taskExecId");
		SubTaskResultDto result = new SubTaskResultDto();
		logger.info("Walmart PLU label no clean up task begins...");
		try {
			if(OnOffEnum.ON.value().equals(isScheduled)) {
				groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createStartDetail(taskExecId, GroupTaskLogSubTaskTypeEnum.WALMART_LABEL_NO_CLEANUP
						, new Date()));
			}
			
			TaskWalmartLabelNoCleanup taskWalmartLabelNoCleanup = taskWalmartLabelNoCleanupService.find(subTask.getId());
			int pluFolderNo = taskWalmartLabelNoCleanup.getFolderNo();
			//Get ET according to import data version
			CommonFilter commonFilter = new CommonFilter();
			commonFilter.addExact("folderNo", pluFolderNo);
			// For folder 3 the key is the text of the ET data type value followed by "3", so
			// folder numbers from different data types do not collide.
			String importKey = new StringBuilder(String.valueOf(DataTypeEnum.ET.value())).append(pluFolderNo).toString();
			//If there are import data information, set into common filter
			if(importInfoMap != null && importInfoMap.get(importKey) != null) {
				ImportInfoDto importInfo = importInfoMap.get(importKey);
				String versionText = importInfo.getVersion();
				Date version = null;
				// A version string that does not parse is only logged, so the ET query falls back
				// to matching every ET in the folder.
				try {
					version = DateUtils.string2Date(versionText, "yyyy-MM-dd HH:mm:ss.SSS");
					commonFilter.addExact("mDatetime", version);
				} catch (Exception e) {
					logger.error("Exception while parsing the data version : ", e);
				}
			}
			List<Et> etList = etService.list(commonFilter, null);
			List<Object> etNos = new ArrayList<Object>();
			for (Et et : etList) {
				etNos.add(et.getEtNo());
			}
			// With no matching ETs, the PLU query and update are skipped and the run still reports
			// SUCCESSFUL.
			if(!etNos.isEmpty()) {
				// Clearing drops both the folder and the mDatetime criteria, so the version filter
				// never applies to PLUs; the folder criterion is then added back.
				commonFilter.getFilterFieldList().clear();
				commonFilter.addExact("folderNo", pluFolderNo);
				commonFilter.addWithin("etNo", etNos);
				List<Plu> pluList = pluService.list(commonFilter, null);
				for (Plu plu : pluList) {
					// PLUs without a price unit are skipped here but still passed to the update
					// below unchanged.
					if(plu.getPriceUnitA() == null) continue;
					String priceUnit = plu.getPriceUnitA().getId();
					if(MeasureUnitEnum.KGM.value().equals(priceUnit)) {
						plu.setLabelNoA(9);
					} else if(MeasureUnitEnum.PCS.value().equals(priceUnit)) {
						plu.setLabelNoA(10);
					}
				}
				// The whole list is saved, including PLUs whose label number was not changed.
				pluService.update(pluList);
			}
			result.setResult(TaskResultEnum.SUCCESSFUL.value());
		} catch (Exception e) {
			logger.error("Exception while cleaning up walmart plu label no.", e);
			result.setResult(TaskResultEnum.FAILED.value());
		} finally {
			// Writes the end detail with the final result even when an exception was caught.
			if(OnOffEnum.ON.value().equals(isScheduled)) {
				groupTaskLogDetailService.create(GroupTaskLogDetailBuilder.createEndDetail(taskExecId
						, GroupTaskLogSubTaskTypeEnum.WALMART_LABEL_NO_CLEANUP
						, new Date(), result.getResult(), result.getResultDetail()));
			}
		}
		return result;
	}
}
