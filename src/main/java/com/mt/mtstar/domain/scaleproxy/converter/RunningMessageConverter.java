/*
 * Maps running message entities to scale records, number as ID and text as Text, and back. The
 * outgoing wrapper carries the message's scale type list after checkString. Reading back sets only
 * the message number and text, with no store number.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.RunningMessage;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * RunningMessage &lt;-&gt; RunningMessage; the wrapper's scale type is the message's list of scale types.
 */
public class RunningMessageConverter extends AbstractConverter<RunningMessage, com.mt.mtstar.domain.scaleproxy.RunningMessage> {

	@Override
	public DataWrapperBean<com.mt.mtstar.domain.scaleproxy.RunningMessage> convertToProxy(RunningMessage entity, Set<String> fields) {
		com.mt.mtstar.domain.scaleproxy.RunningMessage record = new com.mt.mtstar.domain.scaleproxy.RunningMessage();
		// The message number passes through checkInteger and is set on every call; the text
		// depends on fields.
		record.setID(CheckUtils.checkInteger(entity.getMessageNo()));
		toRecord(fields, "messageText", entity.getMessageText(), record::setText);
		DataWrapperBean<com.mt.mtstar.domain.scaleproxy.RunningMessage> wrapper = new DataWrapperBean<com.mt.mtstar.domain.scaleproxy.RunningMessage>(record);
		// The scale type list is kept on the wrapper, not in the record.
		wrapper.setScaleType(CheckUtils.checkString(entity.getScaleType()));
		return wrapper;
	}

	@Override
	protected List<com.mt.mtstar.domain.scaleproxy.RunningMessage> getRecords(Data data) {
		return data.getRunningMessage();
	}

	@Override
	protected RunningMessage fromProxy(com.mt.mtstar.domain.scaleproxy.RunningMessage record, int folderNo, Set<String> columns, List<Object> args) {
		RunningMessage entity = new RunningMessage();
		// The record ID becomes the message number, which is the only column marked directly.
		entity.setMessageNo(record.getID());
		fromRecord(columns, "messageText", record.getText(), entity::setMessageText);
		mark(columns, "messageNo");
		return entity;
	}
}
