package com.mt.mtstar.task.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.mt.mtstar.task.WebPeer;

/**
 * A DatabaseTestConnection message gets a DatabaseTestResult: true for the PostgreSQL database mtstar, false for a
 * port that does not answer. (The local PostgreSQL trusts every connection from 127.0.0.1, so a wrong
 * password is not refused here.)
 */
class DatabaseTestConnectionTest {

	/**
	 * Both calls use the same user and password, so only the url decides the answer.
	 */
	private static String connection(String url) {
		return "{\"databaseType\":\"POSTGRESQL\",\"url\":\"" + url + "\",\"userName\":\"mtstar\",\"password\":\"mtstar\"}";
	}

	@Test
	void answersWhetherTheDatabaseConnects() throws Exception {
		try (WebPeer web = new WebPeer("DatabaseTestResult")) {
			web.send("DatabaseTestConnection", connection("jdbc:postgresql://localhost:5432/mtstar"));
			assertEquals(Boolean.TRUE, web.receive(20000L));
			// Nothing listens on port 1, so the connection is refused and the answer is false.
			web.send("DatabaseTestConnection", connection("jdbc:postgresql://localhost:1/mtstar"));
			assertEquals(Boolean.FALSE, web.receive(20000L));
		}
	}
}
