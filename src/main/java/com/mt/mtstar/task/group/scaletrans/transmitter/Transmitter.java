package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.task.group.scaletrans.bean.TransmitterParam;
import com.mt.mtstar.task.group.scaletrans.bean.TransmitterResult;

import java.util.List;

/**
 * Scale transmitter.
 */
public interface Transmitter {

	/**
	 * Action before sending data.
	 * 
	 * @param targetScaleList
	 *            target scales
	 */
	void preSend(List<Scale> targetScaleList);

	/**
	 * Sending data.
	 * 
	 * @param params
	 *            scale parameters
	 * @return sending result
	 */
	TransmitterResult send(TransmitterParam params);

	/**
	 * Action after sending data.
	 * 
	 * @param successfulScaleList
	 *            target scales
	 */
	void postSend(List<Scale> successfulScaleList);

	/**
	 * Retrieve data.
	 * 
	 * @param params
	 *            scale parameters
	 * @return result
	 */
	TransmitterResult retrieve(TransmitterParam params);

	/**
	 * Delete data.
	 * 
	 * @param params
	 *            scale parameters
	 * @return result
	 */
	TransmitterResult delete(TransmitterParam params);

}
