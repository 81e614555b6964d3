/*
 * Maps a barcode entity to a scale barcode record and back. The entity's barcode type id picks the
 * matching SymbologyType value. Every wrapper is tagged with one fixed list of scale types and
 * keyboard subtypes. Barcodes read back belong to store 0 and get a BarcodeType whose id is the
 * symbology's value.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Barcode;
import com.mt.mtstar.domain.entity.BarcodeType;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.SymbologyType;

/**
 * Barcode &lt;-&gt; Barcode; the symbology is the barcode type id. A barcode goes to every kind of scale: the
 * wrapper's scale type lists every scale type and keyboard subtype.
 */
public class BarcodeConverter extends AbstractConverter<Barcode, com.mt.mtstar.domain.scaleproxy.Barcode> {

	/**
	 * These are the scale types and keyboard subtypes every barcode is sent to.
	 */
	private final static String ALL_SCALE_TYPES = "bPro,bPlus,bMobile,bDrive,FreshBase,Skipper 5000,Skipper 7000,0023,0024,0025,0026,0027";

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Barcode> convertToProxy(Barcode entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.Barcode record = new com.mt.mtstar.domain.scaleproxy.Barcode();
		record.setID(CheckUtils.checkInteger(entity.getBarcodeNo()));
		toRecord(fields, "barcodeName", entity.getBarcodeName(), record::setName);
		toRecord(fields, "barcodeFormat", entity.getBarcodeFormat(), record::setFormat);
		// If no symbology value equals the type id, which includes a null id, the record keeps no
		// symbology. If several match, the last one checked is kept.
		if (has(fields, "barcodeType") && entity.getBarcodeType() != null) {
			for (SymbologyType symbology : SymbologyType.values()) {
				if (symbology.value().equals(entity.getBarcodeType().getId())) {
					record.setSymbology(symbology);
				}
			}
		}
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Barcode> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.Barcode>(record);
		// The same fixed list goes on every barcode wrapper, whatever the entity holds.
		wrapper.setScaleType(ALL_SCALE_TYPES);
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.Barcode> getRecords(Data data) {
		return data.getBarcode();
	}

	@Override
	protected Barcode fromProxy(com.mt.mtstar.domain.scaleproxy.Barcode record, int folderNo, Set<String> columns, List<Object> args) {
		Barcode entity = new Barcode();
		// The record carries no store, so store 0 is written, and it is marked together with the
		// number.
		entity.setStoreNo(0);
		entity.setBarcodeNo(record.getID());
		mark(columns, "barcodeNo", "storeNo");
		fromRecord(columns, "barcodeName", record.getName(), entity::setBarcodeName);
		fromRecord(columns, "barcodeFormat", record.getFormat(), entity::setBarcodeFormat);
		// A BarcodeType is built only when the record names a symbology. Its id is the symbology's
		// value, the reverse of the match done in convertToProxy.
		if (record.getSymbology() != null) {
			BarcodeType barcodeType = new BarcodeType();
			barcodeType.setId(record.getSymbology().value());
			entity.setBarcodeType(barcodeType);
			// barcodeTypeId is marked only in this branch, so a record without a symbology does
			// not mark that column.
			mark(columns, "barcodeTypeId");
		}
		return entity;
	}
}
