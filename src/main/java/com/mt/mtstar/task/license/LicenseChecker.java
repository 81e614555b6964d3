/*
 * Sets the legacy enabled flag of each enabled license feature from the SM.LID file. checkLicense
 * loads the enabled features ordered by featureOrder and asks checkLegacyLicense which ids the
 * file registers. It marks those ON and the rest OFF, then writes the list back.
 * checkLegacyLicense first stores a freshly generated PID in the localhost LicInfo record, then
 * Base64-decodes the file's first line, validates it against the features and stores the PID the
 * validator fills in. A missing record, empty PID, absent file or exception yields an empty map,
 * which turns every feature OFF.
 */
package com.mt.mtstar.task.license;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.LicFeature;
import com.mt.mtstar.domain.entity.LicInfo;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.service.license.LegacyLicenseValidator;
import com.mt.mtstar.service.license.LicFeatureService;
import com.mt.mtstar.service.license.LicInfoService;
import com.mt.mtstar.service.license.NewLicenseValidator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Checks the license and updates the legacy enabled flags of features.
 * 
 *
 */
@Component
public class LicenseChecker {
	
	// SLF4J Logger instance
	private static final Logger logger = LoggerFactory.getLogger(LicenseChecker.class);
	@Resource
	private LicInfoService licInfoService;
	@Resource
	private LicFeatureService licFeatureService;
	
	
	/**
	 * Checks license and sets 'isEnabledLegacy' of every enabled feature.
	 */
	public void checkLicense() {
		
		// Only enabled features are checked, ordered by 'featureOrder'.
		CommonFilter commonFilter = new CommonFilter();
		commonFilter.addExact("isEnabled", OnOffEnum.ON.value());
		
		List<OrderByDto> orders = new ArrayList<OrderByDto>();
		orders.add(new OrderByDto("featureOrder"));
		
		List<LicFeature> orderedLicFeatures = this.licFeatureService.list(commonFilter, orders);
		// The map serves as a set of ids, with each id as both key and value; it is never null, so
		// the loop can test it directly.
		Map<String, String> registeredLegacy = this.checkLegacyLicense(orderedLicFeatures);
		
		for(LicFeature f : orderedLicFeatures) {
			// If the feature is registered in 'SM.LID', we set it as 'Y'.
			if(registeredLegacy.containsKey(f.getId())) {
				f.setIsEnabledLegacy(OnOffEnum.ON.value());
			} else {
				f.setIsEnabledLegacy(OnOffEnum.OFF.value());
			}
		}
		
		// All loaded features are saved, not only those whose flag changed.
		this.licFeatureService.update(orderedLicFeatures);
	}
	
	@SuppressWarnings("unused")
	private Map<String, String> checkNewLicense() {
		HashMap<String, String> registered = new HashMap<String, String>();
	
		LicInfo licInfo = this.licInfoService.refresh();
		if(licInfo == null) {
			logger.error("Failed to refresh machine id.");
			return registered;
		}
		
		LineIterator it = null;
		try {
			ObjectMapper jsonMapper = new ObjectMapper();
			
			String jstarHome =  new File(System.getProperty("user.dir")).getParentFile().getParentFile().getAbsolutePath();
			String licPath = new StringBuilder(jstarHome)
					.append(File.separator).append("conf").append(File.separator).append("license.dat")
					.toString();
			File licFile = new File(licPath);
			
			if(licFile.exists()) {
				it = FileUtils.lineIterator(licFile, "UTF-8");
				String line = null;
			    if(it.hasNext()) {
			    	line = it.nextLine();
			    }
			    
			    if(!StringUtils.isEmpty(line)) {
			    	// Only a valid Base64 line is decoded
			    	if(Base64.isBase64(line)) {
			    		String content = new String(Base64.decodeBase64(line), "UTF-8");
			    		
			    		Map<String, String> keys = null;
			    		TypeFactory typeFactory = jsonMapper.getTypeFactory();
			    		keys = jsonMapper.readValue(content, typeFactory.constructMapType(HashMap.class, String.class, String.class));
			    		
			    		List<LicFeature> resultList = NewLicenseValidator.validate(keys, licInfo);
				    	
				    	for(LicFeature f : resultList) {
				    		registered.put(f.getId(), f.getId());
				    	}

				    	return registered;
				    	
			    	}
			    }
			}
		    
		} catch (Exception e) {
			logger.error("Exception while checking new version license.", e);
			return new HashMap<String, String>();
			
		} finally {
		    if(it != null) {
		    	it.close();
		    }
		}
		
		return registered;
	}
	
	/**
	 * Validates the legacy 'SM.LID' license file.
	 * The PID in 'lic_info' is reset before validation and updated afterwards.
	 * 
	 * @param orderedLicFeatures the enabled features, ordered
	 * @return the ids of the registered features
	 */
	private Map<String, String> checkLegacyLicense(List<LicFeature> orderedLicFeatures) {
		HashMap<String, String> registered = new HashMap<String, String>();
		
		// Without the localhost record nothing is checked and every feature ends up OFF.
		LicInfo licInfo = this.licInfoService.find("localhost");
		if(licInfo == null) {
			return registered;
		}
		
		// An empty PID stops the check before the record or the file is touched.
		String pid = LegacyLicenseValidator.generatePid(null, SystemConfigSettings.getInstance().getOrgCode(), (short)0);
		if(StringUtils.isEmpty(pid)) {
			return registered;
		}
		
		// The generated PID is saved before the file is read, so it stays in place when the file
		// is absent, empty or not Base64.
		licInfo.setPid(pid);
		this.licInfoService.update(licInfo);
		
		LineIterator it = null;
		try {	
			// The file is looked up two directories above the working directory: with a working
			// directory of /a/b/c the path is /a/conf/SM.LID. With fewer than two parents
			// getParentFile returns null, and the catch below returns an empty map.
			String jstarHome =  new File(System.getProperty("user.dir")).getParentFile().getParentFile().getAbsolutePath();
			String licPath = new StringBuilder(jstarHome)
					.append(File.separator).append("conf").append(File.separator).append("SM.LID")
					.toString();
			File licFile = new File(licPath);
			
			if(licFile.exists()) {
				it = FileUtils.lineIterator(licFile, "UTF-8");
				String line = null;
			    // Only the first line is read; any further lines are ignored.
			    if(it.hasNext()) {
			    	line = it.nextLine();
			    }
			    
			    if(!StringUtils.isEmpty(line)) {
			    	// Only a valid Base64 line is decoded
			    	if(Base64.isBase64(line)) {
			    		String lid = new String(Base64.decodeBase64(line), "UTF-8");
			    		
			    		StringBuilder pidBuilder = new StringBuilder();
			    		StringBuilder newLicenseBuilder = new StringBuilder();
			    		// pidBuilder is passed in empty, and whatever the validator leaves in it
			    		// becomes the stored PID below.
			    		List<LicFeature> featureList = LegacyLicenseValidator.validate_tempFunction(lid, null, orderedLicFeatures, pidBuilder, newLicenseBuilder);
				    	
				    	for(LicFeature licFeature : featureList) {
				    		registered.put(licFeature.getId(), licFeature.getId());
				    	}
				    	
				    	// Update PID in table.
				    	licInfo.setPid(pidBuilder.toString());
						this.licInfoService.update(licInfo);

				    	return registered;
			    	}
			    }
			}
		    
		} catch (Exception e) {
			logger.error("Exception while checking legacy version license.", e);
			// A new empty map is returned instead of registered, dropping any ids collected before
			// the failure.
			return new HashMap<String, String>();
			
		} finally {
		    if(it != null) {
		    	// The iterator holds the file open, so it is closed on every exit path, including
		    	// the early return inside the try.
		    	it.close();
		    }
		}
		
		return registered;
	}
}
