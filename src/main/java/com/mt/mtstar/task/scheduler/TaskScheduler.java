package com.mt.mtstar.task.scheduler;

import com.mt.mtstar.domain.jms.TaskHeader;

/**
 * Tests reach the implementation as the bean named taskScheduler.
 */
public interface TaskScheduler {

	/**
	 * Adds, replaces (action 1), removes (action 2) or runs now (action 3) the schedule the header describes.
	 */
	void schedule(TaskHeader taskHeader);
}
