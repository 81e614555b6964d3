/*
 * Settles the outcome of a transmission across its per-scale detail records and rolls it up into
 * one overall result. Each method walks the detail map and leaves any record that already has a
 * result alone, only checking whether that result is the opposite outcome. Every other record gets
 * zero for missing counters and the current time for missing begin and end times, then takes the
 * given result and detail code, and its scale is collected. fail and succeed write the overall
 * outcome onto a TaskTransLog, and the store variants write it onto a StoreSendResult.
 */
package com.mt.mtstar.task.group.scaletrans;

import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.TaskTransLog;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.task.group.scaletrans.bean.StoreSendResult;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class TransResultHandler {
	
	/**
	 * Marks every still-unsettled detail as FAILED and adds its scale id to failedScaleIdList,
	 * which must be non-null and mutable. logDetailMap is iterated without a null check.
	 */
	public static void fail(TaskTransLog log, Map<String, TaskTransLogDetail> logDetailMap, List<String> failedScaleIdList, Integer resultDetail) {
		// One timestamp serves every filled-in time and the log end time, so they all match.
		Date now = new Date();
		boolean isAllFailed = true;
		
		for (TaskTransLogDetail logDetail : logDetailMap.values()) {
			// A record that already has a result keeps it. Only a SUCCESSFUL one changes the
			// overall outcome, and other values leave isAllFailed true.
			if (logDetail.getResult() != null) {
				if (TaskResultEnum.SUCCESSFUL.value().equals(logDetail.getResult())) {
					isAllFailed = false;
				}
				continue;
			}

			// Null counters become zero, so a scale that never reported still carries counts.
			if (logDetail.getTotalCount() == null) { logDetail.setTotalCount(0); }
			if (logDetail.getOkCount() == null) { logDetail.setOkCount(0); }
			if (logDetail.getNgCount() == null) { logDetail.setNgCount(0); }
			if (logDetail.getProgress() == null) { logDetail.setProgress(0); }
			// Both times default to now, so a scale that never started shows a zero-length span.
			if (logDetail.getbDatetime() == null) { logDetail.setbDatetime(now); }
			if (logDetail.geteDatetime() == null) { logDetail.seteDatetime(now); }
			
			logDetail.setResult(TaskResultEnum.FAILED.value());
			logDetail.setResultDetail(resultDetail);
			
			// getScale() must be non-null here, or this line throws.
			failedScaleIdList.add(logDetail.getScale().getId());
		}
		
		log.seteDatetime(now);
		// Example: A is already SUCCESSFUL and B and C have no result. B and C become FAILED, and
		// the log gets PARTIAL_SUCCESSFUL. With no prior SUCCESSFUL record it gets FAILED.
		log.setResult(isAllFailed ? TaskResultEnum.FAILED.value() : TaskResultEnum.PARTIAL_SUCCESSFUL.value());
		log.setResultDetail(resultDetail);
	}
	
	/**
	 * Same settling as fail, but it collects ids into the result's own list and records the
	 * outcome there. No end time is set on the result.
	 */
	public static void storeFail(StoreSendResult result, Map<String, TaskTransLogDetail> logDetailMap, Integer resultDetail) {
		Date now = new Date();
		boolean isAllFailed = true;
		
		for (TaskTransLogDetail logDetail : logDetailMap.values()) {
			if (logDetail.getResult() != null) {
				if (TaskResultEnum.SUCCESSFUL.value().equals(logDetail.getResult())) {
					isAllFailed = false;
				}
				continue;
			}

			if (logDetail.getTotalCount() == null) { logDetail.setTotalCount(0); }
			if (logDetail.getOkCount() == null) { logDetail.setOkCount(0); }
			if (logDetail.getNgCount() == null) { logDetail.setNgCount(0); }
			if (logDetail.getProgress() == null) { logDetail.setProgress(0); }
			if (logDetail.getbDatetime() == null) { logDetail.setbDatetime(now); }
			if (logDetail.geteDatetime() == null) { logDetail.seteDatetime(now); }
			
			logDetail.setResult(TaskResultEnum.FAILED.value());
			logDetail.setResultDetail(resultDetail);
			
			// The list starts empty in StoreSendResult, so appending needs no setup unless a
			// setter has replaced it with null.
			result.getFailedScaleIdList().add(logDetail.getScale().getId());
		}

		result.setResult(isAllFailed ? TaskResultEnum.FAILED.value() : TaskResultEnum.PARTIAL_SUCCESSFUL.value());
		result.setResultDetail(resultDetail);
	}
	
	/**
	 * Marks every unsettled detail as SUCCESSFUL and collects whole Scale objects rather than ids.
	 */
	public static void succeed(TaskTransLog log, Map<String, TaskTransLogDetail> logDetailMap, List<Scale> successfulScaleList, Integer resultDetail) {
		Date now = new Date();
		boolean isAllSuccessful = true;
		
		// A null map skips the loop, so the log ends up SUCCESSFUL with nothing collected.
		if (logDetailMap != null) {
			for (TaskTransLogDetail logDetail : logDetailMap.values()) {
				if (logDetail.getResult() != null) {
					// Only a prior FAILED result makes the outcome partial. For example, a record
					// with SUCCESSFUL plus a record with no result still gives SUCCESSFUL.
					if (TaskResultEnum.FAILED.value().equals(logDetail.getResult())) {
						isAllSuccessful = false;
					}
					continue;
				}
				if (logDetail.getTotalCount() == null) { logDetail.setTotalCount(0); }
				if (logDetail.getOkCount() == null) { logDetail.setOkCount(0); }
				if (logDetail.getNgCount() == null) { logDetail.setNgCount(0); }
				if (logDetail.getProgress() == null) { logDetail.setProgress(0); }
				if (logDetail.getbDatetime() == null) { logDetail.setbDatetime(now); }
				if (logDetail.geteDatetime() == null) { logDetail.seteDatetime(now); }
				
				logDetail.setResult(TaskResultEnum.SUCCESSFUL.value());
				logDetail.setResultDetail(resultDetail);
				
				successfulScaleList.add(logDetail.getScale());
			}
		}
		
		log.seteDatetime(now);
		log.setResult(isAllSuccessful ? TaskResultEnum.SUCCESSFUL.value() : TaskResultEnum.PARTIAL_SUCCESSFUL.value());
		log.setResultDetail(resultDetail);
	}
	
	/**
	 * Store-level form of succeed. It accepts a null map and writes its outcome to the result
	 * instead of a log.
	 */
	public static void storeSucceed(StoreSendResult result, Map<String, TaskTransLogDetail> logDetailMap, Integer resultDetail) {
		Date now = new Date();
		boolean isAllSuccessful = true;
		
		if (logDetailMap != null) {
			for (TaskTransLogDetail logDetail : logDetailMap.values()) {
				if (logDetail.getResult() != null) {
					if (TaskResultEnum.FAILED.value().equals(logDetail.getResult())) {
						isAllSuccessful = false;
					}
					continue;
				}
				if (logDetail.getTotalCount() == null) { logDetail.setTotalCount(0); }
				if (logDetail.getOkCount() == null) { logDetail.setOkCount(0); }
				if (logDetail.getNgCount() == null) { logDetail.setNgCount(0); }
				if (logDetail.getProgress() == null) { logDetail.setProgress(0); }
				if (logDetail.getbDatetime() == null) { logDetail.setbDatetime(now); }
				if (logDetail.geteDatetime() == null) { logDetail.seteDatetime(now); }
				
				logDetail.setResult(TaskResultEnum.SUCCESSFUL.value());
				logDetail.setResultDetail(resultDetail);
				
				result.getSuccessfulScaleList().add(logDetail.getScale());
			}
		}
		
		result.setResult(isAllSuccessful ? TaskResultEnum.SUCCESSFUL.value() : TaskResultEnum.PARTIAL_SUCCESSFUL.value());
		result.setResultDetail(resultDetail);
	}
}
