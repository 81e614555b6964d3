/*
 * Asks the upgrade agents what release is offered for a given version and returns it as a
 * ReleaseDownloadBean, or null. getUpgradeInfo packs machine details and the configured language
 * into a form post. It tries each enabled agent in list order and stops at the first request that
 * does not throw. A reply with status 1 has its returnVal entry parsed as JSON. Any other status,
 * no reply, or a parse failure yields null, which CheckUpgradeJob treats as a failed check.
 */
package com.mt.mtstar.task.upgrade;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.util.MachineIdUtils;
import com.mt.mtstar.domain.business.ReleaseDownloadBean;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.SystemConfig;
import com.mt.mtstar.domain.entity.UpgradeAgent;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.view.JsonResultBean;
import com.mt.mtstar.service.system.SystemConfigService;
import com.mt.mtstar.service.upgrade.UpgradeAgentService;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Component
public class UpgradeInfoRequester {
	private static final Logger logger = LoggerFactory
			.getLogger(UpgradeInfoRequester.class);
	
	/**
	 * Used when the _SYS_LANGUAGE config row is missing or its value is empty.
	 */
	private static final String DEFAULT_LANG = "Chinese";

	@Resource
	private UpgradeAgentService upgradeAgentService;
	@Resource
	private SystemConfigService systemConfigService;

	public ReleaseDownloadBean getUpgradeInfo(String localVersion) {
		String machineId = MachineIdUtils.getId(null);

		String osName = System.getProperty("os.name");
		Runtime runtimeInfo = Runtime.getRuntime();
		// maxMemory is the JVM's maximum heap, not physical memory; e.g. 536870912 bytes reports
		// 512.
		long unitMb = 1024 * 1024;
		int memSize = (int) (runtimeInfo.maxMemory() / unitMb);
		String mac = MachineIdUtils.getMacAddress();
		String computerName = MachineIdUtils.getComputerName();

		String lang = DEFAULT_LANG;
		SystemConfig c = systemConfigService.find("_SYS_LANGUAGE");
		if (c != null && !StringUtils.isEmpty(c.getConfigValue())) {
			lang = c.getConfigValue();
		}

		// Form fields sent in each agent request; the same map is reused for every agent tried.
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("fromVersion", localVersion);
		map.add("mac", mac);
		map.add("machineId", machineId);
		map.add("machineName", computerName);
		map.add("memorySize", new StringBuilder().append(memSize).toString());
		map.add("osInfo", osName);
		map.add("lang", lang);

		RestTemplate template = new RestTemplate(
				new HttpComponentsClientHttpRequestFactory());
		JsonResultBean jsonResult = null;

		// Only agents with isEnabled ON are tried. An empty list leaves jsonResult null, so the
		// method returns null.
		CommonFilter dataFilter = new CommonFilter();
		dataFilter.addExact("isEnabled", OnOffEnum.ON.value());
		List<UpgradeAgent> upgradeAgentList = upgradeAgentService.list(
				dataFilter, null);
		String orgCode = SystemConfigSettings.getInstance().getOrgCode();
		for (UpgradeAgent agent : upgradeAgentList) {
			String url = agent.getAgentUrl();
			url = new StringBuilder("http://").append(url)
					.append("/mtstar-agent/upgrade/").append(orgCode)
					.append("/latest-version.json").toString();
			// A thrown request moves on to the next agent. The first call that returns ends the
			// loop, even if its body is null or reports failure.
			try {
				jsonResult = template.postForObject(url, map,
						JsonResultBean.class);
			} catch (Exception e) {
				logger.warn(new StringBuilder(
						"Failed to request the upgrade server ").append(url)
						.append(", ").append(e.getMessage()).toString());
				continue;
			}
			break;
		}
		if (jsonResult == null) {
			return null;
		}

		// Status 1 marks success; only then is dataMap read.
		if (jsonResult.getStatus() == 1) {
			try {
				ObjectMapper jsonMapper = new ObjectMapper();
				// Case-insensitive matching and ignoring unknown fields let replies with
				// differently cased names or extra fields still map onto the bean.
				jsonMapper.configure(
						MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
				jsonMapper.configure(
						DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);

				// A missing returnVal throws a NullPointerException here, which the catch below
				// turns into a null result.
				String result = jsonResult.getDataMap().get("returnVal")
						.toString();
				logger.info("Succeed in checking server latest version.");
				return jsonMapper.readValue(result, ReleaseDownloadBean.class);
			} catch (Exception e) {
				logger.error("Exception while parsing result", e);
				return null;
			}
		} else {
			return null;
		}
	}

}
