/*
 * Reads an access-rights XML file named by the current content's extra info and flattens its
 * domains, menu nodes and functions into ScaleConfig name/value pairs. Those pairs are converted
 * to ConfigValue items and packed into one Data object for sending. Retrieval builds a Data
 * holding an empty AccessRights element and reads the reply back as AccessRights. Deletion yields
 * no entries. The domain indexes are collected before menu nodes and functions are parsed, because
 * they decide the entries in every menu and function value.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.TransTypeEnum;
import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.ScaleConfig;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.scaleproxy.AccessRights;
import com.mt.mtstar.domain.scaleproxy.ConfigValue;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.Domain;
import com.mt.mtstar.domain.scaleproxy.Function;
import com.mt.mtstar.domain.scaleproxy.MenuNode;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.ScaleConfigConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Unmarshaller;
import org.springframework.util.StringUtils;

public class AccessRightsTransmitter extends AbstractGenericTransmitter<ScaleConfig, ConfigValue> implements Transmitter {

	private static final Logger logger = LoggerFactory.getLogger(AccessRightsTransmitter.class);
	
	/**
	 * Injected JAXB unmarshaller that getDataToSend uses to parse the access-rights file into an
	 * AccessRights object.
	 */
	@Resource(name="jaxb2Marshaller")
    private Unmarshaller unmarshaller;
	
	/**
	 * A RETRIEVE reply is typed as the whole AccessRights tree, and every other transfer type uses
	 * single ConfigValue items.
	 */
	protected Class<?> getDataClassType(TransTypeEnum transType) {
		if(TransTypeEnum.RETRIEVE.equals(transType)){
			return AccessRights.class;
		}else{
			return ConfigValue.class;
		}
	}
	
	protected boolean useCommandRead(){
		return true;
	}
	
	@Override
	protected Service<ScaleConfig, String> getDataService() {
		return null;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<ConfigValue> convert(ScaleConfig data,
			Set<String> fields) {
		ScaleConfigConverter converter = new ScaleConfigConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected List<ScaleConfig> getDataToSend(TaskTransmission trans,
			DataFilter filter, ContentInfoDto currentContent) {
		
		List<ScaleConfig> scaleConfigs = new ArrayList<ScaleConfig>();
		
		// The extra info is taken as a file path; a missing file or a parse failure is logged and
		// yields an empty list rather than an exception.
		File file = new File(currentContent.getExtraInfo());
		if(!file.exists()){
			logger.warn("AccessRights xml not found.");
			return scaleConfigs;
		}
		AccessRights skAccessRights;
		try {
			skAccessRights = (AccessRights) unmarshaller.unmarshal(new StreamSource(file));
		} catch (Exception e) {
			logger.error("Exception while parsing the AccessRights xml.", e);
			return scaleConfigs;
		}
		
		// Sorted domain indexes fix the order of the +/- entries in every menu and function value;
		// duplicate indexes would appear twice.
		List<Integer> indexList = new ArrayList<Integer>();
		for(Domain domain : skAccessRights.getDomain()){
			indexList.add(domain.getIndex());
		}
		Collections.sort(indexList);
		
		scaleConfigs.addAll(parseAccessRightsDomain(skAccessRights.getDomain()));
		scaleConfigs.addAll(parseAccessRightsMenuNode(skAccessRights.getMenuNode(), indexList));
		scaleConfigs.addAll(parseAccessRightsFunction(skAccessRights.getFunction(), indexList));
		
		return scaleConfigs;
	}
	
	/**
	 * Each domain becomes one password entry named by its index, e.g. index 2 gives
	 * "AccessDomainPW.AD2".
	 */
	private List<ScaleConfig> parseAccessRightsDomain(List<Domain> domains){
		
		List<ScaleConfig> scaleConfigs = new ArrayList<ScaleConfig>();
		if(!domains.isEmpty()){
			for(Domain domain : domains){
				ScaleConfig scaleConfig = new ScaleConfig();
				scaleConfig.setConfigName(new StringBuilder("AccessDomainPW.AD").append(domain.getIndex()).toString());
				scaleConfig.setConfigValue(domain.getPassword());
				scaleConfigs.add(scaleConfig);
			}
		}
		
		return scaleConfigs;
	}
	
	/**
	 * Walks the menu tree depth first, so each node's entry is followed by all of its descendants'
	 * entries.
	 */
	private List<ScaleConfig> parseAccessRightsMenuNode(List<MenuNode> menuNodes, List<Integer> indexList){
		
		List<ScaleConfig> scaleConfigs = new ArrayList<ScaleConfig>();
		if(!menuNodes.isEmpty()){
			for(MenuNode menuNode : menuNodes){
				ScaleConfig scaleConfig = new ScaleConfig();
				scaleConfig.setConfigName(new StringBuilder("ADS.Menu.").append(menuNode.getNumber()).toString());
				scaleConfig.setConfigValue(convertAccessRightsValue(menuNode.getADS(), indexList));
				scaleConfigs.add(scaleConfig);
				
				//process child menuNode
				scaleConfigs.addAll(parseAccessRightsMenuNode(menuNode.getMenuNode(), indexList));
			}
		}
		
		return scaleConfigs;
	}
	
	private List<ScaleConfig> parseAccessRightsFunction(List<Function> functions, List<Integer> indexList){
		
		List<ScaleConfig> scaleConfigs = new ArrayList<ScaleConfig>();
		if(!functions.isEmpty()){
			for(Function function : functions){
				ScaleConfig scaleConfig = new ScaleConfig();
				scaleConfig.setConfigName(new StringBuilder("ADS.Function.").append(function.getName()).toString());
				scaleConfig.setConfigValue(convertAccessRightsValue(function.getADS(), indexList));
				scaleConfigs.add(scaleConfig);
			}
		}
		
		return scaleConfigs;
	}
	
	/**
	 * Splits the "|"-separated ADS string and emits one flag per known domain. For example,
	 * indexList [1,2,3] with ADS "AD1|AD3" gives "+1|-2|+3". With no domains the result is "", and
	 * any exception is logged and also returns "".
	 */
	private String convertAccessRightsValue(String originValue, List<Integer> indexList){
		
		try{
			String[] list = StringUtils.delimitedListToStringArray(originValue, "|");
		
			List<String> valueList = Arrays.asList(list);
			StringBuilder result = new StringBuilder();
			
			for(Integer index : indexList){
				if(valueList.contains("AD"+index)){
					result.append("+");
				}else{
					result.append("-");
				}
				result.append(index).append("|");
			}
			
			// Drops the trailing "|" added after the last index.
			if(result.length()>0){
				return result.substring(0, result.length()-1);
			}
			
			return result.toString();
		}catch(Exception e){
			logger.error("Exception while converting AccessRights.", e);
			return "";
		}
	}

	/**
	 * An empty list yields a Data with no ConfigValue children.
	 */
	@Override
	protected Data createData(List<ConfigValue> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
        Data d = xmlObjFactory.createData();
        
        if(!xmlDataList.isEmpty()){
        	d.getConfigValue().addAll(xmlDataList);
        }
        return d;
	}
	
	/**
	 * The content data is not used; the request only signals that the scale's access rights are
	 * wanted.
	 */
	@Override
	protected Data getDataToRetrieve(String contentData) {
		ObjectFactory objectFactory = new ObjectFactory();
		Data data = objectFactory.createData();
		data.setAccessRights(objectFactory.createAccessRights());
		return data;
	}

	
	/**
	 * Returns an empty map, so this transmitter issues no delete entries.
	 */
	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(
			Integer dataSelectionType, String contentData) {
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}

}
