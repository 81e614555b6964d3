/*
 * Posts every stored evaluation, serialized as JSON together with this machine's id, to enabled
 * upgrade agents, then prunes evaluations after a successful reply. Agents are tried in list
 * order. A post that throws moves on to the next agent, and the first post without an exception
 * ends the loop. If no agent replies, nothing is deleted. On a reply with status 1, the method
 * removes each evaluation for which CompareUtils.isVersionNewer(currentVersion, its software
 * version) holds.
 */
package com.mt.mtstar.task.upgrade;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.util.CompareUtils;
import com.mt.mtstar.common.util.MachineIdUtils;
import com.mt.mtstar.domain.entity.Evaluation;
import com.mt.mtstar.domain.entity.UpgradeAgent;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.view.JsonResultBean;
import com.mt.mtstar.service.upgrade.EvaluationService;
import com.mt.mtstar.service.upgrade.UpgradeAgentService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Component
public class EvaluationUploader {
	private static final Logger logger = LoggerFactory
			.getLogger(EvaluationUploader.class);

	@Resource
	private EvaluationService evaluationService;
	@Resource
	private UpgradeAgentService upgradeAgentService;

	public void uploadEvaluation(String currentVersion) {
		String machineId = MachineIdUtils.getId(null);

		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("machineId", machineId);

		List<Evaluation> evaluations = evaluationService.list(null, null);
		try {
			map.add("evaluations", new ObjectMapper()
					.writeValueAsString(evaluations));
		} catch (JsonProcessingException e) {
			// When serialization fails, the form is still posted, carrying only machineId.
			logger.error("Exception while serializing evaluations: ", e);
		}

		RestTemplate template = new RestTemplate(
				new HttpComponentsClientHttpRequestFactory());
		JsonResultBean jsonResult = null;

		CommonFilter dataFilter = new CommonFilter();
		dataFilter.addExact("isEnabled", OnOffEnum.ON.value());
		List<UpgradeAgent> upgradeAgentList = upgradeAgentService.list(
				dataFilter, null);
		for (UpgradeAgent agent : upgradeAgentList) {
			String url = agent.getAgentUrl();
			url = new StringBuilder("http://").append(url).append("/mtstar-agent/evaluation/upload.json").toString();
			try {
				jsonResult = template.postForObject(url, map, JsonResultBean.class);
			} catch (Exception e) {
				logger.error("Exception while uploading evaluation: ", e);
				continue;
			}
			// This is reached only after a post returns normally, so later agents are not
			// contacted.
			break;
		}
		// jsonResult is null when the agent list was empty, every post failed, or the successful
		// post returned no body.
		if (jsonResult == null) {
			return;
		}

		// Any other status keeps all evaluations for a later upload.
		if (jsonResult.getStatus() == 1) {
			List<String> deleteIds = new ArrayList<String>();
			for (Evaluation evaluation : evaluations) {
				if (CompareUtils.isVersionNewer(currentVersion, evaluation.getSoftwareVersion())) {
					deleteIds.add(evaluation.getId());
				}
			}
			if (!deleteIds.isEmpty()) {
				evaluationService.delete(deleteIds);
			}
		}
	}

}
