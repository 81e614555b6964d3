/*
 * Turns a scale transmission task into XML job files on disk and hands the job to a native scale
 * library for sending, deleting or retrieving data. For a send, it builds one data filter, splits
 * the target scales by store number, and calls generateCommandDataByStore once per store; each
 * call fetches that store's records, routes them to scales by department, PLU group, category or
 * scale type, and writes per-scale command files plus shared data files. send then merges the
 * per-store results, writes the scale list and task file, checks that the task has not changed
 * since this run started, and calls the native library. delete and retrieve skip the per-store
 * step and build one command per eligible scale directly. All files of one run live in a folder
 * named after the log id, and results are written back onto the shared TaskTransLog and its
 * per-scale TaskTransLogDetail entries.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.DataSelectTypeEnum;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.ScaleOnlineStatusEnum;
import com.mt.mtstar.common.constant.ScaleTransmitClassificationEnum;
import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.common.constant.TransTypeEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.common.util.FileUtils;
import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.ImportInfoDto;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.Category;
import com.mt.mtstar.domain.entity.DataFields;
import com.mt.mtstar.domain.entity.Dept;
import com.mt.mtstar.domain.entity.ImportTransType;
import com.mt.mtstar.domain.entity.PluGroup;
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
import com.mt.mtstar.service.basicdata.PluGroupService;
import com.mt.mtstar.service.device.ScaleService;
import com.mt.mtstar.service.system.DataFieldsService;
import com.mt.mtstar.service.system.ImportTransTypeService;
import com.mt.mtstar.service.task.TaskService;
import com.mt.mtstar.task.group.scaletrans.MtScaleKeyApi;
import com.mt.mtstar.task.group.scaletrans.TransResultHandler;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;
import com.mt.mtstar.task.group.scaletrans.bean.StoreSendParam;
import com.mt.mtstar.task.group.scaletrans.bean.StoreSendResult;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.XmlMappingException;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.util.StringUtils;

/**
 * T is the stored entity type read through getDataService and U is the XML type written into data
 * files; subclasses supply the conversion between them and may override the hooks below to enable
 * store, department, category or scale-type routing.
 */
public abstract class AbstractGenericTransmitter<T, U> implements Transmitter {
	
	/**
	 * Root folder for all job files, resolved once from the JVM working directory; for a working
	 * directory of /srv/app and log id abc, task.xml ends up at
	 * /srv/app/xmldump/abc/Input/task.xml.
	 */
	public static final String XML_DIR_PATH = new StringBuilder(String.valueOf(System.getProperty("user.dir"))).append(File.separator).append("xmldump").append(File.separator).toString();
	private static final String INPUT_DIR_NAME = "Input";
	/**
	 * The native call is given a path under this folder where it writes taskresult.xml for the
	 * job.
	 */
	public static final String OUTPUT_DIR_NAME = "Output";
	/**
	 * Written last for each job and named inside task.xml through taskConverter, so it must list
	 * every scale that has a command file in the same Input folder.
	 */
	private static final String SCALES_FILE_NAME = "scalelist.xml";
	private static final String TASK_FILE_NAME = "task.xml";
	private static final String TASK_RESULT_FILE_NAME = "taskresult.xml";
	
	/**
	 * Resolved in the constructor from the second type argument of the direct generic superclass;
	 * it stays null when that superclass is not parameterized, in which case getDataClassType
	 * returns null unless overridden.
	 */
	private Class<U> uType;
	
	protected abstract Service<T, String> getDataService();
	
	protected abstract Logger getLogger();
	
	/**
	 * The returned wrapper also carries the dept, group and category numbers used for routing;
	 * only the common-file path in generateCommandDataByStore checks it for null, the other paths
	 * call its getters directly.
	 */
	protected abstract DataWrapperBean<U> convert(T data, Set<String> fields);
	
	/**
	 * Receives the records chosen for one scale, or the shared list of a store, and must wrap them
	 * into the object that exportXml marshals as a data file.
	 */
	protected abstract Data createData(List<U> xmlDataList);
	
	/**
	 * The map is keyed by store number; send looks up each store in it and delete uses only its
	 * first value, so both callers need a non-null map, empty when there is nothing to delete.
	 */
	protected abstract Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectType, final String contentData);
	
	/**
	 * Default selection ignores the transmission and content and simply lists every record
	 * matching the filter, with no ordering.
	 */
	protected List<T> getDataToSend(final TaskTransmission trans, final DataFilter filter, final ContentInfoDto currentContent) {
		return this.getDataService().list(filter, null);
	}
	
	/**
	 * Returning null makes retrieve write no data file, so the scale gets a retrieve command
	 * without a list of items.
	 */
	protected Data getDataToRetrieve(final String contentData) {
		return null;
	}
	
	/**
	 * When true, each store's copy of the filter also gets an exact storeNo condition.
	 */
	protected boolean isDataUseStore() {
		return false;
	}
	
	/**
	 * Gates both the per-department routing in send and the department or group scope filter
	 * applied for the ALL selection type.
	 */
	protected boolean isDataUseDept() {
		return false;
	}
	
	/**
	 * When true, only records with isEnabled ON are selected for sending.
	 */
	protected boolean canDataDisable() {
		return false;
	}
	
	/**
	 * Returning null drops the record for that scale. It is consulted only when
	 * shouldMatchScaleType is true, except in the per-scale list path of
	 * generateCommandDataByStore, which calls it for every record.
	 */
	protected U matchScaleType(final Scale s, final DataWrapperBean<U> wrapper) {
		return wrapper.getData();
	}
	
	/**
	 * A true value also turns off the shared data file, so every scale gets its own data file.
	 */
	protected boolean shouldMatchScaleType() {
		return false;
	}
	
	@Override
	public void preSend(final List<Scale> targetScaleList) {
	}
	
	/**
	 * The result is handed to commandConverter for each SEND, DELETE and RETRIEVE command; the
	 * default gives the same class for every transfer type.
	 */
	protected Class<?> getDataClassType(final TransTypeEnum transType) {
		return this.uType;
	}
	
	/**
	 * When true, retrieve builds commands in the specified mode even when the selection type is
	 * not BY_NATURAL_ID.
	 */
	protected boolean useCommandRead() {
		return false;
	}
	
	/**
	 * Used by exportXml for every file of a job, data, commands, scale list and task alike.
	 */
	@Resource(name = "jaxb2Marshaller")
	private Marshaller marshaller;
	@Resource
	protected DeptService deptService;
	@Resource
	protected PluGroupService pluGroupService;
	@Resource
	protected ScaleService scaleService;
	@Resource
	private TaskService taskService;
	@Resource
	protected DataFieldsService dataFieldsService;
	@Resource
	protected TaskConverter taskConverter;
	@Resource
	protected CommandConverter commandConverter;
	@Resource
	protected ImportTransTypeService importTransTypeService;
	
	/**
	 * Works only when the concrete class extends this one directly with concrete type arguments:
	 * for FooTransmitter extends AbstractGenericTransmitter<FooEntity, FooXml>, the second
	 * argument gives uType = FooXml; a parameterized argument such as List<X> is not a Class and
	 * the cast throws ClassCastException.
	 */
	public AbstractGenericTransmitter() {
		final Type t = this.getClass().getGenericSuperclass();
		if (t instanceof ParameterizedType) {
			this.uType = (Class<U>) ((ParameterizedType) t).getActualTypeArguments()[1];
		}
	}
	
	@Override
	public TransmitterResult send(final TransmitterParam param) {
		final TransmitterResult result = new TransmitterResult();
		final TaskTransmission trans = param.getTrans();
		final TaskTransLog log = param.getLog();
		final Integer folderNo = param.getCurrentContent().getFolderNo();
		final String dataType = param.getCurrentContent().getDataType();
		final Map<String, TaskTransLogDetail> logDetailMap = param.getLogDetailMap();
		try {
			// Routing by department needs both the transmission flag and subclass support; the
			// category flag needs only the transmission flag.
			final boolean isByDept = OnOffEnum.ON.value().equals(trans.getIsByDept()) && this.isDataUseDept();
			final boolean isByCat = OnOffEnum.ON.value().equals(trans.getIsByCategory());
			final boolean isClear = OnOffEnum.ON.value().equals(trans.getIsClear());
			// A shared file is used only when no per-department, per-category or per-scale-type
			// routing applies, since then every scale of a store receives the same records.
			final boolean shouldUseCommonDataFile = !isByDept && !isByCat && !this.shouldMatchScaleType();
			String[] deptIdArray = null;
			// The scope is parsed only when a scope type is set and the text is not empty; "d1,d2"
			// gives ["d1","d2"], and it is used only by the ALL branch below.
			if (trans.getTransScopeType() != null && !StringUtils.isEmpty(trans.getTransScope())) {
				deptIdArray = StringUtils.commaDelimitedListToStringArray(trans.getTransScope());
			}
			final List<Scale> scales = param.getTargetScaleList();
			// Groups the targets by store number while keeping each scale's log detail with it;
			// scales A in store 1, B in store 2 and C in store 1 give {1:[A,C], 2:[B]}, and a null
			// store number becomes its own key.
			final Map<Integer, StoreSendParam> storeSendParamMap = new HashMap<Integer, StoreSendParam>();
			for (final Scale scale : scales) {
				final Integer storeNo = scale.getStoreNo();
				StoreSendParam storeSendParam = null;
				if (storeSendParamMap.containsKey(storeNo)) {
					storeSendParam = storeSendParamMap.get(storeNo);
				} else {
					storeSendParam = new StoreSendParam(storeNo);
					storeSendParamMap.put(storeNo, storeSendParam);
				}
				storeSendParam.getTargetScaleList().add(scale);
				storeSendParam.getLogDetailMap().put(scale.getId(), logDetailMap.get(scale.getId()));
			}
			final Integer dataSelectType = trans.getDataSelectType();
			final String contentData = trans.getContentData();
			final CommonFilter filter = new CommonFilter();
			String dataToDeleteText = null;
			// With an empty id list only the error is logged, so selection continues without any
			// id condition and matches every record the later folder and enabled conditions allow.
			if (DataSelectTypeEnum.BY_ID.value().equals(dataSelectType)) {
				if (!StringUtils.isEmpty(contentData)) {
					final String[] idArray = StringUtils.commaDelimitedListToStringArray(contentData);
					filter.addWithin("id", idArray);
				} else {
					this.getLogger().error(new StringBuilder("Data selection type [").append(dataSelectType).append("] is ignored because the data content of transmission detail is empty.").toString());
				}
			} else if (DataSelectTypeEnum.BY_VERSION.value().equals(dataSelectType)) {
				// Import info is keyed by the data type text followed by the checked folder
				// number, matching the key under which it was saved.
				final String key = new StringBuilder(String.valueOf(dataType)).append(CheckUtils.checkInteger(folderNo)).toString();
				final Map<String, ImportInfoDto> importInfoMap = param.getImportInfoMap();
				// Missing import info ends the whole run as a success with NO_DATA before any file
				// is written or any store is processed.
				if (importInfoMap == null || !importInfoMap.containsKey(key)) {
					this.getLogger().error(new StringBuilder("Data selection type [").append(dataSelectType).append("] is ignored because the data content of transmission detail is empty.").toString());
					TransResultHandler.succeed(log, logDetailMap, result.getSuccessfulScaleList(), TaskResultDetailEnum.NO_DATA.value());
					return result;
				}
				final ImportInfoDto importInfo = importInfoMap.get(key);
				// Only this branch sets the delete text; for the other selection types it stays
				// null when passed to getDataToDelete below.
				dataToDeleteText = importInfo.getDataToDelete();
				final String versionText = importInfo.getVersion();
				// If parsing fails, the version condition is not added and the run selects all
				// records of the folder.
				try {
					//将保存的数据版本时间转化为日期类型
					final Date version = DateUtils.string2Date(versionText, "yyyy-MM-dd HH:mm:ss.SSS");
					filter.addExact("mDatetime", version);
				} catch (Exception e) {
					this.getLogger().error(new StringBuilder("Exception while parsing the data version : ").append(versionText).append(" . Data selection type is ignored.").toString(), e);
				}
			} else if (DataSelectTypeEnum.ALL.value().equals(dataSelectType)) {
				//按发布范围中选择的部门过滤数据
				if (this.isDataUseDept() && deptIdArray != null && deptIdArray.length > 0) {
					final CommonFilter deptFilter = new CommonFilter();
					deptFilter.addWithin("id", deptIdArray);
					final List<Dept> deptList = this.deptService.list(deptFilter, null);
					final List<PluGroup> groupList = this.pluGroupService.list(deptFilter, null);
					final List<Object> deptNoList = new ArrayList<Object>();
					for (final Dept d : deptList) {
						deptNoList.add(d.getDeptNo());
					}
					// Number 0 is always added so records with department or group 0 stay in
					// scope; generateCommandDataByStore likewise adds department or group 0 to
					// every scale.
					deptNoList.add(0);
					final List<Object> groupNoList = new ArrayList<Object>();
					for (final PluGroup p : groupList) {
						groupNoList.add(p.getGroupNo());
					}
					groupNoList.add(0);
					// The system-wide classification setting decides whether the scope filters the
					// groupNo or the deptNo column.
					final String transClassification = SystemConfigSettings.getInstance().getScaleTransClassification();
					//按分组或按部门进行分类
					if (ScaleTransmitClassificationEnum.CLASSIFY_IN_GROUP.value().equals(transClassification)) {
						filter.addWithin("groupNo", groupNoList);
					} else {
						filter.addWithin("deptNo", deptNoList);
					}
				}
			} else {
				// An unsupported type only logs; the run continues with just the folder and
				// enabled conditions.
				this.getLogger().error(new StringBuilder("Unsupported data selection type [").append(dataSelectType).append("]").toString());
			}
			//控制下传的文件夹范围
			filter.addExact("folderNo", (folderNo != null) ? folderNo : 0);
			if (this.canDataDisable()) {
				filter.addExact("isEnabled", OnOffEnum.ON.value());
			}
			// The ordering has no effect on the result because the field names are collected into
			// a HashSet.
			final OrderByDto orderByDto = new OrderByDto("fieldOrder", false);
			final List<OrderByDto> orderByDtos = new ArrayList<OrderByDto>();
			orderByDtos.add(orderByDto);
			final CommonFilter dataFieldsFilter = new CommonFilter();
			dataFieldsFilter.addExact("dataType", dataType);
			dataFieldsFilter.addExact("isCommonVisible", OnOffEnum.ON.value());
			dataFieldsFilter.addExact("isEnabled", OnOffEnum.ON.value());
			final List<DataFields> dataFieldsList = this.dataFieldsService.list(dataFieldsFilter, orderByDtos);
			final Set<String> fields = new HashSet<String>();
			for (final DataFields dataFields : dataFieldsList) {
				// Field names are normalized before conversion: "PLU_NO" becomes "pluno".
				fields.add(dataFields.getFieldName().replaceAll("_", "").toLowerCase(Locale.ENGLISH));
			}
			// The log id is used as the job folder name and as the task id passed to the native
			// call.
			final String xmlTaskId = log.getId();
			final ImportTransType importTransType = this.importTransTypeService.find(dataType);
			String dataTypeResourceName = null;
			if (importTransType != null) {
				dataTypeResourceName = importTransType.getTypeName();
			}
			// Deletion data for a send is always built with BY_NATURAL_ID from the import info
			// text, whatever the selection type of the transmission.
			final Map<Integer, DataDeleteWrapperBean> xmlDataToDelWrapperMap = this.getDataToDelete(DataSelectTypeEnum.BY_NATURAL_ID.value(), dataToDeleteText);
			final List<Future<StoreSendResult>> storeSendResultList = new ArrayList<Future<StoreSendResult>>();
			// Each store gets a copy of the filter list so that the storeNo condition added per
			// store stays out of the shared filter and the other stores.
			for (final Integer storeNo : storeSendParamMap.keySet()) {
				final StoreSendParam ssp = storeSendParamMap.get(storeNo);
				final CommonFilter storeDataFilter = new CommonFilter();
				storeDataFilter.getFilterFieldList().addAll(filter.getFilterFieldList());
				ssp.setDataFilter(storeDataFilter);
				if (xmlDataToDelWrapperMap.containsKey(storeNo)) {
					ssp.setXmlDataToDelWrapper(xmlDataToDelWrapperMap.get(storeNo));
				}
				ssp.setFields(fields);
				ssp.setXmlTaskId(xmlTaskId);
				ssp.setByDept(isByDept);
				ssp.setByCat(isByCat);
				ssp.setClear(isClear);
				ssp.setShouldUseCommonDataFile(shouldUseCommonDataFile);
				ssp.setDataTypeResourceName(dataTypeResourceName);
				ssp.setTrans(trans);
				ssp.setCurrentContent(param.getCurrentContent());
				// Futures are kept in store order and read back in that order in the loop below.
				storeSendResultList.add(this.generateCommandDataByStore(ssp));
			}
			final ObjectFactory xmlObjFactory = new ObjectFactory();
			final Devices xmlScales = xmlObjFactory.createDevices();
			//currentTransmissionDataCount表示的是当前传输对象全部数据总量
			int currentTransmissionDataCount = 0;
			//成功或失败的结果明细码，写入log的resultDetail
			Integer okResultDetail = null;
			Integer ngResultDetail = null;
			// get() waits for the store's result; an exception it throws is handled by the
			// Throwable catch and fails the whole run with TRANSMITTER_ERROR.
			for (final Future<StoreSendResult> fssr : storeSendResultList) {
				final StoreSendResult ssr = fssr.get();
				//获取当前传输对象在当前店铺的数据总量
				currentTransmissionDataCount += ssr.getDataCount();
				// A store contributes scales only when its result is still null and it produced at
				// least one scale with commands.
				if (ssr.getResult() == null && ssr.getXmlScales() != null && !ssr.getXmlScales().getScale().isEmpty()) {
					xmlScales.getScale().addAll(ssr.getXmlScales().getScale());
				}
				if (!ssr.getFailedScaleIdList().isEmpty()) {
					result.getFailedScaleIdList().addAll(ssr.getFailedScaleIdList());
				}
				if (!ssr.getSuccessfulScaleList().isEmpty()) {
					result.getSuccessfulScaleList().addAll(ssr.getSuccessfulScaleList());
				}
				// When several stores report details, the last one in the loop wins; a failure
				// detail always overrides the log's detail, while a success detail only fills an
				// empty one.
				if (ssr.getResultDetail() != null) {
					if (TaskResultEnum.FAILED.value().equals(ssr.getResult())) {
						ngResultDetail = ssr.getResultDetail();
					} else if (TaskResultEnum.SUCCESSFUL.value().equals(ssr.getResult())) {
						okResultDetail = ssr.getResultDetail();
					}
				}
			}
			if (ngResultDetail != null) {
				log.setResultDetail(ngResultDetail);
			} else if (log.getResultDetail() == null && okResultDetail != null) {
				log.setResultDetail(okResultDetail);
			}
			// No scale received commands, so the outcome comes from counts alone: 3 targets with 3
			// successes gives SUCCESSFUL, plus NO_MATCH when records existed; 3 failures gives
			// FAILED; 1 success and 2 failures gives PARTIAL_SUCCESSFUL.
			if (xmlScales.getScale().isEmpty()) {
				final int successfulCount = result.getSuccessfulScaleList().size();
				final int failedCount = result.getFailedScaleIdList().size();
				log.seteDatetime(new Date());
				if (scales.size() == successfulCount) {
					log.setResult(TaskResultEnum.SUCCESSFUL.value());
					if (currentTransmissionDataCount != 0) {
						log.setResultDetail(TaskResultDetailEnum.NO_MATCH.value());
					}
				} else if (scales.size() == failedCount) {
					log.setResult(TaskResultEnum.FAILED.value());
				} else {
					log.setResult(TaskResultEnum.PARTIAL_SUCCESSFUL.value());
				}
				return result;
			}
			//log表示的是task_trans_log，设置秤数量和当前传输对象的数据总量
			log.setScaleCount(xmlScales.getScale().size());
			log.setDataCount(currentTransmissionDataCount);
			// The scale list and task file are written before the version check, so a cancelled
			// run still leaves its Input folder on disk.
			final MTTask xmlTask = this.taskConverter.convert(xmlTaskId, SCALES_FILE_NAME);
			this.exportXml(xmlScales, xmlTaskId, SCALES_FILE_NAME);
			this.exportXml(xmlTask, xmlTaskId, TASK_FILE_NAME);
			// If the task was edited after this execution started, the run is marked
			// MIDDLEWARE_CANCELED and nothing is sent.
			if (!this.isTaskUpToDate(log.getTask().getId(), log.getTaskExec().getTaskVersion())) {
				TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), TaskResultDetailEnum.MIDDLEWARE_CANCELED.value());
				return result;
			}
			// On success the log is left as it is here; only a false return marks the scales as
			// failed below.
			if (this.transmit(xmlTaskId)) {
				return result;
			}
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), TaskResultDetailEnum.MIDDLEWARE_COMMUNICATION_FAILED.value());
			return result;
		} catch (XmlMappingException me) {
			this.getLogger().error("Exception while parsing and outputing xml.", me);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), TaskResultDetailEnum.FILE_OUTPUT_ERROR.value());
		} catch (IOException ioe) {
			this.getLogger().error("Exception while parsing and outputing xml.", ioe);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), TaskResultDetailEnum.FILE_OUTPUT_ERROR.value());
		} catch (Throwable t) {
			this.getLogger().error("Exception in transmitter.", t);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), TaskResultDetailEnum.TRANSMITTER_ERROR.value());
		}
		return result;
	}
	
	@Async
	private Future<StoreSendResult> generateCommandDataByStore(final StoreSendParam param) {
		final StoreSendResult result = new StoreSendResult(param.getStoreNo());
		final Map<String, TaskTransLogDetail> logDetailMap = param.getLogDetailMap();
		try {
			final TaskTransmission trans = param.getTrans();
			final CommonFilter filter = param.getDataFilter();
			// The filter here is this store's own copy made in send, so adding storeNo affects no
			// other store.
			if (this.isDataUseStore()) {
				filter.addExact("storeNo", param.getStoreNo());
			}
			final List<T> dataList = this.getDataToSend(trans, filter, param.getCurrentContent());
			int delCount = 0;
			Data xmlDataToDel = null;
			if (param.getXmlDataToDelWrapper() != null) {
				delCount = param.getXmlDataToDelWrapper().getDelCount();
				xmlDataToDel = param.getXmlDataToDelWrapper().getData();
			}
			// With nothing to send or delete, every scale of the store is finished as NO_DATA and
			// no file is written.
			if (dataList.isEmpty() && xmlDataToDel == null) {
				TransResultHandler.storeSucceed(result, logDetailMap, TaskResultDetailEnum.NO_DATA.value());
				return new AsyncResult<StoreSendResult>(result);
			}
			final boolean isByDept = param.isByDept();
			final boolean isByCat = param.isByCat();
			final boolean isClear = param.isClear();
			final boolean shouldUseCommonDataFile = param.isShouldUseCommonDataFile();
			final Set<String> fields = param.getFields();
			final String transClassification = SystemConfigSettings.getInstance().getScaleTransClassification();
			//分组=true；部门=false
			final boolean isByGroup = ScaleTransmitClassificationEnum.CLASSIFY_IN_GROUP.value().equals(transClassification);
			Map<Integer, List<DataWrapperBean<U>>> deptDataWrapperMap = null;
			List<DataWrapperBean<U>> dataWrapperList = null;
			List<U> commonXmlDataList = null;
			//按部门（或分组）包装下传数据
			if (isByDept) {
				// Records are keyed by group or department number; a record whose key is null is
				// dropped from sending in this mode.
				deptDataWrapperMap = new HashMap<Integer, List<DataWrapperBean<U>>>();
				for (final T data : dataList) {
					final DataWrapperBean<U> wrapper = this.convert(data, fields);
					if (isByGroup) {
						//对数据进行分组并进行包装数据
						if (wrapper.getGroupNo() != null) {
							List<DataWrapperBean<U>> wrapperList = null;
							if (deptDataWrapperMap.containsKey(wrapper.getGroupNo())) {
								wrapperList = deptDataWrapperMap.get(wrapper.getGroupNo());
							} else {
								wrapperList = new ArrayList<DataWrapperBean<U>>();
								deptDataWrapperMap.put(wrapper.getGroupNo(), wrapperList);
							}
							wrapperList.add(wrapper);
						}
					//对数据进行分部门并进行包装数据
					} else if (wrapper.getDeptNo() != null) {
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
			//不根据类别也不根据规格，所有秤共用一个数据文件
			} else if (shouldUseCommonDataFile) {
				//获取当前店铺的所有数据
				commonXmlDataList = new ArrayList<U>();
				for (final T data : dataList) {
					final DataWrapperBean<U> wrapper = this.convert(data, fields);
					if (wrapper != null) {
						commonXmlDataList.add(wrapper.getData());
					}
				}
				//没有需要下传或删除的数据
				if (commonXmlDataList.isEmpty() && xmlDataToDel == null) {
					TransResultHandler.storeSucceed(result, logDetailMap, TaskResultDetailEnum.NO_DATA.value());
					return new AsyncResult<StoreSendResult>(result);
				}
			} else {
				// Every converted record is kept and filtered per scale in the loop below by
				// category or scale type.
				dataWrapperList = new ArrayList<DataWrapperBean<U>>();
				for (final T data : dataList) {
					dataWrapperList.add(this.convert(data, fields));
				}
			}
			final ObjectFactory xmlObjFactory = new ObjectFactory();
			final Devices xmlScales = xmlObjFactory.createDevices();
			final ScaleConverter scaleConverter = new ScaleConverter();
			boolean isCommonXmlDataGenerated = false;
			boolean isCommonXmlDelDataGenerated = false;
			final String dataTypeResourceName = param.getDataTypeResourceName();
			final String xmlTaskId = param.getXmlTaskId();
			final List<Scale> scales = param.getTargetScaleList();
			// Each scale gets its own command list; only scales that end up with at least one
			// command are added to the store's scale list.
			for (final Scale scale : scales) {
				final TaskTransLogDetail logDetail = logDetailMap.get(scale.getId());
				// Progress starts at 0 for every target scale, including ones then rejected as
				// offline.
				logDetail.setProgress(0);
				if (!this.checkScaleOnlineTransmitable(scale, logDetail, result.getFailedScaleIdList())) {
					continue;
				}
				final Commands xmlCommands = xmlObjFactory.createCommands();
				List<U> xmlDataList = new ArrayList<U>();
				//按秤所属的部门（或分组）收集数据
				if (isByDept) {
					if (isByGroup) {
						//获取PLU分组信息
						final Set<PluGroup> groups = scale.getPluGroups();
						final PluGroup zeroGroup = new PluGroup();
						zeroGroup.setGroupNo(0);
						groups.add(zeroGroup);
						for (final PluGroup p : groups) {
							if (!deptDataWrapperMap.containsKey(p.getGroupNo())) {
								continue;
							}
							final List<DataWrapperBean<U>> tempList = deptDataWrapperMap.get(p.getGroupNo());
							for (final DataWrapperBean<U> wrapper : tempList) {
								// The scale-type check runs before the category check, so a record
								// must pass both to be sent.
								if (this.shouldMatchScaleType() && this.matchScaleType(scale, wrapper) == null) {
									continue;
								}
								U data = wrapper.getData();
								//根据类别进行下传数据
								if (isByCat) {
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
						// Same as the group path, but over the scale's departments with department
						// 0 added to its set.
						final Set<Dept> depts = scale.getDepts();
						final Dept zeroDept = new Dept();
						zeroDept.setDeptNo(0);
						depts.add(zeroDept);
						for (final Dept d : depts) {
							if (!deptDataWrapperMap.containsKey(d.getDeptNo())) {
								continue;
							}
							final List<DataWrapperBean<U>> tempList = deptDataWrapperMap.get(d.getDeptNo());
							for (final DataWrapperBean<U> wrapper : tempList) {
								if (this.shouldMatchScaleType() && this.matchScaleType(scale, wrapper) == null) {
									continue;
								}
								U data = wrapper.getData();
								if (isByCat) {
									data = this.matchCat(scale, wrapper);
									if (data != null) {
										xmlDataList.add(data);
									}
								} else {
									xmlDataList.add(data);
								}
							}
						}
					}
				//不按部门
				} else if (isByCat) {
					//根据类别进行下传数据
					for (final DataWrapperBean<U> wrapper : dataWrapperList) {
						if (this.shouldMatchScaleType() && this.matchScaleType(scale, wrapper) == null) {
							continue;
						}
						final U data = this.matchCat(scale, wrapper);
						if (data != null) {
							xmlDataList.add(data);
						}
					}
				} else if (!shouldUseCommonDataFile) {
					// This path runs when only scale-type matching applies, so matchScaleType
					// alone decides per scale.
					for (final DataWrapperBean<U> wrapper : dataWrapperList) {
						final U data = this.matchScaleType(scale, wrapper);
						if (data != null) {
							xmlDataList.add(data);
						}
					}
				} else {
					// Every scale of the store shares the same list object built once before the
					// loop.
					xmlDataList = commonXmlDataList;
				}
				//生成该秤的下传和删除命令
				int totalCount = 0;
				if (!xmlDataList.isEmpty()) {
					// For the shared file, the scale id passed is null and the data file is
					// written only for the first scale with data; later scales add their command
					// without writing a file.
					final String scaleId = shouldUseCommonDataFile ? null : scale.getId();
					final Command command = this.commandConverter.convert(this.getDataClassType(TransTypeEnum.SEND), dataTypeResourceName, TransTypeEnum.SEND, isClear, false, scaleId, scale.getScaleIp(), scale.getScaleNo(), param.getStoreNo());
					if (!shouldUseCommonDataFile || !isCommonXmlDataGenerated) {
						final Data xmlData = this.createData(xmlDataList);
						//将数据转换为xml的格式
						this.exportXml(xmlData, xmlTaskId, command.getDataFile());
						isCommonXmlDataGenerated = true;
					}
					totalCount += xmlDataList.size();
					xmlCommands.getCommand().add(command);
				}
				// Each eligible scale gets a delete command, but the delete file is written once
				// per store; with 5 records sent and 2 deletions the scale's total count is 7.
				if (xmlDataToDel != null) {
					final Command command = this.commandConverter.convert(this.getDataClassType(TransTypeEnum.DELETE), dataTypeResourceName, TransTypeEnum.DELETE, false, false, null, scale.getScaleIp(), scale.getScaleNo(), param.getStoreNo());
					if (!isCommonXmlDelDataGenerated) {
						this.exportXml(xmlDataToDel, xmlTaskId, command.getDataFile());
						isCommonXmlDelDataGenerated = true;
					}
					totalCount += delCount;
					xmlCommands.getCommand().add(command);
				}
				logDetail.setTotalCount(totalCount);
				// A scale with no commands counts as a success with NO_MATCH, gets no command file
				// and is left out of the scale list.
				if (xmlCommands.getCommand().isEmpty()) {
					logDetail.setOkCount(0);
					logDetail.setNgCount(0);
					logDetail.setbDatetime(new Date());
					logDetail.seteDatetime(logDetail.getbDatetime());
					logDetail.setResult(TaskResultEnum.SUCCESSFUL.value());
					logDetail.setResultDetail(TaskResultDetailEnum.NO_MATCH.value());
					result.getSuccessfulScaleList().add(logDetail.getScale());
				} else {
					// The proxy scale supplies the file name used for this scale's command file,
					// and it is listed in the scale list only after that file is written.
					final com.mt.mtstar.domain.scaleproxy.Scale xmlScale = scaleConverter.convertToProxy(scale, null).getData();
					this.exportXml(xmlCommands, xmlTaskId, xmlScale.getDataFile());
					xmlScales.getScale().add(xmlScale);
				}
			}
			// The count is fetched records plus deletions, not the records matched to scales: 10
			// fetched and 3 deletions give 13.
			result.setDataCount(dataList.size() + delCount);
			result.setXmlScales(xmlScales);
			return new AsyncResult<StoreSendResult>(result);
		} catch (XmlMappingException me) {
			this.getLogger().error("Exception while parsing and outputing xml.", me);
			TransResultHandler.storeFail(result, logDetailMap, TaskResultDetailEnum.FILE_OUTPUT_ERROR.value());
		} catch (IOException ioe) {
			this.getLogger().error("Exception while parsing and outputing xml.", ioe);
			TransResultHandler.storeFail(result, logDetailMap, TaskResultDetailEnum.FILE_OUTPUT_ERROR.value());
		} catch (Throwable t) {
			this.getLogger().error("Exception in transmitter.", t);
			TransResultHandler.storeFail(result, logDetailMap, TaskResultDetailEnum.TRANSMITTER_ERROR.value());
		}
		return new AsyncResult<StoreSendResult>(result);
	}
	
	@Override
	public void postSend(final List<Scale> successfulScaleList) {
	}
	
	@Override
	public TransmitterResult delete(final TransmitterParam param) {
		final TransmitterResult result = new TransmitterResult();
		final TaskTransmission trans = param.getTrans();
		//log表示的是task_trans_log
		final TaskTransLog log = param.getLog();
		final Map<String, TaskTransLogDetail> logDetailMap = param.getLogDetailMap();
		try {
			// Selection type ALL always becomes a full clear, and BY_RANGE is passed to the
			// command converter as the range flag.
			boolean isClear = OnOffEnum.ON.value().equals(trans.getIsClear());
			boolean isRange = false;
			if (DataSelectTypeEnum.ALL.value().equals(trans.getDataSelectType())) {
				isClear = true;
			} else if (DataSelectTypeEnum.BY_RANGE.value().equals(trans.getDataSelectType())) {
				isRange = true;
			}
			final List<Scale> scales = param.getTargetScaleList();
			// Only the first value of the map is used, so the store key is ignored and every scale
			// gets the same delete data.
			final Map<Integer, DataDeleteWrapperBean> xmlDataToDelWrapperMap = this.getDataToDelete(trans.getDataSelectType(), trans.getContentData());
			int delCount = 0;
			Data xmlDataToDel = null;
			if (!xmlDataToDelWrapperMap.isEmpty()) {
				final Iterator<DataDeleteWrapperBean> iterator = xmlDataToDelWrapperMap.values().iterator();
				//只取第一个删除数据包装
				if (iterator.hasNext()) {
					final DataDeleteWrapperBean xmlDataToDelWrapper = iterator.next();
					delCount = xmlDataToDelWrapper.getDelCount();
					xmlDataToDel = xmlDataToDelWrapper.getData();
				}
			}
			final String xmlTaskId = log.getId();
			final ImportTransType importTransType = this.importTransTypeService.find(param.getCurrentContent().getDataType());
			String dataTypeResourceName = null;
			if (importTransType != null) {
				dataTypeResourceName = importTransType.getTypeName();
			}
			final ObjectFactory xmlObjFactory = new ObjectFactory();
			final Devices xmlScales = xmlObjFactory.createDevices();
			final ScaleConverter scaleConverter = new ScaleConverter();
			for (final Scale scale : scales) {
				final TaskTransLogDetail logDetail = logDetailMap.get(scale.getId());
				logDetail.setProgress(0);
				if (!this.checkScaleOnlineTransmitable(scale, logDetail, result.getFailedScaleIdList())) {
					continue;
				}
				final Commands xmlCommands = xmlObjFactory.createCommands();
				// Delete commands carry the scale id and no store number.
				final Command command = this.commandConverter.convert(this.getDataClassType(TransTypeEnum.DELETE), dataTypeResourceName, TransTypeEnum.DELETE, isClear, isRange, scale.getId(), scale.getScaleIp(), scale.getScaleNo(), null);
				xmlCommands.getCommand().add(command);
				// A full clear sends the command with no data file.
				if (isClear) {
					//全部清除
					command.setDataFile(null);
				} else {
					// With no delete data the error is only logged; exportXml then writes nothing,
					// but the command still names a data file.
					if (xmlDataToDel == null) {
						this.getLogger().error("Data to delete should not be null.");
					}
					//指定数据删除（本地数据生成xml格式的数据）
					this.exportXml(xmlDataToDel, xmlTaskId, command.getDataFile());
				}
				// Every scale reports the same total, the delete count of the single delete data.
				logDetail.setTotalCount(delCount);
				final com.mt.mtstar.domain.scaleproxy.Scale xmlScale = scaleConverter.convertToProxy(scale, null).getData();
				this.exportXml(xmlCommands, xmlTaskId, xmlScale.getDataFile());
				xmlScales.getScale().add(xmlScale);
			}
			// No eligible scale means the run fails at once, with no scale list, task file or
			// native call.
			if (xmlScales.getScale().isEmpty()) {
				log.seteDatetime(new Date());
				log.setResult(TaskResultEnum.FAILED.value());
				return result;
			}
			log.setScaleCount(xmlScales.getScale().size());
			// The delete count is stored once for the whole run, not multiplied by the scale
			// count.
			log.setDataCount(delCount);
			final MTTask xmlTask = this.taskConverter.convert(xmlTaskId, SCALES_FILE_NAME);
			this.exportXml(xmlScales, xmlTaskId, SCALES_FILE_NAME);
			this.exportXml(xmlTask, xmlTaskId, TASK_FILE_NAME);
			if (!this.isTaskUpToDate(log.getTask().getId(), log.getTaskExec().getTaskVersion())) {
				TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), TaskResultDetailEnum.MIDDLEWARE_CANCELED.value());
				return result;
			}
			if (this.transmit(xmlTaskId)) {
				return result;
			}
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), TaskResultDetailEnum.MIDDLEWARE_COMMUNICATION_FAILED.value());
			return result;
		} catch (XmlMappingException me) {
			this.getLogger().error("Exception while parsing and outputing xml.", me);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), TaskResultDetailEnum.FILE_OUTPUT_ERROR.value());
		} catch (IOException ioe) {
			this.getLogger().error("Exception while parsing and outputing xml.", ioe);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), TaskResultDetailEnum.FILE_OUTPUT_ERROR.value());
		} catch (Throwable t) {
			this.getLogger().error("Exception in transmitter.", t);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), TaskResultDetailEnum.TRANSMITTER_ERROR.value());
		}
		return result;
	}
	
	@Override
	public TransmitterResult retrieve(final TransmitterParam param) {
		final TransmitterResult result = new TransmitterResult();
		final TaskTransLog log = param.getLog();
		final Map<String, TaskTransLogDetail> logDetailMap = param.getLogDetailMap();
		try {
			//获取目标秤
			final List<Scale> scales = param.getTargetScaleList();
			final String xmlTaskId = log.getId();
			final ImportTransType importTransType = this.importTransTypeService.find(param.getCurrentContent().getDataType());
			String dataTypeResourceName = null;
			//获取数据类型对应的资源名
			if (importTransType != null) {
				dataTypeResourceName = importTransType.getTypeName();
			}
			final ObjectFactory xmlObjFactory = new ObjectFactory();
			//用来存放准备发送的秤
			final Devices xmlScales = xmlObjFactory.createDevices();
			final ScaleConverter scaleConverter = new ScaleConverter();
			for (final Scale scale : scales) {
				final TaskTransLogDetail logDetail = logDetailMap.get(scale.getId());
				logDetail.setProgress(0);
				if (!this.checkScaleOnlineTransmitable(scale, logDetail, result.getFailedScaleIdList())) {
					continue;
				}
				final Commands xmlCommands = xmlObjFactory.createCommands();
				// The selection type is unboxed for this comparison, so a null selection type
				// throws NullPointerException, which the Throwable catch turns into
				// TRANSMITTER_ERROR.
				final boolean isRetrieveSpecified = DataSelectTypeEnum.BY_NATURAL_ID.value().intValue() == param.getTrans().getDataSelectType() || this.useCommandRead();
				final Command command = this.commandConverter.convert(this.getDataClassType(TransTypeEnum.RETRIEVE), dataTypeResourceName, TransTypeEnum.RETRIEVE, false, isRetrieveSpecified, scale.getId(), scale.getScaleIp(), scale.getScaleNo(), null);
				// The items to retrieve are rebuilt for every scale from the same content text.
				final Data xmlData = this.getDataToRetrieve(param.getTrans().getContentData());
				if (isRetrieveSpecified && xmlData != null) {
					this.exportXml(xmlData, xmlTaskId, command.getDataFile());
				} else {
					//未指定要提取的数据时不生成数据文件
					command.setDataFile(null);
				}
				xmlCommands.getCommand().add(command);
				// The total is 0 because the number of records a scale returns is not known before
				// the job runs.
				logDetail.setTotalCount(0);
				final com.mt.mtstar.domain.scaleproxy.Scale xmlScale = scaleConverter.convertToProxy(scale, null).getData();
				//输出该秤的命令文件
				this.exportXml(xmlCommands, xmlTaskId, xmlScale.getDataFile());
				xmlScales.getScale().add(xmlScale);
			}
			if (xmlScales.getScale().isEmpty()) {
				log.seteDatetime(new Date());
				log.setResult(TaskResultEnum.FAILED.value());
				return result;
			}
			log.setScaleCount(xmlScales.getScale().size());
			// A retrieve run sends no records, so the run's data count is 0.
			log.setDataCount(0);
			//生成task
			final MTTask xmlTask = this.taskConverter.convert(xmlTaskId, SCALES_FILE_NAME);
			this.exportXml(xmlScales, xmlTaskId, SCALES_FILE_NAME);
			this.exportXml(xmlTask, xmlTaskId, TASK_FILE_NAME);
			if (!this.isTaskUpToDate(log.getTask().getId(), log.getTaskExec().getTaskVersion())) {
				TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), TaskResultDetailEnum.MIDDLEWARE_CANCELED.value());
				return result;
			}
			if (this.transmit(xmlTaskId)) {
				return result;
			}
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), TaskResultDetailEnum.MIDDLEWARE_COMMUNICATION_FAILED.value());
			return result;
		} catch (XmlMappingException me) {
			this.getLogger().error("Exception while parsing and outputing xml.", me);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), TaskResultDetailEnum.FILE_OUTPUT_ERROR.value());
		} catch (IOException ioe) {
			this.getLogger().error("Exception while parsing and outputing xml.", ioe);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), TaskResultDetailEnum.FILE_OUTPUT_ERROR.value());
		} catch (Throwable t) {
			this.getLogger().error("Exception in transmitter.", t);
			TransResultHandler.fail(log, logDetailMap, result.getFailedScaleIdList(), TaskResultDetailEnum.TRANSMITTER_ERROR.value());
		}
		return result;
	}
	
	/**
	 * A scale passes only when it is ONLINE and its transmit flag is ON. Otherwise its detail is
	 * closed as a failure with zero counts, equal start and end times and its id added to the
	 * failed list. Not-transmitting is reported ahead of offline, and the detail is copied onto
	 * the parent log, so the last rejected scale's reason ends up there. The method is
	 * synchronized on this transmitter.
	 */
	private synchronized boolean checkScaleOnlineTransmitable(final Scale scale, final TaskTransLogDetail logDetail, final List<String> failedScaleIdList) {
		if (ScaleOnlineStatusEnum.ONLINE.value().equals(scale.getOnlineStatus()) && OnOffEnum.ON.value().equals(scale.getIsTransmit())) {
			return true;
		}
		logDetail.setTotalCount(0);
		logDetail.setOkCount(0);
		logDetail.setNgCount(0);
		logDetail.setProgress(0);
		logDetail.setbDatetime(new Date());
		logDetail.seteDatetime(logDetail.getbDatetime());
		logDetail.setResult(TaskResultEnum.FAILED.value());
		failedScaleIdList.add(scale.getId());
		if (!OnOffEnum.ON.value().equals(scale.getIsTransmit())) {
			logDetail.setResultDetail(TaskResultDetailEnum.SCALE_NOT_TRANSMITABLE_ERROR.value());
		} else {
			logDetail.setResultDetail(TaskResultDetailEnum.SCALE_OFFLINE_ERROR.value());
		}
		logDetail.getTaskTransLog().setResultDetail(logDetail.getResultDetail());
		return false;
	}
	
	/**
	 * Keeps the record when the scale has no category, when the record has no category or category
	 * 0, or when both numbers are equal: scale category 5 keeps records 5, 0 and null but drops
	 * record 7.
	 */
	private U matchCat(final Scale s, final DataWrapperBean<U> wrapper) {
		final Category c = s.getCategory();
		if (c == null) {
			return wrapper.getData();
		}
		if (wrapper.getCategoryNo() == null || wrapper.getCategoryNo() == 0) {
			return wrapper.getData();
		}
		if (c.getCategoryNo() == wrapper.getCategoryNo().intValue()) {
			return wrapper.getData();
		}
		return null;
	}
	
	/**
	 * Does nothing when the object, task id or file name is null or empty, so callers can pass
	 * optional data without a check. Otherwise it writes the object as UTF-8 XML to
	 * <root>/<taskId>/Input/<fileName> through FileUtils.createFile, and the writer is closed even
	 * when marshalling throws.
	 */
	private void exportXml(final Object obj, final String xmlTaskId, final String fileName) throws XmlMappingException, IOException {
		if (obj == null || StringUtils.isEmpty(xmlTaskId) || StringUtils.isEmpty(fileName)) {
			return;
		}
		final String filePath = new StringBuilder(XML_DIR_PATH).append(xmlTaskId).append(File.separator).append(INPUT_DIR_NAME).append(File.separator).append(fileName).toString();
		Writer writer = null;
		try {
			final File f = FileUtils.createFile(new File(filePath));
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
			this.marshaller.marshal(obj, new StreamResult(writer));
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
	
	/**
	 * True only if a task with this id still has a modification time exactly equal to the version
	 * recorded at execution start; any edit since then changes mDatetime and makes this false.
	 */
	private boolean isTaskUpToDate(final String taskId, final Date version) {
		final CommonFilter filter = new CommonFilter();
		filter.getFilterFieldList().add(FilterFieldInfoDto.buildValueField("id", FilterFieldInfoDto.TYPE_STRING, taskId, FilterFieldInfoDto.MATCH_EXACT));
		filter.getFilterFieldList().add(FilterFieldInfoDto.buildValueField("mDatetime", FilterFieldInfoDto.TYPE_DATE, version, FilterFieldInfoDto.MATCH_EXACT));
		return this.taskService.exist(filter);
	}
	
	/**
	 * Calls the native library through JNA with wide strings for the task id and the input and
	 * output task file paths; only a return value of 1 counts as success, and every other byte
	 * value is a failure.
	 */
	private boolean transmit(final String xmlTaskId) {
		final String inputTaskFilePath = new StringBuilder(XML_DIR_PATH).append(xmlTaskId).append(File.separator).append(INPUT_DIR_NAME).append(File.separator).append(TASK_FILE_NAME).toString();
		final String outputTaskFilePath = new StringBuilder(XML_DIR_PATH).append(xmlTaskId).append(File.separator).append(OUTPUT_DIR_NAME).append(File.separator).append(TASK_RESULT_FILE_NAME).toString();
		final byte result = MtScaleKeyApi.INSTANCE.ExecuteTaskInFileW(new WString(xmlTaskId), new WString(inputTaskFilePath), new WString(outputTaskFilePath), (byte) 0);
		if (result == 1) {
			return true;
		}
		return false;
	}
}
