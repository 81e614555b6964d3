package com.mt.mtstar.service;

import javax.sql.DataSource;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The database and service contexts on the PostgreSQL database mtstar, shared by the service tests (started once,
 * closed at exit).
 */
public final class ServiceTestContext {

	private static ClassPathXmlApplicationContext context;

	private ServiceTestContext() {
	}

	public static synchronized ClassPathXmlApplicationContext get() {
		if (context == null) {
			context = new ClassPathXmlApplicationContext("classpath:appContext-database.xml",
					"classpath:appContext-service.xml");
			context.registerShutdownHook();
		}
		return context;
	}

	public static <T> T bean(Class<T> type) {
		return get().getBean(type);
	}

	/** A bean of a class that is not scanned, with its resources and transactions. */
	public static <T> T create(Class<T> type) {
		return get().getAutowireCapableBeanFactory().createBean(type);
	}

	public static JdbcTemplate jdbc() {
		return new JdbcTemplate(get().getBean("dataSource", DataSource.class));
	}

	public static TransactionTemplate transaction() {
		return new TransactionTemplate(bean(PlatformTransactionManager.class));
	}
}
