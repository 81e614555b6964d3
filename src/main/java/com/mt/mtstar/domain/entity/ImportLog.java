/*
 * JPA entity summarising one import run. It records the Task, TaskImport and TaskExec the run came
 * from, plus the store, content type, source, flags, operator, begin and end times and elapsed
 * time. It also holds counters for records read, parsed and written, and a result with detail and
 * remark. Unlike the other logs here, it creates its own UUID id in the constructor.
 * ImportLogDetail and GroupTaskLogDetail rows refer to it.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class ImportLog implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by the constructor, so a new instance can be persisted without calling setId. When
	 * JPA loads a row, it builds the object through that same constructor and then overwrites the
	 * random value with the stored id.
	 */
	@Id
	private String id;

	@ManyToOne
	private Task task;

	@ManyToOne
	private TaskImport taskImport;

	@ManyToOne
	private TaskExec taskExec;

	private Integer storeNo;

	private String contentType;

	private String importSource;

	/**
	 * Short flags with no value checks; they stay null until a caller sets them.
	 */
	private Short isManual;

	private Short isDetailed;

	private Short syncStatus;

	private String operator;

	/**
	 * The getbDatetime spelling keeps the JavaBeans property name bDatetime. Elapsed time is
	 * stored separately and is not derived from these two timestamps here.
	 */
	private Date bDatetime;

	private Date eDatetime;

	private Integer elapsed;

	/**
	 * The counters are plain values set by callers. No code here adds them up, so totalCount is
	 * never checked against the parse or write counts.
	 */
	private Integer totalCount;

	private Integer parseSuccessCount;

	private Integer parseFailCount;

	private Integer writeSuccessCount;

	private Integer writeDeleteSuccessCount;

	private Integer writeFailCount;

	private Integer result;

	private Integer resultDetail;

	/**
	 * Length 65535 sizes the remark column in generated schemas.
	 */
	@Column(length = 65535)
	private String remark;

	/**
	 * Each call draws a new random UUID string, so instances get distinct ids unless setId
	 * overrides them.
	 */
	public ImportLog() {
		this.id = UUID.randomUUID().toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public TaskImport getTaskImport() {
		return taskImport;
	}

	public void setTaskImport(TaskImport taskImport) {
		this.taskImport = taskImport;
	}

	public TaskExec getTaskExec() {
		return taskExec;
	}

	public void setTaskExec(TaskExec taskExec) {
		this.taskExec = taskExec;
	}

	public Integer getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(Integer storeNo) {
		this.storeNo = storeNo;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getImportSource() {
		return importSource;
	}

	public void setImportSource(String importSource) {
		this.importSource = importSource;
	}

	public Short getIsManual() {
		return isManual;
	}

	public void setIsManual(Short isManual) {
		this.isManual = isManual;
	}

	public Short getIsDetailed() {
		return isDetailed;
	}

	public void setIsDetailed(Short isDetailed) {
		this.isDetailed = isDetailed;
	}

	public Short getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(Short syncStatus) {
		this.syncStatus = syncStatus;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Date getbDatetime() {
		return bDatetime;
	}

	public void setbDatetime(Date bDatetime) {
		this.bDatetime = bDatetime;
	}

	public Date geteDatetime() {
		return eDatetime;
	}

	public void seteDatetime(Date eDatetime) {
		this.eDatetime = eDatetime;
	}

	public Integer getElapsed() {
		return elapsed;
	}

	public void setElapsed(Integer elapsed) {
		this.elapsed = elapsed;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public Integer getParseSuccessCount() {
		return parseSuccessCount;
	}

	public void setParseSuccessCount(Integer parseSuccessCount) {
		this.parseSuccessCount = parseSuccessCount;
	}

	public Integer getParseFailCount() {
		return parseFailCount;
	}

	public void setParseFailCount(Integer parseFailCount) {
		this.parseFailCount = parseFailCount;
	}

	public Integer getWriteSuccessCount() {
		return writeSuccessCount;
	}

	public void setWriteSuccessCount(Integer writeSuccessCount) {
		this.writeSuccessCount = writeSuccessCount;
	}

	public Integer getWriteDeleteSuccessCount() {
		return writeDeleteSuccessCount;
	}

	public void setWriteDeleteSuccessCount(Integer writeDeleteSuccessCount) {
		this.writeDeleteSuccessCount = writeDeleteSuccessCount;
	}

	public Integer getWriteFailCount() {
		return writeFailCount;
	}

	public void setWriteFailCount(Integer writeFailCount) {
		this.writeFailCount = writeFailCount;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public Integer getResultDetail() {
		return resultDetail;
	}

	public void setResultDetail(Integer resultDetail) {
		this.resultDetail = resultDetail;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
