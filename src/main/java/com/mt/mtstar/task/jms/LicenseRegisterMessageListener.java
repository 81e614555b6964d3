/*
 * Registers licenses sent as JSON text messages, by a new or a legacy scheme depending on a flag
 * in the bean, and sends the updated bean back over JMS. The new path checks one feature key
 * against refreshed machine info, merges it into a Base64-encoded JSON map in conf/license.dat and
 * marks that feature enabled. The legacy path reads the earlier record from conf/SM.LID, checks
 * the supplied id against the enabled features, and writes a new record to the same file. It then
 * flags the validated features and stores the new pid. Both files sit under the directory two
 * levels above user.dir.
 */
package com.mt.mtstar.task.jms;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.entity.LicFeature;
import com.mt.mtstar.domain.entity.LicInfo;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.jms.LicenseBean;
import com.mt.mtstar.service.license.LegacyLicenseValidator;
import com.mt.mtstar.service.license.LicFeatureService;
import com.mt.mtstar.service.license.LicInfoService;
import com.mt.mtstar.service.license.NewLicenseValidator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class LicenseRegisterMessageListener implements MessageListener {
	private static final Logger logger = LoggerFactory.getLogger(LicenseRegisterMessageListener.class);
	@Resource
	private JmsSender jmsSender;
	@Resource
	private LicInfoService licInfoService;
	@Resource
	private LicFeatureService licFeatureService;
	@Override
	public void onMessage(Message msg) {
		try {
			if (msg instanceof TextMessage) {
				TextMessage tm = (TextMessage) msg;
				ObjectMapper jsonMapper = new ObjectMapper();
				jsonMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
				jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				LicenseBean bean = jsonMapper.readValue(tm.getText(), LicenseBean.class);
				if (bean.getIsNewLicense())
					bean = registerNew(bean);
				else
					bean = registerLegacy(bean);
				// The bean is sent whether registration succeeded or failed; its result flag tells
				// the receiver which.
				jmsSender.sendLicenseRegisteredResult(bean);
			}
		}
		catch(Exception e) {
			logger.error("Exception while registering license.", e);
		}
	}
	
	public LicenseBean registerNew(LicenseBean bean) {
		// A null from refresh is treated as failure to get the machine id and ends registration
		// before any key is checked.
		LicInfo licInfo = licInfoService.refresh();
		if (licInfo==null) {
			logger.error("Failed to refresh machine id.");
			bean.setResult(false);
			return bean;
		}
		
		// Only the single feature id and key from the message are checked and saved, wrapped in
		// the map form that the validator and saveNewLicense take.
		Map<String, String> keys = new HashMap<String, String>();
		keys.put(bean.getFeatureId(), bean.getFeatureKey());
		
		// The ucid is set before validation so the validator sees it, but it is saved to the
		// database later and only if it is non-empty.
		licInfo.setUcid(bean.getUcid());
		List<LicFeature> featureList = NewLicenseValidator.validate(keys, licInfo);
		// An empty list means the key failed validation, and then neither the license file nor the
		// database is touched.
		if (featureList.isEmpty()) {
			bean.setResult(false);
			return bean;
		}
		
		// Database flags change only after the file write succeeds, so a failed write leaves
		// isEnabledNew as it was.
		if (saveNewLicense(keys)) {
			List<UpdateFieldInfoDto> updateFields = new ArrayList<UpdateFieldInfoDto>();
			updateFields.add(new UpdateFieldInfoDto("isEnabledNew", OnOffEnum.ON.value(), 0));
			List<String> ids = new ArrayList<String>();
			ids.add(bean.getFeatureId());
			licFeatureService.update(updateFields, ids);
			if (!StringUtils.isEmpty(bean.getUcid()))
				licInfoService.update(licInfo);
			bean.setResult(true);
			// Only the newly registered feature id is reported. The legacy path instead reports
			// every feature that has the legacy flag on.
			bean.getEnabledFeatureIds().add(bean.getFeatureId());
		}
		else
			bean.setResult(false);
		
		return bean;
	}
	
	/**
	 * Synchronized on the listener instance so that concurrent registrations cannot interleave the
	 * read-merge-write of license.dat.
	 */
	@SuppressWarnings("unchecked")
	private synchronized boolean saveNewLicense(Map<String, String> keys) {
		LineIterator it = null;
		try {
			ObjectMapper jsonMapper = new ObjectMapper();
			Map<String, String> oldKeys = null;
			String json = null;
			String encoded = null;
			// A working directory /opt/app/bin/run gives root /opt/app and file
			// /opt/app/conf/license.dat. If there are fewer than two parents, the null parent
			// causes a NullPointerException, which is caught and makes the method return false.
			File jstarHome = new File(System.getProperty("user.dir")).getParentFile().getParentFile();
			String licPath = new StringBuilder(jstarHome.getAbsolutePath()).append(File.separator).append("conf").append(File.separator).append("license.dat").toString();
			File licFile = new File(licPath);
			if (licFile.exists()) {
				it = FileUtils.lineIterator(licFile, "UTF-8");
				String line = null;
				// Only the first line is read; it holds the Base64 form of a JSON object that maps
				// feature ids to keys.
				if (it.hasNext()) 
					line = it.nextLine();
				if (!StringUtils.isEmpty(line) && Base64.isBase64(line)) {
					String content = new String(Base64.decodeBase64(line), "UTF-8");
					TypeFactory typeFactory = jsonMapper.getTypeFactory();
					oldKeys = jsonMapper.readValue(content, typeFactory.constructMapType(HashMap.class, String.class, String.class));
					// putAll replaces the stored key for the same feature id and keeps the keys of
					// other features, so {"A":"1"} plus {"A":"2","B":"3"} gives {"A":"2","B":"3"}.
					oldKeys.putAll(keys);
				}
				else {
					// An empty or non-Base64 first line is dropped, and the file is rewritten with
					// only the new key.
					oldKeys = keys;
				}
			}
			else {
				oldKeys = keys;
			}
			json = jsonMapper.writeValueAsString(oldKeys);
			encoded = Base64.encodeBase64String(json.getBytes("UTF-8"));
			// Overwrites the whole file with a single Base64 string of the merged map.
			FileUtils.writeStringToFile(licFile, encoded, "UTF-8");
		} catch (Exception e) {
			logger.error("Exception while saving the license.dat file.", e);
			return false;
		} finally {
			// Closing in finally releases the file handle even when decoding or writing fails.
			if (it != null) {
				it.close();
			}
		}
		
		return true;
	}
	
	public LicenseBean registerLegacy(LicenseBean bean) {
		// Null when SM.LID is missing, empty, not Base64 or unreadable; the validator receives it
		// as it is.
		String[] oldLid = getRegisteredPid();
		CommonFilter commonFilter = new CommonFilter();
		// Only features whose isEnabled is on, ordered by featureOrder, are offered to the
		// validator.
		commonFilter.addExact("isEnabled", OnOffEnum.ON.value());
		List<OrderByDto> orders = new ArrayList<OrderByDto>();
		orders.add(new OrderByDto("featureOrder"));
		List<LicFeature> licFeatures = licFeatureService.list(commonFilter, orders);
		// The license info row keyed "localhost" must exist, or registration fails before
		// validation.
		LicInfo licInfo = licInfoService.find("localhost");
		if (licInfo==null) {
			bean.setResult(false);
			return bean;
		}
		// The validator fills these builders as outputs: the new pid, and a new license value that
		// must parse as a decimal int when it is saved.
		final StringBuilder pidBuilder = new StringBuilder();
		final StringBuilder newLicenseBuilder = new StringBuilder();
		List<LicFeature> featureList = LegacyLicenseValidator.validate_tempFunction(bean.getLid(), oldLid, licFeatures, pidBuilder, newLicenseBuilder);
		if (featureList.isEmpty()) {
			bean.setResult(false);
			return bean;
		}
		
		String newPid = pidBuilder.toString();
		// The SM.LID write must succeed before any database change is made.
		if (saveLegacyLicense_tempFunction(newLicenseBuilder.toString(), newPid)) {
			Set<String> ids = new HashSet<String>();
			for (LicFeature licFeature : featureList)
				ids.add(licFeature.getId());
			// Turns the legacy flag on only for validated features and then saves the whole list;
			// features that were not validated keep their current flag.
			for (LicFeature licFeature : licFeatures) {
				if (ids.contains(licFeature.getId()))
					licFeature.setIsEnabledLegacy(OnOffEnum.ON.value());
			}
			licFeatureService.update(licFeatures);
			List<UpdateFieldInfoDto> infoFields = new ArrayList<UpdateFieldInfoDto>();
			infoFields.add(new UpdateFieldInfoDto("pid", newPid, 4));
			List<String> pids = new ArrayList<String>();
			pids.add("localhost");
			licInfoService.update(infoFields, pids);
			bean.setResult(true);
			bean.setPid(newPid);
			// The ids set is cleared and refilled from a new query, so the reply lists every
			// feature with the legacy flag on, including ones enabled by earlier registrations.
			ids.clear();
			commonFilter = new CommonFilter();
			commonFilter.addExact("isEnabledLegacy", OnOffEnum.ON.value());
			licFeatures = licFeatureService.list(commonFilter, null);
			for (LicFeature licFeature : licFeatures)
				ids.add(licFeature.getId());
			bean.getEnabledFeatureIds().addAll(ids);
		}
		else {
			bean.setResult(false);
			return bean;
		}
		
		return bean;
	}
	
	/**
	 * Returns the decoded SM.LID record split on colons, or null if the file is missing, its first
	 * line is empty or not Base64, or reading fails. A record "101:P" gives ["101","P"], and a pid
	 * that contains colons gives more elements.
	 */
	private String[] getRegisteredPid() {
		LineIterator it = null;
		
		try {
			File jstarHome = new File(System.getProperty("user.dir")).getParentFile().getParentFile();
			String licPath = new StringBuilder(jstarHome.getAbsolutePath()).append(File.separator).append("conf").append(File.separator).append("SM.LID").toString();
			File licFile = new File(licPath);
			if (!licFile.exists())
				return null;
			it = FileUtils.lineIterator(licFile, "UTF-8");
			String line = null;
			if (it.hasNext())
				line = it.nextLine();
			if (StringUtils.isEmpty(line) || !Base64.isBase64(line))
				return null;
			String lid = new String(Base64.decodeBase64(line), "UTF-8");
			String[] lidArr = lid.split(":");
			
			return lidArr;
		} catch(Exception e) {
			logger.error("Exception while checking legacy version license.", e);
			return null;
		} finally {
			if (it != null)
				it.close();
		}
	}
	
	/**
	 * Overwrites SM.LID with the Base64 of the given string exactly as passed, with no conversion.
	 */
	private synchronized boolean saveLegacyLicense(String lid) {
		try {
			File jstarHome = new File(System.getProperty("user.dir")).getParentFile().getParentFile();
			String licPath = new StringBuilder(jstarHome.getAbsolutePath()).append(File.separator).append("conf").append(File.separator).append("SM.LID").toString();
			File licFile = new File(licPath);
			
			String encoded = Base64.encodeBase64String(lid.getBytes("UTF-8"));
			FileUtils.writeStringToFile(licFile, encoded, "UTF-8");
		} catch(Exception e) {
			logger.error("Exception while saving the SM.LID file.", e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Writes SM.LID as the Base64 of the license value in binary text, a colon and the pid; for
	 * example "5" and pid "P" give "101:P". It shares the instance lock with the other save
	 * methods.
	 */
	private synchronized boolean saveLegacyLicense_tempFunction(String newLicenseStr, String pid) {
		try {
			// A non-numeric or out-of-range value throws NumberFormatException, which is caught
			// below, so the method returns false and nothing is written.
			Integer newLicense = Integer.parseInt(newLicenseStr);
			// Negative values come out as 32-bit two's complement; for example -1 gives thirty-two
			// ones.
			String newLicensestr = Integer.toBinaryString(newLicense);
			newLicensestr = new StringBuilder(newLicensestr).append(":").append(pid).toString();
			
			File jstarHome = new File(System.getProperty("user.dir")).getParentFile().getParentFile();
			String licPath = new StringBuilder(jstarHome.getAbsolutePath()).append(File.separator).append("conf").append(File.separator).append("SM.LID").toString();
			File licFile = new File(licPath);
			
			String encoded = Base64.encodeBase64String(newLicensestr.getBytes("UTF-8"));
			FileUtils.writeStringToFile(licFile, encoded, "UTF-8");
		} catch(Exception e) {
			logger.error("Exception while saving the SM.LID file.", e);
			return false;
		}
		
		return true;
	}
}
