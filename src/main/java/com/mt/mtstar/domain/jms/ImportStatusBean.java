/*
 * Holds the state of one import task as a serializable bean. Setters fill the counts, progress
 * values and result members, and the two lists collect one entry per parse error and one per write
 * status. Both lists start empty, and their getters return the live lists, so callers can add to
 * them directly. A list setter replaces the list, and it accepts null as well.
 */
package com.mt.mtstar.domain.jms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Progress and result of an import task (progress members and writeSuccessCount stay null until set).
 */
public class ImportStatusBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms readable when members change: an added
	 * member reads as its default value, and a removed one is dropped.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private Integer result;

	private Integer resultDetail;

	/**
	 * The counts are int, so they read 0 before they are set. Only parseProgress, writeProgress
	 * and writeSuccessCount are Integer, so only those three can tell an unset value (null) from a
	 * real 0.
	 */
	private int totalCount;

	private int parseSuccessCount;

	private int parseFailCount;

	private Integer parseProgress;

	private Integer writeProgress;

	private Integer writeSuccessCount;

	private int writeDeleteSuccessCount;

	private int writeFailCount;

	/**
	 * Entries are ImportParseStatusBean objects, one per failed parse. An import with no parse
	 * errors keeps this empty list rather than null.
	 */
	private List<ImportParseStatusBean> parseStatusList = new ArrayList<ImportParseStatusBean>();

	private List<ImportWriteStatusBean> writeStatusList = new ArrayList<ImportWriteStatusBean>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getParseSuccessCount() {
		return parseSuccessCount;
	}

	public void setParseSuccessCount(int parseSuccessCount) {
		this.parseSuccessCount = parseSuccessCount;
	}

	public int getParseFailCount() {
		return parseFailCount;
	}

	public void setParseFailCount(int parseFailCount) {
		this.parseFailCount = parseFailCount;
	}

	public Integer getParseProgress() {
		return parseProgress;
	}

	public void setParseProgress(Integer parseProgress) {
		this.parseProgress = parseProgress;
	}

	public Integer getWriteProgress() {
		return writeProgress;
	}

	public void setWriteProgress(Integer writeProgress) {
		this.writeProgress = writeProgress;
	}

	public Integer getWriteSuccessCount() {
		return writeSuccessCount;
	}

	public void setWriteSuccessCount(Integer writeSuccessCount) {
		this.writeSuccessCount = writeSuccessCount;
	}

	public int getWriteDeleteSuccessCount() {
		return writeDeleteSuccessCount;
	}

	public void setWriteDeleteSuccessCount(int writeDeleteSuccessCount) {
		this.writeDeleteSuccessCount = writeDeleteSuccessCount;
	}

	public int getWriteFailCount() {
		return writeFailCount;
	}

	public void setWriteFailCount(int writeFailCount) {
		this.writeFailCount = writeFailCount;
	}

	public List<ImportParseStatusBean> getParseStatusList() {
		return parseStatusList;
	}

	public void setParseStatusList(List<ImportParseStatusBean> parseStatusList) {
		this.parseStatusList = parseStatusList;
	}

	public List<ImportWriteStatusBean> getWriteStatusList() {
		return writeStatusList;
	}

	public void setWriteStatusList(List<ImportWriteStatusBean> writeStatusList) {
		this.writeStatusList = writeStatusList;
	}
}
