package com.mt.mtstar.domain.scaleproxy.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TransTypeEnum;
import com.mt.mtstar.domain.entity.DateFormat;
import com.mt.mtstar.domain.entity.DateUnit;
import com.mt.mtstar.domain.entity.Et;
import com.mt.mtstar.domain.entity.MeasureUnit;
import com.mt.mtstar.domain.entity.Plu;
import com.mt.mtstar.domain.scaleproxy.Command;
import com.mt.mtstar.domain.scaleproxy.ControlTypeEnums;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.DeviceStatus;
import com.mt.mtstar.domain.scaleproxy.ExtraText;
import com.mt.mtstar.domain.scaleproxy.Item;

class ConverterTest {

	@Test
	void pluAndExtraTextKeepTheirFieldsThroughTheScaleRecords() throws Exception {
		Plu plu = new Plu();
		plu.setStoreNo(1);
		plu.setDeptNo(3);
		plu.setPluNo(1001);
		plu.setGroupNo(2);
		plu.setNameTextA("Apples");
		plu.setEtNo(1001);
		plu.setUnitPriceA(2.99);
		plu.setPriceUnitA(measureUnit("PCS"));
		plu.setUnitPriceB(5.5);
		plu.setSellByDate(7);
		plu.setSellByDateUnit(dateUnit("day"));
		plu.setIsPrintSellByDate(OnOffEnum.ON.value());
		plu.setPackedDate(20240131);
		plu.setPackedDateUnit(dateUnit("date"));
		DateFormat dateFormat = new DateFormat();
		dateFormat.setId("DATE");
		plu.setPackedDateFormat(dateFormat);
		plu.setLabelNoA(4);
		Et et = new Et();
		et.setStoreNo(1);
		et.setDeptNo(3);
		et.setEtNo(1001);
		et.setTextA("Ingredients: apples");
		et.setTextC("Keep cool");
		et.setFontSizeC(12);

		Data sent = new PluConverter().convertToProxy(Collections.singletonList(plu));
		sent.getExtraText().addAll(new EtConverter().convertToProxy(Collections.singletonList(et)).getExtraText());
		Data read = marshalAndBack(sent);
		Date now = new Date();
		List<EntityWrapperBean<Plu>> plus = new PluConverter().convertFromProxy(read, now, -888, -889, Arrays.<Object>asList(9, "admin"));
		List<EntityWrapperBean<Et>> ets = new EtConverter().convertFromProxy(read, now, -888, -889, Arrays.<Object>asList(9));

		Plu back = plus.get(0).getEntity();
		assertEquals(Integer.valueOf(1001), back.getPluNo());
		assertEquals(Integer.valueOf(1), back.getStoreNo());
		assertEquals(Integer.valueOf(3), back.getDeptNo());
		assertEquals(Integer.valueOf(2), back.getGroupNo());
		assertEquals("Apples", back.getNameTextA());
		assertEquals(Integer.valueOf(1001), back.getEtNo());
		assertEquals(Double.valueOf(2.99), back.getUnitPriceA());
		assertEquals("PCS", back.getPriceUnitA().getId());
		assertEquals(Double.valueOf(5.5), back.getUnitPriceB());
		assertEquals(Integer.valueOf(7), back.getSellByDate());
		assertEquals("day", back.getSellByDateUnit().getId());
		assertEquals(OnOffEnum.ON.value(), back.getIsPrintSellByDate());
		assertEquals(Integer.valueOf(20240131), back.getPackedDate());
		assertEquals("DATE", back.getPackedDateFormat().getId());
		assertEquals(Integer.valueOf(4), back.getLabelNoA());
		assertEquals(Integer.valueOf(-888), back.getFolderNo());
		assertEquals(now, back.getmDatetime());
		assertEquals("admin", back.getCreator());
		assertEquals(back.getId(), plus.get(0).getId());
		assertTrue(plus.get(0).getUpdateFields().containsAll(Arrays.asList("unit_price_a", "price_unit_a_id", "sell_by_date", "name_text_a")));
		assertFalse(plus.get(0).getUpdateFields().contains("unit_price_c"));

		Et etBack = ets.get(0).getEntity();
		assertEquals(Integer.valueOf(1001), etBack.getEtNo());
		assertEquals(Integer.valueOf(3), etBack.getDeptNo());
		assertEquals("Ingredients: apples", etBack.getTextA());
		assertNull(etBack.getTextB());
		assertEquals("Keep cool", etBack.getTextC());
		assertEquals(Integer.valueOf(12), etBack.getFontSizeC());
		assertTrue(ets.get(0).getUpdateFields().containsAll(Arrays.asList("text_a", "text_c", "font_size_c")));
	}

	@Test
	void aFieldSetLimitsWhatIsConverted() {
		Plu plu = new Plu();
		plu.setDeptNo(3);
		plu.setPluNo(7);
		plu.setGroupNo(2);
		plu.setNameTextA("Pears");
		plu.setUnitPriceA(1.5);
		plu.setUnitPriceB(3.0);
		plu.setSellByDate(5);
		DataWrapperBean<Item> wrapper = new PluConverter().convertToProxy(plu, new HashSet<String>(Arrays.asList("unitpricea")));
		Item item = wrapper.getData();
		assertEquals(7, item.getPLU());
		assertEquals(Integer.valueOf(3), item.getDepartmentID());
		assertEquals(1, item.getItemPrices().getItemPrice().size());
		assertEquals(1.5, item.getItemPrices().getItemPrice().get(0).getValue());
		assertNull(item.getDescriptions());
		assertNull(item.getItemGroupID());
		assertNull(item.getDates());
		assertEquals(Integer.valueOf(3), wrapper.getDeptNo());
		assertEquals(Integer.valueOf(2), wrapper.getGroupNo());

		Et et = new Et();
		et.setEtNo(7);
		et.setTextA("a");
		et.setTextB("b");
		ExtraText extraText = new EtConverter().convertToProxy(et, new HashSet<String>(Arrays.asList("textb"))).getData();
		assertEquals(1, extraText.getETTexts().getETText().size());
		assertEquals("b", extraText.getETTexts().getETText().get(0).getValue());
	}

	@Test
	void deleteByRangeAndReadAllCommands() {
		CommandConverter converter = new CommandConverter();
		Command range = converter.convert(Item.class, "ui_data_type_plu", TransTypeEnum.DELETE, false, true, "scale-1", "10.0.0.5", 5, null);
		assertEquals(ControlTypeEnums.DELETE_RANGE, range.getControl());
		assertEquals("Item", range.getCommandText());
		assertNotNull(range.getDataFile());
		assertTrue(range.getDataFile().contains("scale-1"));

		Command readAll = converter.convert(DeviceStatus.class, "DeviceStatus", TransTypeEnum.RETRIEVE, false, false, "scale-1", "10.0.0.5", 5, null);
		assertEquals(ControlTypeEnums.READ_ALL, readAll.getControl());
		assertEquals("DeviceStatus", readAll.getCommandText());
		assertNull(readAll.getDataFile());
	}

	private static MeasureUnit measureUnit(String id) {
		MeasureUnit unit = new MeasureUnit();
		unit.setId(id);
		return unit;
	}

	private static DateUnit dateUnit(String id) {
		DateUnit unit = new DateUnit();
		unit.setId(id);
		return unit;
	}

	private static Data marshalAndBack(Data data) throws Exception {
		JAXBContext context = JAXBContext.newInstance(Data.class);
		StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(data, xml);
		return (Data) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
	}
}
