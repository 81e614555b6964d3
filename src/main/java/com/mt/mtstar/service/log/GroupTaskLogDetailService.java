/*
 * Saves GroupTaskLogDetail rows after swapping the detail's log for the row findOrCreate returns
 * for its id, so the parent log exists before super.create.
 */
package com.mt.mtstar.service.log;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.GroupTaskLogDetail;
import com.mt.mtstar.service.AbstractService;

@Component
public class GroupTaskLogDetailService extends AbstractService<GroupTaskLogDetail> {

	@Resource
	private GroupTaskLogService groupTaskLogService;

	/**
	 * Saves the detail, adding the log of its execution when missing.
	 */
	@Override
	public void create(GroupTaskLogDetail detail) {
		// A detail without a log, or whose log has no id, is saved as given.
		if (detail.getGroupTaskLog() != null && detail.getGroupTaskLog().getId() != null) {
			detail.setGroupTaskLog(groupTaskLogService.findOrCreate(detail.getGroupTaskLog().getId()));
		}
		super.create(detail);
	}
}
