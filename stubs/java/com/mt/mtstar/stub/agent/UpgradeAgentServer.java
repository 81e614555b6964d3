package com.mt.mtstar.stub.agent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.IOUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.common.util.CompareUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the MT Star upgrade agent (an HTTP service of the maker, not part of this project):
 *
 * <pre>
 *   UpgradeAgentServer PORT RELEASE_DIR STORE_DIR
 * </pre>
 * <ul>
 * <li>POST /mtstar-agent/upgrade/&lt;orgCode&gt;/latest-version.json (form fields fromVersion, machineId, ...): answers
 * {"status":1,"dataMap":{"returnVal":"&lt;release JSON&gt;"}} with the newest release description held in RELEASE_DIR and
 * needUpgrade = whether it is newer than fromVersion. A release description is a file *.json in RELEASE_DIR:
 * {"newVersion":"1.00.0014","releaseDate":"yyyy-MM-dd HH:mm:ss","whatsNew":"...","ftpList":[{"host":"localhost",
 * "port":21,"folderPath":"/releases","fileName":"MTStar_1.00.0014.zip","loginName":"...","loginPwd":"..."}]}.</li>
 * <li>POST /mtstar-agent/evaluation/upload.json (form fields machineId, evaluations): stores the fields as JSON in
 * STORE_DIR/evaluation-&lt;n&gt;.json and answers {"status":1}.</li>
 * </ul>
 * The task server reaches it through an enabled UpgradeAgent row whose agentUrl is "localhost:PORT".
 */
public class UpgradeAgentServer {

	private final static String UPGRADE = "/mtstar-agent/upgrade/";
	private final static String LATEST = "/latest-version.json";
	private final static String UPLOAD = "/mtstar-agent/evaluation/upload.json";

	private final ObjectMapper mapper = new ObjectMapper();
	private final AtomicInteger uploads = new AtomicInteger();
	private final File releaseDir;
	private final File storeDir;
	private final HttpServer server;

	public static void main(String[] args) throws IOException {
		UpgradeAgentServer agent = new UpgradeAgentServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
		System.out.println("upgrade agent on port " + agent.getPort());
	}

	/** Starts the agent (port 0 = any free port). */
	public UpgradeAgentServer(int port, File releaseDir, File storeDir) throws IOException {
		this.releaseDir = releaseDir;
		this.storeDir = storeDir;
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/mtstar-agent/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> form = readForm(exchange.getRequestBody());
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			Map<String, Object> dataMap = new LinkedHashMap<String, Object>();
			answer.put("status", 1);
			answer.put("dataMap", dataMap);
			if (path.startsWith(UPGRADE) && path.endsWith(LATEST)) {
				dataMap.put("returnVal", mapper.writeValueAsString(latest(form.get("fromVersion"))));
			} else if (path.equals(UPLOAD)) {
				storeDir.mkdirs();
				mapper.writeValue(new File(storeDir, "evaluation-" + System.currentTimeMillis() + "-" + uploads.incrementAndGet() + ".json"), form);
			} else {
				reply(exchange, 404, "{\"status\":0}");
				return;
			}
			reply(exchange, 200, mapper.writeValueAsString(answer));
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "{\"status\":0}");
		}
	}

	/** The newest release description, with needUpgrade set against fromVersion. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> latest(String fromVersion) throws IOException {
		Map<String, Object> newest = null;
		File[] files = releaseDir.listFiles((dir, name) -> name.endsWith(".json"));
		for (File file : files == null ? new File[0] : files) {
			Map<String, Object> release = mapper.readValue(file, LinkedHashMap.class);
			if (newest == null || CompareUtils.isVersionNewer((String) release.get("newVersion"), (String) newest.get("newVersion"))) {
				newest = release;
			}
		}
		if (newest == null) {
			newest = new LinkedHashMap<String, Object>();
			newest.put("newVersion", fromVersion);
		}
		newest.put("needUpgrade", CompareUtils.isVersionNewer((String) newest.get("newVersion"), fromVersion));
		return newest;
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : IOUtils.toString(in, StandardCharsets.ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, int code, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
