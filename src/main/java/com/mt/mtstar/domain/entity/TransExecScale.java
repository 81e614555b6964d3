/*
 * JPA entity for one scale's outcome within a TransExec: the counters named total, ok and ng,
 * begin and end times, result codes and a content index. ScaleFilter's failedTransExecId and
 * contentIndex criteria select scales through these rows' transExec, contentIndex and result.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class TransExecScale implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	@ManyToOne
	private Scale scale;

	@ManyToOne
	private TransExec transExec;

	private Integer contentIndex;

	/**
	 * The three counts are independent columns: totalCount 10 with okCount 7 and ngCount 2 is
	 * stored as given, because nothing checks that ok plus ng equals total.
	 */
	private Integer totalCount;

	private Integer okCount;

	private Integer ngCount;

	private Date bDatetime;

	private Date eDatetime;

	private Integer result;

	private Integer resultDetail;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Scale getScale() {
		return scale;
	}

	public void setScale(Scale scale) {
		this.scale = scale;
	}

	public TransExec getTransExec() {
		return transExec;
	}

	public void setTransExec(TransExec transExec) {
		this.transExec = transExec;
	}

	public Integer getContentIndex() {
		return contentIndex;
	}

	public void setContentIndex(Integer contentIndex) {
		this.contentIndex = contentIndex;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public Integer getOkCount() {
		return okCount;
	}

	public void setOkCount(Integer okCount) {
		this.okCount = okCount;
	}

	public Integer getNgCount() {
		return ngCount;
	}

	public void setNgCount(Integer ngCount) {
		this.ngCount = ngCount;
	}

	/**
	 * The lowercase b after get makes the JavaBeans property name bDatetime; renaming the getter
	 * to getBDatetime would change the name to BDatetime for Introspector-based tools.
	 */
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
}
