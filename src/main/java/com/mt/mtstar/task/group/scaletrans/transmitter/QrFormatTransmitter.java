/*
 * Turns QR formats into QR-code barcodes for scales by filling the hooks of
 * AbstractGenericTransmitter. qrFormatService is supplied as the data service. convert maps each
 * QrFormat to a barcode entity and then to the scale proxy Barcode. createData gathers the
 * converted barcodes into one Data element, and matchScaleType keeps a converted item for a scale
 * only when its scale type fits. Nothing is ever offered for deletion.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.entity.BarcodeType;
import com.mt.mtstar.domain.entity.QrFormat;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.scaleproxy.Barcode;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.SymbologyType;
import com.mt.mtstar.domain.scaleproxy.converter.BarcodeConverter;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.QrFormatService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QrFormatTransmitter extends AbstractGenericTransmitter<QrFormat, Barcode> implements Transmitter {

	private static final Logger logger = LoggerFactory.getLogger(QrFormatTransmitter.class);

	@Resource
	private QrFormatService qrFormatService;

	@Override
	protected Service<QrFormat, String> getDataService() {
		return qrFormatService;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<Barcode> convert(QrFormat data, Set<String> fields) {
		// Each QrFormat becomes a barcode of QR symbology with number 1, its QR content as the
		// format and its id as the name; BarcodeConverter then builds the proxy wrapper limited to
		// the given fields.
		com.mt.mtstar.domain.entity.Barcode barcode = new com.mt.mtstar.domain.entity.Barcode();
		BarcodeType barcodeType = new BarcodeType();
		barcodeType.setId(SymbologyType.QR_CODE.value());
		barcode.setBarcodeType(barcodeType);
		barcode.setBarcodeNo(1);
		barcode.setBarcodeFormat(data.getQrContent());
		barcode.setBarcodeName(data.getId());

		BarcodeConverter converter = new BarcodeConverter();
		return converter.convertToProxy(barcode, fields);
	}

	@Override
	protected Data createData(List<Barcode> xmlDataList) {
		ObjectFactory xmlObjFactory = new ObjectFactory();
		Data d = xmlObjFactory.createData();
		d.getBarcode().addAll(xmlDataList);
		return d;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		// do nothing here
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}
	
	@Override
	protected Barcode matchScaleType(Scale s, DataWrapperBean<Barcode> wrapper) {
		// The key is the scale's subtype id, except that scales of type bPro or bPlus use the type
		// id itself; for example, a bPro scale is keyed as bPro whatever its subtype.
		String scaleType = s.getSubType().getId();
		if (s.getScaleType().getId().equals("bPro")) {
			scaleType = "bPro";
		}

		if (s.getScaleType().getId().equals("bPlus")) {
			scaleType = "bPlus";
		}
		
		// A converted item goes to this scale only when its wrapper's scale type contains the key;
		// otherwise null is returned.
		if (wrapper.getScaleType().contains(scaleType)) {
			return wrapper.getData();
		}
		return null;
	}
	
	@Override
	protected boolean shouldMatchScaleType() {
		return true;
	}
}
