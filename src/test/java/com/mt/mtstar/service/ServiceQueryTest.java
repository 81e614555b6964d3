/*
 * Creates three tasks of a random per-run type and one execution of the first, then checks how
 * CommonFilter conditions, OrderByDto and PageCtrlDto shape the results of TaskService,
 * TaskExecService and ScaleService. Each task filter starts from ofType, so rows left by other
 * tests never count. The rows live for the whole class: AfterAll deletes the execution first,
 * since it refers to the first task, and then the tasks.
 */
package com.mt.mtstar.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.PageCtrlDto;
import com.mt.mtstar.domain.entity.Dept;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.service.basicdata.DeptService;
import com.mt.mtstar.service.device.ScaleService;
import com.mt.mtstar.service.task.TaskExecService;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.TaskTestContext;

/**
 * The filter, order and page rules the jobs query with, on three tasks of their own type.
 */
class ServiceQueryTest {

	/**
	 * The random suffix keeps this class's tasks apart from every other row in the shared
	 * database.
	 */
	private final static String TYPE = "TEST_QUERY_" + UUID.randomUUID();

	private static TaskService taskService;

	private static TaskExecService taskExecService;

	/**
	 * Kept in creation order, so index i holds task number 9001 + i.
	 */
	private static List<Task> tasks = new ArrayList<Task>();

	private static TaskExec exec;

	@BeforeAll
	static void createTasks() {
		taskService = TaskTestContext.bean(TaskService.class);
		taskExecService = TaskTestContext.bean(TaskExecService.class);
		for (int i = 1; i <= 3; i++) {
			Task t = new Task();
			t.setTaskType(TYPE);
			t.setTaskNo(9000 + i);
			t.setIsEnabled(OnOffEnum.ON.value());
			// Only the second task has a component, so two of the three have null.
			t.setTaskComponent(i == 2 ? "component" : null);
			// The times are one day (86400000 ms) apart and rise with the task number, which the
			// range test depends on.
			t.setmDatetime(new Date(1000000000000L + i * 86400000L));
			taskService.create(t);
			tasks.add(t);
		}
		exec = new TaskExec();
		exec.setTask(tasks.get(0));
		exec.setmDatetime(new Date());
		taskExecService.create(exec);
	}

	@AfterAll
	static void deleteTasks() {
		taskExecService.delete(Collections.singletonList(exec.getId()));
		List<String> ids = new ArrayList<String>();
		for (Task t : tasks) {
			ids.add(t.getId());
		}
		taskService.delete(ids);
	}

	/**
	 * Returns a new filter on each call, because the add methods chain on the same filter and one
	 * test's conditions must not reach another.
	 */
	private static CommonFilter ofType() {
		return new CommonFilter().addExact("taskType", TYPE);
	}

	@Test
	void exactValueMatchesWhateverNumberClassItIsGiven() {
		// isEnabled is a Short column, given here as an int
		List<Task> found = taskService.list(ofType().addExact("taskNo", 9002).addExact("isEnabled", 1), null);
		// Only task 9002 carries all three values.
		assertEquals(1, found.size());
		assertEquals(tasks.get(1).getId(), found.get(0).getId());
	}

	@Test
	void withinMatchesAnyListedValue() {
		assertEquals(2, taskService.list(ofType().addWithin("taskNo", Arrays.asList(9001, 9003)), null).size());
		// An empty value list matches no row rather than every row.
		assertEquals(0, taskService.count(ofType().addWithin("taskNo", new ArrayList<Object>())));
	}

	@Test
	void rangeIncludesBothBoundsAndANullBoundIsOpen() {
		Date second = tasks.get(1).getmDatetime();
		Date third = tasks.get(2).getmDatetime();
		// From second to third inclusive counts both. A null lower bound up to second counts the
		// first and the second.
		assertEquals(2, taskService.count(ofType().addRange("mDatetime", FilterFieldInfoDto.TYPE_DATE, second, third)));
		assertEquals(2, taskService.count(ofType().addRange("mDatetime", FilterFieldInfoDto.TYPE_DATE, null, second)));
	}

	@Test
	void nullValueMeansIsNull() {
		CommonFilter filter = ofType();
		// A null value with exact matching selects the rows whose taskComponent is null: the first
		// and third tasks.
		filter.getFilterFieldList().add(FilterFieldInfoDto.buildValueField("taskComponent", FilterFieldInfoDto.TYPE_STRING, null, FilterFieldInfoDto.MATCH_EXACT));
		assertEquals(2, taskService.count(filter));
	}

	@Test
	void ordersAndPagesThePropertyPaths() {
		// Here true sorts taskNo descending (9003, 9002, 9001), so page 2 of size 1 holds 9002.
		List<OrderByDto> orders = Collections.singletonList(new OrderByDto("taskNo", true));
		// query runs inside a transaction taken from the context's transaction manager.
		List<Task> page = new TransactionTemplate(TaskTestContext.bean(PlatformTransactionManager.class))
				.execute(s -> taskService.<Task>query("e", ofType(), orders, new PageCtrlDto(2, 1)));
		assertEquals(1, page.size());
		assertEquals(Integer.valueOf(9002), page.get(0).getTaskNo());
		assertEquals(Integer.valueOf(9003), taskService.list(ofType(), orders).get(0).getTaskNo());
	}

	@Test
	void pathsGoThroughRelationsAndCollections() {
		assertEquals(1, taskExecService.count(new CommonFilter().addExact("task.id", tasks.get(0).getId())));
		assertTrue(taskService.exist(ofType().addExact("id", tasks.get(0).getId())));

		ScaleService scaleService = TaskTestContext.bean(ScaleService.class);
		DeptService deptService = TaskTestContext.bean(DeptService.class);
		// Creates a dept and a scale that holds it in its depts collection, both numbered 9001.
		// The finally block deletes the scale before the dept it holds.
		Dept dept = new Dept();
		dept.setDeptNo(9001);
		deptService.create(dept);
		Scale scale = new Scale();
		scale.setScaleNo(9001);
		scale.getDepts().add(dept);
		scaleService.create(scale);
		try {
			assertEquals(1, scaleService.count(new CommonFilter().addWithin("depts.id", Arrays.asList(dept.getId()))));
			// The id condition limits the count to this scale, so an unknown dept id gives zero.
			assertEquals(0, scaleService.count(new CommonFilter().addExact("id", scale.getId()).addWithin("depts.id",
					Arrays.asList("no such dept"))));
		} finally {
			scaleService.delete(Collections.singletonList(scale.getId()));
			deptService.delete(Collections.singletonList(dept.getId()));
		}
	}
}
