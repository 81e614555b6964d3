/*
 * Declares the single query operation that turns poller parameters into a poller result.
 */
package com.mt.mtstar.task.group.scaletrans.poller;

import com.mt.mtstar.task.group.scaletrans.bean.PollerParam;
import com.mt.mtstar.task.group.scaletrans.bean.PollerResult;

public interface Poller {

	PollerResult query(PollerParam param);

}
