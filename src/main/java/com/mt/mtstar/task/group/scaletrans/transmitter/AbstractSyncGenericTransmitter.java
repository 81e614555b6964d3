/*
 * Builds the XML input files that a native scale kernel consumes, then runs one synchronous kernel
 * call per transmission to send, delete or retrieve data of entity type T rendered as XML bean U.
 * send, delete and retrieve share one path. Each marks scales that are offline or not
 * transmittable as failed and writes a commands file for each remaining scale that has work, plus
 * any data files, under xmldump/<log id>/Input. It then writes scalelist.xml and task.xml,
 * confirms with isTaskUpToDate that the task is unchanged, and calls transmit. Subclasses supply
 * the data service, logger, T-to-U conversion, XML data assembly and delete data, and may override
 * the protected hooks for department use, disabling and scale-type matching. Outcomes are recorded
 * by mutating the log and per-scale details in the parameter and filling the returned
 * TransmitterResult; every Throwable is caught and turned into a failure result.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.ScaleOnlineStatusEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.constant.TransTypeEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.common.util.FileUtils;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.ImportInfoDto;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.entity.Category;
import com.mt.mtstar.domain.entity.DataFields;
import com.mt.mtstar.domain.entity.Dept;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.TaskTransLog;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.scaleproxy.Command;
import com.mt.mtstar.domain.scaleproxy.Commands;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.Devices;
import com.mt.mtstar.domain.scaleproxy.MTTask;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.CommandConverter;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.ScaleConverter;
import com.mt.mtstar.domain.scaleproxy.converter.TaskConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.DeptService;
import com.mt.mtstar.service.device.ScaleService;
import com.mt.mtstar.service.system.DataFieldsService;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.group.scaletrans.MtScaleKeyApi;
import com.mt.mtstar.task.group.scaletrans.TransResultHandler;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;
import com.mt.mtstar.task.group.scaletrans.bean.TransmitterParam;
import com.mt.mtstar.task.group.scaletrans.bean.TransmitterResult;
import com.sun.jna.WString;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.XmlMappingException;
import org.springframework.util.StringUtils;

/**
 * 以秤反向提供数据的业务（组件秤和通讯秤）的基类。<br/>
 * 内核提供`ExecuteTaskInFileW`方法，该方法以同步的方式进行
 * 1.读取输入Xml文件<br/>
 * 2.处理任务（按照xml文件里设定下发数据和删除数据、获取数据等等）并获取秤反向提供数据，将其保存为xml文件<br/>
 * 3.将任务执行完毕的消息和秤提供数据的文件路径保存在xml文件并返回<br/>
 * 因此对于任何秤，都按照下面的模式进行数据传输<br/>
 * 1.根据任务内容，生成数据文件（xml格式），以及其他必须的文件，如task.xml和scalelist.xml<br/>
 * 2.将任务内容传入内核<br/> 
 * 3.内核负责处理任务，并返回结果的文件路径（xml格式）<br/>
 * @param <T> 数据实体
 * @param <U> 数据实体对应的xml传输bean
 */
@Deprecated
public abstract class AbstractSyncGenericTransmitter<T, U> implements Transmitter {

	
	//xml path <code>user.dir</code><i>/xmldump/</i>
	public static final String XML_DIR_PATH = new StringBuilder(String.valueOf(System.getProperty("user.dir")))
												.append(File.separator).append("xmldump").append(File.separator).toString();
	
	/**
	 * File input directory name.
	 */
	private static final String INPUT_DIR_NAME = "Input";
	
	/**
	 * File output directory name.
	 */
	public static final String OUTPUT_DIR_NAME = "Output";
	
	/**
	 * scale list file name.
	 */
	private static final String SCALES_FILE_NAME = "scalelist.xml";
	
	/**
	 * Task file name.
	 */
	private static final String TASK_FILE_NAME = "task.xml";
	
	/**
	 * Task result file name.
	 */
	private static final String TASK_RESULT_FILE_NAME = "taskresult.xml";
	/**
	 * Runtime class of the XML bean type U, passed to CommandConverter for every command; set by
	 * the constructor and left null when the generic argument cannot be resolved.
	 */
	private Class<U> uType;
	
	
	/**
	 * Data xml Marshaller.
	 */
	@Resource(name = "jaxb2Marshaller")
	private Marshaller marshaller;
	
	/**
	 * Dept service.
	 */
	@Resource
	protected DeptService deptService;
	
	/** Scale service. */
	@Resource
	protected ScaleService scaleService;
	
	/** Task service. */
	@Resource
	private TaskService taskService;
	
	/** Data Fields Service */
	@Resource
	protected DataFieldsService dataFieldsService;
	
	/** Task Converter */
	@Resource
	protected TaskConverter taskConverter;
	
	/** Command Converter */
	@Resource
	protected CommandConverter commandConverter;
	
	public AbstractSyncGenericTransmitter() {
	
		// getGenericSuperclass is taken on the concrete runtime class, so U is only found when
		// that class directly extends this one with concrete type arguments; an intermediate
		// generic subclass or a raw extension leaves uType null.
		Type t = this.getClass().getGenericSuperclass();
		if(t instanceof ParameterizedType) {
			
			// Index 1 selects the second type argument, U; index 0 would be the entity type T.
			this.uType = (Class) ((ParameterizedType) t).getActualTypeArguments()[1];
	    }
	}
	
	/**
	 * Gets data service.
	 * @return data service. 
	 */
	protected abstract Service<T, String> getDataService();
	
	/**
	 * Gets logger.
	 * @return logger.
	 */
	protected abstract Logger getLogger();
	
	/**
	 * Convert the wrapper bean.
	 * @param data data to be converted.
	 * @return the wrapper bean.
	 */
	protected abstract DataWrapperBean<U> convert(T data, Set<String> fieldNames);
	
	/**
	 * Create xml data.
	 * @param dataList data list.
	 * @return xml data.
	 */
	protected abstract Data createData(List<U> dataList);
	
	/**
	 * Get data and the delete number to be delete.
	 * @return the delete wrapper bean.
	 */
	protected abstract DataDeleteWrapperBean getDataToDelete(Integer dataSelectType, String contentData);
	
	/**
	 * Get data to be send.
	 * @param trans task transmission.
	 * @param filter filter.
	 * @return data list
	 */
	protected List<T> getDataToSend(TaskTransmission trans, DataFilter filter) {
	
		// Default selection is the data service's list with the filter built in send and no
		// ordering; the trans parameter is ignored here but is available to overriding subclasses.
		return this.getDataService().list(filter, null);
	}
	
	/**
	 * Gets data to retrieve.
	 * @param contentData the content of the transmission detail.
	 * @return data to retrieve.
	 */
	protected Data getDataToRetrieve(String contentData) {
	
		// Null means retrieve never writes a request data file, so the command goes out with no
		// data file unless a subclass overrides this.
		return null;
	}

	/**
	 * If data use dept.
	 * @return if data use dept.
	 */
	protected boolean isDataUseDept() {
	
		// When false, send ignores the transmission's by-department flag and never adds the
		// department filter for the ALL selection.
		return false;
	}
	
	/**
	 * If it is possible to disable the data.
	 * @return if possible to disable.
	 */
	protected boolean canDataDisable() {
	
		// When true, send adds an isEnabled = ON filter so disabled records are not selected.
		return false;
	}
	
	/**
	 * Match data to the scale type if <code>shouldMatchScaleType()</code> returns true.
	 * @param s the scale.
	 * @param wrapper the data.
	 */
	protected U matchScaleType(Scale s, DataWrapperBean<U> wrapper) {

		// Default keeps every wrapper's data; returning null from an override drops the wrapper
		// for that scale.
		return wrapper.getData();
	}

	/**
	 * If this transmitter should match data and scale type.
	 * See <code>matchScaleType()</code>.
	 * @return true if it should match data and scale type.
	 */
	protected boolean shouldMatchScaleType() {

		// When false, the scale-type check is skipped in the department and category branches, and
		// the common data file can be used if neither department nor category restricts data.
		return false;
	}
	
	/**
	 * Selects data by the transmission's selection type and folder, converts it once, then builds
	 * per-scale send commands plus an optional delete command. The send data goes either to one
	 * shared file or to per-scale files filtered by department, category and scale type. It
	 * returns early with NO_DATA success when there is nothing to send or delete.
	 */
	@Override
	public TransmitterResult send(TransmitterParam param) {
		
		TransmitterResult result = new TransmitterResult();
		
		TaskTransmission trans = param.getTrans();
		TaskTransLog log = param.getLog();
		Integer folderNo = param.getCurrentContent().getFolderNo();
		String dataType = param.getCurrentContent().getDataType();
		Map<String, TaskTransLogDetail> logDetailMap = param.getLogDetailMap();
		try {
			// Department splitting needs both the transmission flag and subclass support; if
			// either is off, data is not grouped by department.
			boolean isByDept = OnOffEnum.ON.value().equals(trans.getIsByDept()) && this.isDataUseDept();
			boolean isByCat = OnOffEnum.ON.value().equals(trans.getIsByCategory());
			boolean isClear = OnOffEnum.ON.value().equals(trans.getIsClear());
			//No dept and category constraints, thus no need to match scale type and data type,
			//so data can be converted once for every scale.
			boolean shouldUseCommonDataFile = !isByDept && !isByCat && !shouldMatchScaleType();
			
			String[] deptIdArray = null;
			//If the transmission attempts to transmit data belonging to some departments, 
			//these departments will be found.
			if (trans.getTransScopeType() != null && !StringUtils.isEmpty(trans.getTransScope())) {

				// The scope string is split on commas, e.g. "d1,d2" gives two department ids; it
				// is only used later by the ALL selection branch.
				deptIdArray = StringUtils.commaDelimitedListToStringArray(trans.getTransScope());
			}
			
			List<Scale> scales = param.getTargetScaleList();
			Integer dataSelectType = trans.getDataSelectType();
			String contentData = trans.getContentData();
			CommonFilter filter = new CommonFilter();
			String dataToDeleteText = null;
			//See if the transmission attempts to transmit specified data, if yes then construct 
			//the filter that depends on the specific data ids.
			if (DataSelectTypeEnum.BY_ID.value().equals(dataSelectType)) {

				if (! StringUtils.isEmpty(contentData)) {
					
					// Comma-separated ids become a single "within" filter on id, e.g. "a,b,c"
					// selects those three records.
					String[] idArray = StringUtils.commaDelimitedListToStringArray(contentData);
					filter.getFilterFieldList().add(FilterFieldInfoDto.buildWithinField("id", idArray));
				} else {
					
					// With an empty id list no id filter is added, so the selection falls back to
					// the folder and enabled filters only.
					this.getLogger().error(new StringBuilder("Data selection type [").append(dataSelectType)
							.append("] is ignored because the data content of transmission detail is empty.")
							.toString());
				}
			} 
			//See if the transmission attempts to transmit versioned data, if yes then construct 
			//the filter that depends on the data version and the data changed between two adjacent imports.
			//If there is no before import, simply finish transmission. Also, if there is no data 
			//to delete the transmission may also finish, but after the actual xml data is created,
			//this scenario will be handled.
			else if (DataSelectTypeEnum.BY_VERSION.value().equals(dataSelectType)) {
				
				// Import info is keyed by the data type string followed by whatever
				// CheckUtils.checkInteger returns for the folder number, so the key must be built
				// the same way where the map is filled.
				String key = new StringBuilder(String.valueOf(dataType)).append(CheckUtils.checkInteger(folderNo)).toString();
				Map<String, ImportInfoDto> importInfoMap = param.getImportInfoMap();
				if (importInfoMap != null && importInfoMap.containsKey(key)) {
					
					ImportInfoDto importInfo = importInfoMap.get(key);
					// The delete text is captured before the version is parsed, so deletions still
					// go out even if the version string fails to parse.
					dataToDeleteText = importInfo.getDataToDelete();
					String versionText = importInfo.getVersion();
					try {
						
						// The version must match the pattern exactly, with milliseconds; records
						// are then selected whose mDatetime equals that version under an exact
						// match.
						Date version = DateUtils.string2Date(versionText, 
								"yyyy-MM-dd HH:mm:ss.SSS");
						filter.getFilterFieldList().add(FilterFieldInfoDto
							.buildValueField("mDatetime", FilterFieldInfoDto.TYPE_DATE, version, FilterFieldInfoDto.MATCH_EXACT));
					} catch (Exception e) {
						
						// On a parse failure no version filter is added, so every record passing
						// the other filters is selected.
						this.getLogger().error(new StringBuilder("Exception while parsing the data version : ")
							.append(versionText).append(" . Data selection type is ignored.").toString(), e);
					}
				} else {
					
					this.getLogger().error(new StringBuilder("Data selection type [").append(dataSelectType)
						.append("] is ignored because the data content of transmission detail is empty.")
						.toString());
					// With no import entry for this data type and folder there is nothing
					// versioned to send, so every detail is marked successful with NO_DATA and no
					// files are written.
					TransResultHandler.succeed(log, logDetailMap, result.getSuccessfulScaleList(), 
							TaskResultDetailEnum.NO_DATA.value());
					return result;
				}
			}
			else if (DataSelectTypeEnum.ALL.value().equals(dataSelectType)) {
				
				if (this.isDataUseDept() && deptIdArray != null && deptIdArray.length > 0) {
					
					CommonFilter deptFilter = new CommonFilter();
					deptFilter.getFilterFieldList().add(FilterFieldInfoDto.buildWithinField("id", deptIdArray));
					// Department ids from the scope are turned into department numbers, since data
					// records are filtered by deptNo rather than by department id.
					List<Dept> deptList = this.deptService.list(deptFilter, null);
					List<Object> deptNoList = new ArrayList<Object>();
					for (Dept d : deptList) {
						
						deptNoList.add(d.getDeptNo());
					}
					//Don't forget the <code>0</code> department.
					deptNoList.add(0);
					filter.getFilterFieldList().add(FilterFieldInfoDto.buildWithinField("deptNo", deptNoList));
				}
			}
			else {
				
				// An unknown selection type adds no selection filter; processing continues with
				// only the folder and enabled filters.
				this.getLogger().error(new StringBuilder("Unsupported data selection type [")
					.append(dataSelectType).append("]").toString());
			}
			// The folder filter applies to every selection type whenever the current content names
			// a folder.
			if (folderNo != null) {
				
				filter.getFilterFieldList().add(FilterFieldInfoDto
					.buildValueField("folderNo", FilterFieldInfoDto.TYPE_INTEGER, folderNo, FilterFieldInfoDto.MATCH_EXACT));
			}
			//If data can be disabled, then filter disabled data.
			if (this.canDataDisable()) {
				
				filter.getFilterFieldList().add(FilterFieldInfoDto
					.buildValueField("isEnabled", FilterFieldInfoDto.TYPE_SHORT, OnOffEnum.ON.value(), FilterFieldInfoDto.MATCH_EXACT));
			}
			//get data to send
			List<T> dataList = this.getDataToSend(trans, filter);
			// Delete data is always requested by natural id using the import's delete text, which
			// is null outside the BY_VERSION branch; the subclass must still return a non-null
			// wrapper, because its count and data are read right away.
			DataDeleteWrapperBean xmlDataToDelWrapper = this.getDataToDelete(
					DataSelectTypeEnum.BY_NATURAL_ID.value(), dataToDeleteText);
			int delCount = xmlDataToDelWrapper.getDelCount();
			Data xmlDataToDel = xmlDataToDelWrapper.getData();
			// Nothing to send and nothing to delete ends the transmission as a NO_DATA success
			// before any field lookup or file writing.
			if (dataList.isEmpty() && xmlDataToDel == null) {
				
				TransResultHandler.succeed(log, logDetailMap, result.getSuccessfulScaleList(), 
						TaskResultDetailEnum.NO_DATA.value());
				return result;
			}
			//Begin to construct data to be sent by xml.
			//First get the data fields
			OrderByDto orderByDto = new OrderByDto("fieldOrder", false);
			List<OrderByDto> orderByDtos = new ArrayList<OrderByDto>();
			orderByDtos.add(orderByDto);
			CommonFilter dataFilter = new CommonFilter();
			dataFilter.addExact("dataType", dataType);
			dataFilter.addExact("isCommonVisible", OnOffEnum.ON.value());
			dataFilter.addExact("isEnabled", OnOffEnum.ON.value());
			List<DataFields> dataFieldsList = this.dataFieldsService.list(dataFilter, orderByDtos);
			Set<String> fields = new HashSet<String>();
			for (DataFields dataFields : dataFieldsList) {
				
				// Names are normalised by removing underscores and lower-casing, e.g. "Unit_Price"
				// becomes "unitprice", so convert must compare against names in the same form.
				fields.add(dataFields.getFieldName().replaceAll("_", "").toLowerCase());
			}
			/**dept data wrapper name map, only needed while <code>isByDept</code>*/
			Map<Integer, List<DataWrapperBean<U>>> deptDataWrapperMap = null;
			/**data wrapper list, only needed while neither <code>isByDept</code> nor <code>shouldUseCommonDataFile</code>*/
			List<DataWrapperBean<U>> dataWrapperList = null;
			List<U> commonXmlDataList = null;
			//Process data to be sent.
			if (isByDept) {
				
				// Wrappers are grouped by department number; wrappers whose deptNo is null are
				// dropped and reach no scale.
				deptDataWrapperMap = new HashMap<Integer, List<DataWrapperBean<U>>>();
				for (T data : dataList) {
					
					DataWrapperBean<U> wrapper = this.convert(data, fields);
					if (wrapper.getDeptNo() != null) {
						
						List<DataWrapperBean<U>> wrapperList = null;
						if (deptDataWrapperMap.containsKey(wrapper.getDeptNo())) {
							
							wrapperList = deptDataWrapperMap.get(wrapper.getDeptNo());
						} else {
							
							wrapperList = new ArrayList<DataWrapperBean<U>>();
							deptDataWrapperMap.put(wrapper.getDeptNo(), wrapperList);
						}
						wrapperList.add(wrapper);
					}
				}
			} else {
				
				// Exactly one of commonXmlDataList and dataWrapperList is created, and later code
				// picks the list by testing shouldUseCommonDataFile again.
				if (shouldUseCommonDataFile) {
					
					commonXmlDataList = new ArrayList<U>();
				} else {
					
					dataWrapperList = new ArrayList<DataWrapperBean<U>>();
				}
				for (T data : dataList) {
					
					DataWrapperBean<U> wrapper = this.convert(data, fields);
					if (shouldUseCommonDataFile) {
						
						// Only the common path skips null wrappers; the per-scale list stores
						// every wrapper as returned.
						if (wrapper != null) {
							
							commonXmlDataList.add(wrapper.getData());
						}
					} else {
						
						dataWrapperList.add(wrapper);
					}
				}
				// This second empty check catches the case where every record converted to null on
				// the common path, leaving nothing to send.
				if (commonXmlDataList != null && commonXmlDataList.isEmpty() && xmlDataToDel == null) {
					
					TransResultHandler.succeed(log, logDetailMap, result.getSuccessfulScaleList(), 
							TaskResultDetailEnum.NO_DATA.value());
					return result;
				}
			}
			/**xml task id*/
			String xmlTaskId = log.getId();
			ObjectFactory xmlObjFactory = new ObjectFactory();
			Devices xmlScales = xmlObjFactory.createDevices();
			ScaleConverter scaleConverter = new ScaleConverter();
			//See if the common data xml file exists, in case that there is 
			//no data for some scale before the common data file is generated,
			//which made the value wrong when assigning the value to 
			//<code>command.datafile</code>.
			boolean isCommonXmlDataGenerated = false;
			boolean isCommonXmlDelDataGenerated = false;
			//iterate every scale and build commands
			for (Scale scale : scales) {
				
				// Every target scale must have a detail keyed by its id in logDetailMap; progress
				// is reset before the scale is checked.
				TaskTransLogDetail logDetail = logDetailMap.get(scale.getId());
				logDetail.setProgress(0);
				// Offline or non-transmitting scales are already recorded as failed by the check
				// and get no commands file.
				if (! this.checkScaleOnlineTransmitable(scale, logDetail, result)) {
					
					continue;
				}
				//Construct commands
				Commands xmlCommands = xmlObjFactory.createCommands();

				/**data list to be exported as xml*/
				List<U> xmlDataList = new ArrayList<U>();
				//process by dept
				if (isByDept) {
					
					// Department 0 is added to the scale's own department set so data filed under
					// department 0 reaches every scale.
					Set<Dept> depts = scale.getDepts();
					Dept zeroDept = new Dept();
					zeroDept.setDeptNo(0);
					depts.add(zeroDept);
					for (Dept d : depts) {
						
						if (! deptDataWrapperMap.containsKey(d.getDeptNo())) {
							
							continue;
						}
						List<DataWrapperBean<U>> tempList = deptDataWrapperMap.get(d.getDeptNo());
						for (DataWrapperBean<U> wrapper : tempList) {
							
							// The scale-type check here only filters; the data kept is the
							// wrapper's own data, or the category match below, not the value
							// matchScaleType returned.
							if (this.shouldMatchScaleType() && this.matchScaleType(scale, wrapper) == null) {
								continue;
							}
							U data = wrapper.getData();
							if (isByCat) {
								
								// Category filtering applies on top of the department match, so a
								// record must pass both to be sent to this scale.
								data = this.matchCat(scale, wrapper);
								if (data != null) {
									
									xmlDataList.add(data);
								}
							} else {
								
								xmlDataList.add(data);
							}
						}
					}
				} else {
					
					//process by category
					if (isByCat) {
						
						for (DataWrapperBean<U> wrapper : dataWrapperList) {
							
							if (this.shouldMatchScaleType() && this.matchScaleType(scale, wrapper) == null) {
								continue;
							}
							// Category matching decides inclusion for each wrapper; see matchCat
							// for the rules on missing and zero categories.
							U data = this.matchCat(scale, wrapper);
							if (data != null) {
								
								xmlDataList.add(data);
							}
						}
					} else {
						
						if (!shouldUseCommonDataFile) {
							
							for (DataWrapperBean<U> wrapper : dataWrapperList) {
								
								// Here the value returned by matchScaleType is what gets sent, so
								// an override may return a scale-specific variant of the data.
								U data = this.matchScaleType(scale, wrapper);
								if (data != null) {
									
									xmlDataList.add(data);
								}
							}
						} else {
							
							// All scales share the same list object; it is written to disk only
							// once, via isCommonXmlDataGenerated.
							xmlDataList = commonXmlDataList;
						}
					}
				}
				// The total is the number of records sent to this scale plus the delete count;
				// e.g. 40 sent and 5 to delete gives 45.
				int totalCount = 0;
				//After xml creation, if list is empty, then there is no data, additionally
				//if there is data to be deleted, still process the command.
				if (!xmlDataList.isEmpty()) {
					
					// A null scale id is used with the common file so the command is built without
					// a scale-specific identity for its data file.
					String scaleId = shouldUseCommonDataFile ? null : scale.getId();
					Command command = this.commandConverter.convert(this.uType, dataType, TransTypeEnum.SEND, 
							isClear, false, scaleId, scale.getScaleIp(), scale.getScaleNo(), null);
					//To reduce creation of xml, if data is not bounded by dept or category,
					//then the common data file is generated only once.
					if (! shouldUseCommonDataFile || (shouldUseCommonDataFile && !isCommonXmlDataGenerated)) {
						
						Data xmlData = this.createData(xmlDataList);
						this.exportXml(xmlData, xmlTaskId, command.getDataFile());
						isCommonXmlDataGenerated = true;
					}
					totalCount += xmlDataList.size();
					xmlCommands.getCommand().add(command);
				} 
				if (xmlDataToDel != null) {
					
					// The delete command uses the same delete data for every scale, so its file is
					// exported once and later scales reuse it.
					Command command = this.commandConverter.convert(this.uType, dataType, TransTypeEnum.DELETE, 
							false, false, null, scale.getScaleIp(), scale.getScaleNo(), null);
					if (!isCommonXmlDelDataGenerated) {

						this.exportXml(xmlDataToDel, xmlTaskId, command.getDataFile());
						isCommonXmlDelDataGenerated = true;
					}
					totalCount += delCount;
					xmlCommands.getCommand().add(command);
				}
				logDetail.setTotalCount(totalCount);
				// A scale that was online but matched no data and has nothing to delete is marked
				// successful with NO_MATCH and is not sent to the kernel.
				if (xmlCommands.getCommand().isEmpty()) {
					
					//Special treatment, set the result to successful immediately when there is not data.
					logDetail.setOkCount(0);
					logDetail.setNgCount(0);
					logDetail.setbDatetime(new Date());
					logDetail.seteDatetime(logDetail.getbDatetime());
					logDetail.setResult(TaskResultEnum.SUCCESSFUL.value());
					logDetail.setResultDetail(TaskResultDetailEnum.NO_MATCH.value());
					result.getSuccessfulScaleList().add(logDetail.getScale());
				} else {
					
					com.mt.mtstar.domain.scaleproxy.Scale xmlScale = 
							scaleConverter.convertToProxy(scale, null).getData();
					// The scale's commands file is named by the data file of its proxy entry,
					// which is then listed in scalelist.xml.
					this.exportXml(xmlCommands, xmlTaskId, xmlScale.getDataFile());
					xmlScales.getScale().add(xmlScale);
				}
			}
			//check if there is scale to transmit
			if (xmlScales.getScale().isEmpty()) {
				
				int successfulCount = result.getSuccessfulScaleList().size();
				int failedCount = result.getFailedScaleIdList().size();
				log.seteDatetime(new Date());
				if (scales.size() == successfulCount) {
					
					log.setResult(TaskResultEnum.SUCCESSFUL.value());
					log.setResultDetail(TaskResultDetailEnum.NO_MATCH.value());
				} else if (scales.size() == failedCount) {
					
					log.setResult(TaskResultEnum.FAILED.value());
				} else {
					
					log.setResult(TaskResultEnum.PARTIAL_SUCCESSFUL.value());
				}
				return result;
			}
			log.setScaleCount(xmlScales.getScale().size());
			// The data count covers all selected records plus deletions, regardless of how many
			// reached each scale.
			log.setDataCount(dataList.size() + delCount);
			// The task file references scalelist.xml by name, so both files are written into the
			// same Input directory before the kernel runs.
			MTTask xmlTask = taskConverter.convert(xmlTaskId, SCALES_FILE_NAME);
			this.exportXml(xmlScales, xmlTaskId, SCALES_FILE_NAME);
			this.exportXml(xmlTask, xmlTaskId, TASK_FILE_NAME);
			//check if task is valid.
			if (!this.isTaskUpToDate(log.getTask().getId(), log.getTaskExec().getTaskVersion())) {
				
				TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), 
						TaskResultDetailEnum.MIDDLEWARE_CANCELED.value());
				return result;
			}
			// On kernel success the result is returned without further changes to its lists in
			// this method.
			if (this.transmit(xmlTaskId)) {
	
				return result;
			} else {

				TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), 
						TaskResultDetailEnum.MIDDLEWARE_COMMUNICATION_FAILED.value());
				return result;
			}
		} catch (XmlMappingException me) {
			
			this.getLogger().error("Exception while parsing and outputing xml.", me);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(),
					TaskResultDetailEnum.FILE_OUTPUT_ERROR.value());
		} catch (IOException ioe) {
			
			this.getLogger().error("Exception while parsing and outputing xml.", ioe);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(),
					TaskResultDetailEnum.FILE_OUTPUT_ERROR.value());
		} catch (Throwable t) {
			
			this.getLogger().error("Exception in transmitter.", t);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), 
					TaskResultDetailEnum.TRANSMITTER_ERROR.value());
		}
		return result;
	}
	
	@Override
	public void postSend(List<Scale> successfulScaleList) {
		//Empty implementation, if needed, override it.
	}
	
	/**
	 * Builds one delete command per transmittable scale. ALL forces a clear with no data file,
	 * BY_RANGE marks a range delete, and other types send the subclass's delete data file.
	 */
	@Override
	public TransmitterResult delete(TransmitterParam param) {
		
		TransmitterResult result = new TransmitterResult();
		
		TaskTransmission trans = param.getTrans();
		TaskTransLog log = param.getLog();
		Map<String, TaskTransLogDetail> logDetailMap = param.getLogDetailMap();
		try {
			
			boolean isClear = OnOffEnum.ON.value().equals(trans.getIsClear());
			boolean isRange = false;
			// The ALL selection overrides the transmission's clear flag, so the whole data type is
			// cleared on each scale.
			if (DataSelectTypeEnum.ALL.value().equals(trans.getDataSelectType())) {

				isClear = true;
			} else if (DataSelectTypeEnum.BY_RANGE.value().equals(trans.getDataSelectType())) {
				
				isRange = true;
			}
			List<Scale> scales = param.getTargetScaleList();
			// Unlike send, the real selection type and content are passed, so the subclass decides
			// how to read ids or a range from the content.
			DataDeleteWrapperBean xmlDataToDelWrapper = this.getDataToDelete(
					trans.getDataSelectType(), trans.getContentData());
			int delCount = xmlDataToDelWrapper.getDelCount();
			Data xmlDataToDel = xmlDataToDelWrapper.getData();
			/**xml task id*/
			String xmlTaskId = log.getId();
			ObjectFactory xmlObjFactory = new ObjectFactory();
			Devices xmlScales = xmlObjFactory.createDevices();
			ScaleConverter scaleConverter = new ScaleConverter();
			//iterate every scale and build commands
			for (Scale scale : scales) {
				
				TaskTransLogDetail logDetail = logDetailMap.get(scale.getId());
				logDetail.setProgress(0);
				if (! this.checkScaleOnlineTransmitable(scale, logDetail, result)) {
					
					continue;
				}
				//Construct commands
				Commands xmlCommands = xmlObjFactory.createCommands();
				//construct the command
				Command command = this.commandConverter.convert(this.uType, param.getCurrentContent().getDataType(), 
						TransTypeEnum.DELETE, isClear, isRange, scale.getId(), scale.getScaleIp(), scale.getScaleNo(), null);
				xmlCommands.getCommand().add(command);
				// A clear needs no data, so the data file reference is removed from the command.
				if (isClear) {
					
					command.setDataFile(null);
				} else {
					
					if (xmlDataToDel == null) {
						
						// If there is no delete data, only an error is logged; exportXml writes
						// nothing for a null object, and the command keeps its data file name.
						this.getLogger().error("Data to delete should not be null.");
					}
					// The delete data file is written again for each scale, to that scale's
					// command data file name.
					this.exportXml(xmlDataToDel, xmlTaskId, command.getDataFile());
				}
				logDetail.setTotalCount(delCount);
				
				com.mt.mtstar.domain.scaleproxy.Scale xmlScale = 
						scaleConverter.convertToProxy(scale, null).getData();
				this.exportXml(xmlCommands, xmlTaskId, xmlScale.getDataFile());
				xmlScales.getScale().add(xmlScale);
			}
			//check if there is scale to transmit
			if (xmlScales.getScale().isEmpty()) {
				
				// In delete and retrieve, reaching here means every scale failed the online check,
				// so the log is marked FAILED.
				log.seteDatetime(new Date());
				log.setResult(TaskResultEnum.FAILED.value());
				return result;
			}
			log.setScaleCount(xmlScales.getScale().size());
			log.setDataCount(delCount);
			MTTask xmlTask = taskConverter.convert(xmlTaskId, SCALES_FILE_NAME);
			this.exportXml(xmlScales, xmlTaskId, SCALES_FILE_NAME);
			this.exportXml(xmlTask, xmlTaskId, TASK_FILE_NAME);
			//check if task is valid.
			if (!this.isTaskUpToDate(log.getTask().getId(), log.getTaskExec().getTaskVersion())) {
				
				TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), 
						TaskResultDetailEnum.MIDDLEWARE_CANCELED.value());
				return result;
			}
			if (this.transmit(xmlTaskId)) {
	
				return result;
			} else {

				TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), 
						TaskResultDetailEnum.MIDDLEWARE_COMMUNICATION_FAILED.value());
				return result;
			}
		} catch (XmlMappingException me) {
			
			this.getLogger().error("Exception while parsing and outputing xml.", me);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(),
					TaskResultDetailEnum.FILE_OUTPUT_ERROR.value());
		} catch (IOException ioe) {
			
			this.getLogger().error("Exception while parsing and outputing xml.", ioe);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(),
					TaskResultDetailEnum.FILE_OUTPUT_ERROR.value());
		} catch (Throwable t) {
			
			this.getLogger().error("Exception in transmitter.", t);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), 
					TaskResultDetailEnum.TRANSMITTER_ERROR.value());
		}
		return result;
	}
	
	/**
	 * Builds one retrieve command per transmittable scale. A request data file is attached only
	 * for the BY_NATURAL_ID selection when the subclass supplies data; the data the scale returns
	 * is left to the kernel's output.
	 */
	@Override
	public TransmitterResult retrieve(TransmitterParam param) {

		TransmitterResult result = new TransmitterResult();
		
		TaskTransLog log = param.getLog();
		Map<String, TaskTransLogDetail> logDetailMap = param.getLogDetailMap();
		try {
			
			List<Scale> scales = param.getTargetScaleList();
			/**xml task id*/
			String xmlTaskId = log.getId();
			ObjectFactory xmlObjFactory = new ObjectFactory();
			Devices xmlScales = xmlObjFactory.createDevices();
			ScaleConverter scaleConverter = new ScaleConverter();
			//iterate every scale and build commands
			for (Scale scale : scales) {
				
				TaskTransLogDetail logDetail = logDetailMap.get(scale.getId());
				logDetail.setProgress(0);
				if (! this.checkScaleOnlineTransmitable(scale, logDetail, result)) {
					
					continue;
				}
				//Construct commands
				Commands xmlCommands = xmlObjFactory.createCommands();
				//construct the command
				boolean isRetrieveSpecified = DataSelectTypeEnum.BY_NATURAL_ID.value()
						.intValue() == param.getTrans().getDataSelectType();
				Command command = this.commandConverter.convert(this.uType, param.getCurrentContent().getDataType(), 
						TransTypeEnum.RETRIEVE, false, isRetrieveSpecified, scale.getId(), scale.getScaleIp(), 
						scale.getScaleNo(), null);
				// Request data is fetched again for each scale and is null with the default
				// implementation.
				Data xmlData = this.getDataToRetrieve(param.getTrans().getContentData());
				if (isRetrieveSpecified && xmlData != null) {

					this.exportXml(xmlData, xmlTaskId, command.getDataFile());
				} else {
					
					command.setDataFile(null);
				}
				xmlCommands.getCommand().add(command);
				// Nothing is sent in a retrieve, so the per-scale total and the log's data count
				// both start at zero.
				logDetail.setTotalCount(0);
				com.mt.mtstar.domain.scaleproxy.Scale xmlScale = 
						scaleConverter.convertToProxy(scale, null).getData();
				this.exportXml(xmlCommands, xmlTaskId, xmlScale.getDataFile());
				xmlScales.getScale().add(xmlScale);
			}
			if (xmlScales.getScale().isEmpty()) {
				
				log.seteDatetime(new Date());
				log.setResult(TaskResultEnum.FAILED.value());
				return result;
			}
			log.setScaleCount(xmlScales.getScale().size());
			log.setDataCount(0);
			MTTask xmlTask = taskConverter.convert(xmlTaskId, SCALES_FILE_NAME);
			this.exportXml(xmlScales, xmlTaskId, SCALES_FILE_NAME);
			this.exportXml(xmlTask, xmlTaskId, TASK_FILE_NAME);
			//check if task is valid.
			if (!this.isTaskUpToDate(log.getTask().getId(), log.getTaskExec().getTaskVersion())) {
				
				TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), 
						TaskResultDetailEnum.MIDDLEWARE_CANCELED.value());
				return result;
			}
			if (this.transmit(xmlTaskId)) {
	
				return result;
			} else {

				TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), 
						TaskResultDetailEnum.MIDDLEWARE_COMMUNICATION_FAILED.value());
				return result;
			}
		} catch (XmlMappingException me) {
			
			this.getLogger().error("Exception while parsing and outputing xml.", me);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(),
					TaskResultDetailEnum.FILE_OUTPUT_ERROR.value());
		} catch (IOException ioe) {
			
			this.getLogger().error("Exception while parsing and outputing xml.", ioe);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(),
					TaskResultDetailEnum.FILE_OUTPUT_ERROR.value());
		} catch (Throwable t) {
			
			this.getLogger().error("Exception in transmitter.", t);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), 
					TaskResultDetailEnum.TRANSMITTER_ERROR.value());
		}
		return result;
	}

	/**
	 * Returns false and fills the detail as a failure when the scale is not online or its transmit
	 * flag is not ON. The not-transmittable detail wins when both hold, e.g. an offline scale with
	 * transmit off reports SCALE_NOT_TRANSMITABLE_ERROR.
	 */
	private boolean checkScaleOnlineTransmitable(Scale scale, TaskTransLogDetail logDetail, TransmitterResult result) {

		if (!ScaleOnlineStatusEnum.ONLINE.value().equals(scale.getOnlineStatus()) 
				|| !OnOffEnum.ON.value().equals(scale.getIsTransmit())) {

			logDetail.setTotalCount(0);
			logDetail.setOkCount(0);
			logDetail.setNgCount(0);
			logDetail.setProgress(0);
			logDetail.setbDatetime(new Date());
			logDetail.seteDatetime(logDetail.getbDatetime());
			logDetail.setResult(TaskResultEnum.FAILED.value());
			result.getFailedScaleIdList().add(scale.getId());
			if (!OnOffEnum.ON.value().equals(scale.getIsTransmit())) {
				
				logDetail.setResultDetail(TaskResultDetailEnum.SCALE_NOT_TRANSMITABLE_ERROR.value());
			} else {
				
				logDetail.setResultDetail(TaskResultDetailEnum.SCALE_OFFLINE_ERROR.value());
			}
			// The parent log takes the failing detail's reason, so with several failing scales it
			// holds the last one checked.
			logDetail.getTaskTransLog().setResultDetail(logDetail.getResultDetail());
			return false;
		}
		return true;
	}

	/**
	 * Returns the wrapper's data when it belongs on this scale by category, otherwise null. A
	 * scale without a category takes everything, and data with a null or 0 category goes to every
	 * scale. Otherwise the numbers must match, e.g. scale 5 takes data 5 but not data 7.
	 */
	private U matchCat(Scale s, DataWrapperBean<U> wrapper) {
		
		Category c = s.getCategory();
		if (c == null) {
			
			return wrapper.getData();
		} else {
			
			if (wrapper.getCategoryNo() == null || wrapper.getCategoryNo() == 0) {
				
				return wrapper.getData();
			} 
			if (c.getCategoryNo() == wrapper.getCategoryNo()) {
				
				return wrapper.getData();
			}
			return null;
		}
	}
	
	private void exportXml(Object obj, String xmlTaskId, String fileName) 
			throws XmlMappingException, IOException {
		
		if (obj == null || StringUtils.isEmpty(xmlTaskId) || StringUtils.isEmpty(fileName)) {
			
			return;
		}
		String filePath = new StringBuilder(XML_DIR_PATH)
			.append(xmlTaskId).append(File.separator).append(INPUT_DIR_NAME)
			.append(File.separator).append(fileName).toString();
		Writer writer = null; 
		try {
			
			File f = FileUtils.createFile(new File(filePath));
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
			marshaller.marshal(obj, new StreamResult(writer));
		} finally {
			
			// The writer is closed in finally so the file handle is released even when marshalling
			// throws.
			if (writer != null) {
				
				writer.close();
			}
		}
	}
	
	/**
	 * True only if a task with this id still has exactly the modification time recorded when the
	 * execution started, so any later edit of the task makes it stale.
	 */
	private boolean isTaskUpToDate(String taskId, Date version) {
		
		CommonFilter filter = new CommonFilter();
		filter.getFilterFieldList().add(FilterFieldInfoDto
				.buildValueField("id", FilterFieldInfoDto.TYPE_STRING, taskId, FilterFieldInfoDto.MATCH_EXACT));
		filter.getFilterFieldList().add(FilterFieldInfoDto
				.buildValueField("mDatetime", FilterFieldInfoDto.TYPE_DATE, version, FilterFieldInfoDto.MATCH_EXACT));
		return this.taskService.exist(filter);
	}
	
	/**
	 * Calls the kernel through JNA with wide strings for the task id, the task.xml input path and
	 * the taskresult.xml output path; only a return byte of 1 counts as success.
	 */
	private boolean transmit(String xmlTaskId) {
		
		String inputTaskFilePath = new StringBuilder(XML_DIR_PATH)
				.append(xmlTaskId).append(File.separator).append(INPUT_DIR_NAME)
				.append(File.separator).append(TASK_FILE_NAME).toString();
		String outputTaskFilePath = new StringBuilder(XML_DIR_PATH)
				.append(xmlTaskId).append(File.separator).append(OUTPUT_DIR_NAME)
				.append(File.separator).append(TASK_RESULT_FILE_NAME).toString();
		byte result = MtScaleKeyApi.INSTANCE.ExecuteTaskInFileW(
				new WString(xmlTaskId), new WString(inputTaskFilePath), 
				new WString(outputTaskFilePath), (byte) 0x00);
		if (result == 1) {
			
			return true;
		} 
		return false;
	}

}
