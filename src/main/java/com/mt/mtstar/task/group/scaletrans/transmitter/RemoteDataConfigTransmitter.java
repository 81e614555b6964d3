/*
 * Pushes remote data settings, together with each scale's own number and name, to scales through
 * the native ScaleKey library. Before sending, preSend asks ScaleKey for its TCP port, pairs it
 * with this server's IP and has scaleConfigService update the remote data config of every targeted
 * scale type. getDataToSend then loads those settings for the target scales' types and adds a
 * number and a name entry for each scale. matchScaleType keeps for each scale only its own type's
 * entries and its own number and name, and postSend flags the scales that succeeded as
 * name-synchronized.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.ScaleSelectTypeEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.common.util.IPUtils;
import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.ScaleConfig;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.filter.ScaleFilter;
import com.mt.mtstar.domain.scaleproxy.ConfigValue;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.MTTask;
import com.mt.mtstar.domain.scaleproxy.MTTaskResult;
import com.mt.mtstar.domain.scaleproxy.MTTaskResultType;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.SettingResult;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.ScaleConfigConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.device.ScaleConfigService;
import com.mt.mtstar.task.group.scaletrans.MtScaleKeyApi;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;
import com.sun.jna.Pointer;
import com.sun.jna.WString;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.util.StringUtils;

/**
 * To communicate with MTScalekey to set the remote data config on devices.
 *
 */
public class RemoteDataConfigTransmitter extends AbstractGenericTransmitter<ScaleConfig, ConfigValue> implements
        Transmitter {

	private static final Logger logger = LoggerFactory.getLogger(RemoteDataConfigTransmitter.class);

	/**
	 * Both fields are the same jaxb2Marshaller bean, used to write the ScaleKey status task as XML
	 * and to read the XML reply back into an MTTaskResult.
	 */
	@Resource(name = "jaxb2Marshaller")
	private Marshaller marshaller;

	@Resource(name = "jaxb2Marshaller")
	private Unmarshaller unmarshaller;

	@Resource
	private ScaleConfigService scaleConfigService;

	@Override
	protected Service<ScaleConfig, String> getDataService() {
		// No data service is given here; getDataToSend below builds its list from scaleService and
		// scaleConfigService itself.
		return null;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<ConfigValue> convert(ScaleConfig data, Set<String> fields) {
		ScaleConfigConverter converter = new ScaleConfigConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<ConfigValue> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		d.getConfigValue().addAll(xmlDataList);
		return d;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		// do nothing here
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}

	@Override
	protected ConfigValue matchScaleType(Scale s, DataWrapperBean<ConfigValue> wrapper) {
		String scaleId = s.getScaleType().getId();
		// Entries are matched on the scale's type id, not on its subtype.
		if (wrapper.getScaleType().equals(scaleId)) {
			ConfigValue configValue = wrapper.getData();
            // getDataToSend adds a Platform.DeviceNo and a Platform.DeviceName entry for every
            // target scale, each tagged with that scale's type, so matching by type alone would
            // hand each scale its neighbours' values too. These checks keep only the entries equal
            // to this scale's number and checked name; for example, with two bPro scales numbered
            // 3 and 7, scale 3 keeps the DeviceNo entry with value 3 and drops the one with 7.
            if (configValue.getName().equals("Platform.DeviceNo") && !configValue.getValue().equals(String.valueOf(s.getScaleNo())))
                return null;
            if (configValue.getName().equals("Platform.DeviceName") && !configValue.getValue().equals(CheckUtils.checkString(s.getScaleName())))
                return null;
			return configValue;
		}
		return null;
	}

	@Override
	protected boolean shouldMatchScaleType() {
		return true;
	}

	@Override
	public void preSend(List<Scale> targetScaleList) {
		// get the ip of server
		String ip = IPUtils.getIPAddress(true);

		// get the remote data port from ScaleKey
		String port = getRemoteDataPort();

		// get scale type id list
		Set<String> scaleTypeIds = new HashSet<String>();
		// A set keeps each scale type once, however many target scales share it.
		for (Scale scale : targetScaleList) {
			scaleTypeIds.add(scale.getScaleType().getId());
		}

		// update the remote data config for these scale types
		scaleConfigService.updateRemoteDataConfig(ip, port, scaleTypeIds);
	}

	private String getRemoteDataPort() {

		// The port stays empty unless a TCPPort setting is found; it is returned as is when the
		// reply has no setting results, when no setting matches, or when anything is thrown.
		String port = "";
		Pointer p = null;

		try {

			// create ScaleKey task
			MTTask xmlTask = taskConverter.createScaleKeyStatusTask();

			StringWriter writer = new StringWriter();
			marshaller.marshal(xmlTask, new StreamResult(writer));

			logger.debug("Start to get ScaleKey config.");

			// QueryStatusW takes the task XML as a wide string and returns a pointer whose reply
			// is read as a wide string from offset 0 below; that pointer is released through Free
			// in the finally block.
			p = MtScaleKeyApi.INSTANCE.QueryStatusW(new WString(writer.toString()));
			writer.close();

			String ret = p.getWideString(0);

			logger.debug("Receive ScaleKey config : " + ret);

			// get response of status
			StringReader reader = new StringReader(ret);
			MTTaskResult xmlTaskResult = (MTTaskResult) unmarshaller.unmarshal(new StreamSource(reader));
			reader.close();

			MTTaskResultType.SettingResults settings = xmlTaskResult.getSettingResults();
			if (settings == null)
				return port;

			for (SettingResult rs : settings.getSettingResult()) {
				// The first setting named RetrieveData.GeneralSettings.TCPPort supplies the port;
				// any later ones are ignored.
				if ("RetrieveData.GeneralSettings.TCPPort".equals(rs.getName())) {
					port = rs.getValue();
					return port;
				}
			}

			return port;

		} catch (Throwable e) {
			// Throwable is caught so that native-call errors as well as marshalling failures are
			// only logged, and the empty port is returned instead.
			logger.error("Exception while getting the scale key config.", e);
			return port;
		} finally {
			// p is set only once QueryStatusW has returned, so a failure before that point frees
			// nothing; a failure in Free is only logged and does not replace the returned port.
			if (p != null) {
				try {
					MtScaleKeyApi.INSTANCE.Free(p);
				} catch (Throwable e1) {
					logger.error("Exception while freeing pointer.", e1);
				}
			}
		}
	}

	@Override
	protected List<ScaleConfig> getDataToSend(TaskTransmission trans, DataFilter filter,
	        ContentInfoDto currentContent) {
		List<ScaleConfig> scaleConfigs = new ArrayList<ScaleConfig>();

		// prepare scale filter
		ScaleFilter sFilter = ScaleFilter.buildEnabledFromDefaultFolder();

		// for normal transmission, select by id
		if (ScaleSelectTypeEnum.BY_ID.value().equals(trans.getScaleSelectType())
		        && !StringUtils.isEmpty(trans.getScales())) {
			// With BY_ID selection and a non-empty id list, the comma-separated ids narrow the
			// filter, e.g. "a,b" gives a and b; otherwise every scale the base filter selects is
			// targeted.
			String[] idArray = StringUtils.commaDelimitedListToStringArray(trans.getScales());
			sFilter.addWithin("id", idArray);
		}

		List<Scale> targetScaleList = scaleService.list(sFilter, null);

		Set<Object> scaleTypeIds = new HashSet<Object>();
		for (Scale scale : targetScaleList) {
			scaleTypeIds.add(scale.getScaleType().getId());
		}

		// get remote data config by scale type id and folder No (0)
		CommonFilter commonFilter = new CommonFilter();
		// Loads the four listed config names for the target scales' types in folder 0; if two
		// target types each hold all four names, this yields eight entries.
		commonFilter.addWithin("scaleTypeInfo", scaleTypeIds);
        String[] configNames= {"Data.ServiceType", "Data.ServerIP", "Data.ServerPort", "Recall.DataSourceForRecal"};
		commonFilter.addWithin("configName",configNames);
		commonFilter.addExact("folderNo", 0);

		List<ScaleConfig> remoteDataConfigs = scaleConfigService.list(commonFilter, null);

		scaleConfigs.addAll(remoteDataConfigs);

		//add scale no and scale name for every target scale
		for (Scale scale : targetScaleList) {

			// The two entries built for each scale carry only the type, the config name and the
			// value; with three target scales, the list grows by six beyond the loaded configs.
			ScaleConfig syncScaleNoBean = new ScaleConfig();
			ScaleConfig syncScaleNameBean = new ScaleConfig();

			syncScaleNoBean.setScaleTypeInfo(scale.getScaleType().getId());
			syncScaleNameBean.setScaleTypeInfo(scale.getScaleType().getId());

			syncScaleNoBean.setConfigName("Platform.DeviceNo");
			syncScaleNoBean.setConfigValue(String.valueOf(scale.getScaleNo()));

			syncScaleNameBean.setConfigName("Platform.DeviceName");
			syncScaleNameBean.setConfigValue(CheckUtils.checkString(scale.getScaleName()));

			scaleConfigs.add(syncScaleNoBean);
			scaleConfigs.add(syncScaleNameBean);
		}

		return scaleConfigs;
	}

	@Override
	public void postSend(List<Scale> successfulScaleList) {
		//mark the name as synchronized on the scales that received the config
		List<UpdateFieldInfoDto> updateFieldInfoDtos = new ArrayList<>();
		// isNameSync is written as a short holding the ON value, for the ids of the scales passed
		// in.
		updateFieldInfoDtos.add(new UpdateFieldInfoDto("isNameSync", OnOffEnum.ON.value(), FilterFieldInfoDto.TYPE_SHORT));
		List<String> scaleIds = new ArrayList<>();
		for (Scale scale : successfulScaleList){
			scaleIds.add(scale.getId());
		}
		scaleService.update(updateFieldInfoDtos, scaleIds);
	}
}
