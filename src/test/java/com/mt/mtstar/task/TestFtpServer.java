package com.mt.mtstar.task;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;

/**
 * An embedded FTP server (Apache FtpServer) on a free port of localhost, serving a folder to user "mtstar"
 * (password "mtstar").
 */
public class TestFtpServer {

	public final static String USER = "mtstar";

	public final static String PASSWORD = "mtstar";

	private final FtpServer server;

	private final int port;

	public TestFtpServer(File root) throws FtpException {
		((ch.qos.logback.classic.Logger) LoggerFactory.getLogger("org.apache.ftpserver")).setLevel(Level.WARN);
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(0);
		serverFactory.addListener("default", listenerFactory.createListener());
		serverFactory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(root.getAbsolutePath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		server = serverFactory.createServer();
		server.start();
		// Port 0 becomes a real port only once the server has started, so this read must come
		// after start.
		port = serverFactory.getListener("default").getPort();
	}

	public int getPort() {
		return port;
	}

	/** the connections open now */
	public int getConnectionCount() {
		// The cast relies on createServer returning the default implementation, whose context
		// carries the statistics.
		return ((DefaultFtpServer) server).getServerContext().getFtpStatistics().getCurrentConnectionNumber();
	}

	public void stop() {
		server.stop();
	}
}
