/*
 * Tests QuartzWrapperTaskScheduler.computeTaskNextExecTime, which takes a task header, an optional
 * trigger and an optional start time, and returns the next run time, or null when nothing more is
 * due. Each test builds a header with header(), sets only the schedule fields its case needs, and
 * compares the result with times taken relative to the clock through inMinutes(). One header is
 * changed between assertions, so each later assertion also depends on the fields set before it.
 */
package com.mt.mtstar.task.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;
import org.quartz.JobDataMap;
import org.quartz.Trigger;

import com.mt.mtstar.common.constant.ScheduleEndTypeEnum;
import com.mt.mtstar.common.constant.TaskExecModeEnum;
import com.mt.mtstar.common.constant.TaskTriggerTypeEnum;
import com.mt.mtstar.domain.jms.TaskHeader;

/** The next execution time of a task for each kind of schedule and end. */
public class SchedulingRulesTest {

	private static TaskHeader header(Integer execMode, Integer triggerType) {
		TaskHeader h = new TaskHeader();
		h.setId("T");
		h.setExecMode(execMode);
		h.setTriggerType(triggerType);
		return h;
	}

	/**
	 * Returns the current time moved by the given minutes; a negative count gives a time in the
	 * past.
	 */
	private static Date inMinutes(int minutes) {
		GregorianCalendar c = new GregorianCalendar();
		c.add(Calendar.MINUTE, minutes);
		return c.getTime();
	}

	@Test
	public void onceRunsAtItsTimeUntilPassed() {
		TaskHeader h = header(TaskExecModeEnum.APPOINTED.value(), TaskTriggerTypeEnum.ONCE.value());
		Date fixed = inMinutes(5);
		h.setFixedDatetime(fixed);
		assertEquals(fixed, QuartzWrapperTaskScheduler.computeTaskNextExecTime(h, null, null));
		h.setFixedDatetime(inMinutes(-1));
		// Once the fixed time has passed there is no next run, and an IMMEDIATE header without a
		// trigger type has none either.
		assertNull(QuartzWrapperTaskScheduler.computeTaskNextExecTime(h, null, null));
		assertNull(QuartzWrapperTaskScheduler.computeTaskNextExecTime(header(TaskExecModeEnum.IMMEDIATE.value(), null), null, null));
	}

	@Test
	public void periodicEndsByTimeOrByCount() {
		TaskHeader h = header(TaskExecModeEnum.REPEATED.value(), TaskTriggerTypeEnum.PERIODIC.value());
		// This cron fires at minute 0 of every hour, so the next run lies after now and at most 60
		// minutes ahead.
		h.setCronExpression("0 0 * * * ?");
		Date next = QuartzWrapperTaskScheduler.computeTaskNextExecTime(h, null, null);
		assertTrue(next.after(new Date()) && !next.after(inMinutes(60)));

		h.setScheduleEndType(ScheduleEndTypeEnum.BY_TIME.value());
		h.setScheduleEndDate(inMinutes(-1));
		assertNull(QuartzWrapperTaskScheduler.computeTaskNextExecTime(h, null, null));

		// The end date set above is still in the past, yet with BY_COUNT the schedule goes on: 2
		// of 3 runs done still gives the same hourly time, while 3 of 3 gives null.
		h.setScheduleEndType(ScheduleEndTypeEnum.BY_COUNT.value());
		h.setScheduleEndCount(3);
		h.setExecCount(2);
		assertEquals(next, QuartzWrapperTaskScheduler.computeTaskNextExecTime(h, null, null));
		h.setExecCount(3);
		assertNull(QuartzWrapperTaskScheduler.computeTaskNextExecTime(h, null, null));
	}

	@Test
	public void repeatedRunsEveryIntervalFromItsStart() {
		TaskHeader h = header(TaskExecModeEnum.REPEATED.value(), TaskTriggerTypeEnum.PERIODIC.value());
		h.setRepeatInterval(10);
		Date start = inMinutes(-25);
		JobDataMap map = new JobDataMap();
		map.put("taskHeader", h);
		map.put("triggerRepeatedStart", start);
		// The secondary trigger is built from a job data map holding the header and the repeat
		// start.
		Trigger secondary = QuartzWrapperTaskScheduler.createSecondaryTrigger("task", map, null, Trigger.DEFAULT_PRIORITY);
		assertTrue(secondary.getJobDataMap().containsKey("isSencondaryTrigger"));
		Date next = QuartzWrapperTaskScheduler.computeTaskNextExecTime(h, secondary, start);
		// With a 10-minute interval from a start 25 minutes ago, the runs fall at 10, 20 and 30
		// minutes; 30 is the first after now, so the result is start + 30 × 60000 ms.
		assertEquals(start.getTime() + 30 * 60000L, next.getTime());
	}
}
