package com.mt.mtstar.task;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.task.scheduler.TaskScheduler;

/**
 * The server's four contexts, as Bootstrap loads them, on the PostgreSQL database mtstar and an embedded ActiveMQ
 * broker; shared by the task tests (started once, closed at exit). The server derives its paths from user.dir, some of
 * them when its classes load: user.dir is set to HOME/taskserver/bin of a temporary install home before the contexts
 * load and stays so.
 */
public final class TaskTestContext {

	public final static File HOME;

	private static ClassPathXmlApplicationContext context;

	static {
		try {
			HOME = Files.createTempDirectory("mtstar-home").toFile();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// The bin folder exists before user.dir points at it.
		new File(HOME, "taskserver/bin").mkdirs();
	}

	private TaskTestContext() {
	}

	public static synchronized ClassPathXmlApplicationContext get() {
		if (context == null) {
			System.setProperty("user.dir", new File(HOME, "taskserver/bin").getAbsolutePath());
			// A jms.url already set as a property wins over the embedded broker.
			if (System.getProperty("jms.url") == null) {
				// The vm broker keeps no data and exposes no JMX, so messages are gone at exit.
				System.setProperty("jms.url", "vm://task?broker.persistent=false&broker.useJmx=false");
			}
			context = new ClassPathXmlApplicationContext("classpath:appContext-database.xml", "classpath:appContext-service.xml",
					"classpath:appContext-config.xml", "classpath:appContext-task.xml");
			// Closed at JVM exit, not per class, because every task test class shares this
			// context.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				context.close();
				FileUtils.deleteQuietly(HOME);
			}));
		}
		return context;
	}

	public static <T> T bean(Class<T> type) {
		return get().getBean(type);
	}

	public static <T> T bean(String name, Class<T> type) {
		return get().getBean(name, type);
	}

	public static JdbcTemplate jdbc() {
		// A new template per call, over the context's own data source.
		return new JdbcTemplate(bean("dataSource", DataSource.class));
	}

	/** Gives the server's scheduler an action (2 stop, 3 run now) on a system task, whose id is its task type. */
	public static void schedule(String systemTaskId, int action) {
		TaskHeader header = new TaskHeader();
		header.setId(systemTaskId);
		header.setTaskType(systemTaskId);
		header.setAction(action);
		bean("taskScheduler", TaskScheduler.class).schedule(header);
	}

	/** Waits up to the timeout for the condition. */
	public static boolean await(long timeoutMillis, java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			// The condition is tested before the clock, so it runs at least once even with a zero
			// timeout.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// Polls every 200 ms.
			Thread.sleep(200L);
		}
		return true;
	}
}
