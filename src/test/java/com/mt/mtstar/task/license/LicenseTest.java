/*
 * Checks that licence handling refuses keys and leaves features disabled. Setup creates two test
 * features that are enabled overall but have their legacy and new flags off, and teardown deletes
 * them. One test sends two registration requests as JSON text over JMS and reads each reply from a
 * topic. It then checks the feature flags, the t_lic_info row and that no licence files appeared
 * under the home folder. The other test turns the legacy flags on, switches _ORG_CODE to 49,
 * reloads the configuration, runs the start check and expects the legacy flags back at 0.
 */
package com.mt.mtstar.task.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.domain.entity.LicFeature;
import com.mt.mtstar.domain.jms.LicenseBean;
import com.mt.mtstar.service.license.LicFeatureService;
import com.mt.mtstar.service.system.SystemConfigService;
import com.mt.mtstar.task.TaskTestContext;

/**
 * The licence jobs: no key is accepted, so a registration (new or legacy key, over JMS) is refused and enables
 * nothing, and the start check of an OHAUS server leaves the features disabled.
 */
class LicenseTest {

	/**
	 * features() and the legacy update hard-code these same two ids, so a change here must be made
	 * there too.
	 */
	private final static List<String> FEATURES = Arrays.asList("TEST_FEATURE_1", "TEST_FEATURE_2");

	private LicFeatureService licFeatureService;

	@BeforeEach
	void createFeatures() {
		licFeatureService = TaskTestContext.bean(LicFeatureService.class);
		for (String id : FEATURES) {
			LicFeature feature = new LicFeature();
			feature.setId(id);
			feature.setFeatureName(id);
			// The feature order is the feature's position in the list, 0 or 1.
			feature.setFeatureOrder(FEATURES.indexOf(id));
			feature.setIsEnabled(OnOffEnum.ON.value());
			feature.setIsEnabledLegacy(OnOffEnum.OFF.value());
			feature.setIsEnabledNew(OnOffEnum.OFF.value());
			licFeatureService.create(feature);
		}
	}

	@AfterEach
	void deleteFeatures() {
		licFeatureService.delete(FEATURES);
	}

	private List<Map<String, Object>> features() {
		return TaskTestContext.jdbc().queryForList(
				"select is_enabled_legacy, is_enabled_new from t_lic_feature where id in ('TEST_FEATURE_1', 'TEST_FEATURE_2')");
	}

	/**
	 * The consumer on the reply topic is created before the request is sent, because a non-durable
	 * topic subscriber misses messages published before it exists. The call waits up to 20 seconds
	 * for a reply, and a missing reply fails assertNotNull. Closing the connection at the end of
	 * the try also closes its session.
	 */
	private LicenseBean register(String json) throws Exception {
		ConnectionFactory factory = TaskTestContext.bean("amqConnectionFactory", ConnectionFactory.class);
		try (Connection connection = factory.createConnection()) {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = session.createConsumer(session.createTopic("mtstar.web.LicenseRegisteredResult"));
			session.createProducer(session.createQueue("mtstar.task.LicenseRegister")).send(session.createTextMessage(json));
			ObjectMessage result = (ObjectMessage) consumer.receive(20000L);
			assertNotNull(result);
			return (LicenseBean) result.getObject();
		}
	}

	@Test
	void registrationIsRefusedAndEnablesNothing() throws Exception {
		// ucid and pid are captured beforehand, so the comparison at the end shows the refused
		// requests left them unchanged.
		Map<String, Object> licInfo = TaskTestContext.jdbc().queryForMap("select ucid, pid from t_lic_info where id = 'localhost'");

		// This request uses the new-licence form, with a feature id, key and ucid.
		LicenseBean result = register("{\"isNewLicense\":true,\"featureId\":\"TEST_FEATURE_1\","
				+ "\"featureKey\":\"A1B2C-3D4E5-F6G7H-8I9J0\",\"ucid\":\"UC-0001\"}");
		assertFalse(result.getResult());
		assertTrue(result.getEnabledFeatureIds().isEmpty());

		// This request uses the legacy form, which carries only an lid.
		result = register("{\"isNewLicense\":false,\"lid\":\"1234-5678-9012-3456\"}");
		assertFalse(result.getResult());
		assertTrue(result.getEnabledFeatureIds().isEmpty());

		for (Map<String, Object> feature : features()) {
			assertEquals(0, ((Number) feature.get("is_enabled_legacy")).intValue());
			assertEquals(0, ((Number) feature.get("is_enabled_new")).intValue());
		}
		assertEquals(licInfo, TaskTestContext.jdbc().queryForMap("select ucid, pid from t_lic_info where id = 'localhost'"));
		assertFalse(new File(TaskTestContext.HOME, "conf/license.dat").exists());
		assertFalse(new File(TaskTestContext.HOME, "conf/SM.LID").exists());
	}

	@Test
	void startCheckOfOhausLeavesFeaturesDisabled() {
		// features left enabled by an earlier licence
		TaskTestContext.jdbc().update("update t_lic_feature set is_enabled_legacy = 1 where id in ('TEST_FEATURE_1', 'TEST_FEATURE_2')");
		SystemConfigService systemConfigService = TaskTestContext.bean(SystemConfigService.class);
		String orgCode = TaskTestContext.jdbc().queryForObject("select config_value from t_system_config where id = '_ORG_CODE'",
				String.class);
		// The original value is restored in finally and the configuration reloaded, so later tests
		// see it even if the check throws.
		TaskTestContext.jdbc().update("update t_system_config set config_value = '49' where id = '_ORG_CODE'");
		try {
			// Reloading here makes the service read the changed row before the check runs.
			systemConfigService.loadConfig();
			TaskTestContext.bean(LicenseChecker.class).checkLicense();
		} finally {
			TaskTestContext.jdbc().update("update t_system_config set config_value = ? where id = '_ORG_CODE'", orgCode);
			systemConfigService.loadConfig();
		}
		for (Map<String, Object> feature : features()) {
			assertEquals(0, ((Number) feature.get("is_enabled_legacy")).intValue());
		}
	}
}
