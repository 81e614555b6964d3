/*
 * Carries the outcome of one ImportFileGenerator step. It holds a success flag, a result code, a
 * detail code and the XML count that getXmlCount reports.
 */
package com.mt.mtstar.task.group.importer;

public class ImportFileGeneratorResult {

	private boolean isSucceed;
	
	private int result;

	private int resultDetail;

	/**
	 * Defaults to 0 until a setter runs, so steps other than getXmlCount leave it at 0 unless they
	 * set it.
	 */
	private int xmlCount;

	public boolean isSucceed() {
		return isSucceed;
	}

	public void setSucceed(boolean isSucceed) {
		this.isSucceed = isSucceed;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getResultDetail() {
		return resultDetail;
	}

	public void setResultDetail(int resultDetail) {
		this.resultDetail = resultDetail;
	}

	public int getXmlCount() {
		return xmlCount;
	}

	public void setXmlCount(int xmlCount) {
		this.xmlCount = xmlCount;
	}

}
