package com.mt.mtstar.common.constant;

/**
 * Import adaptors the server treats specially; moduleName() is ImportAdaptor.adaptorModule.
 */
public enum MTImportAdaptorEnum {

	DELETED_ITEM_FOR_WALMART("MTDeletedItemForWalmart"),
	PRODUCER_ET_FOR_WALMART("MTProducerEtForWalmart");

	private final String moduleName;

	private MTImportAdaptorEnum(String moduleName) {
		this.moduleName = moduleName;
	}

	public String moduleName() {
		return moduleName;
	}
}
