/*
 * Checks the connection status of the given scales, returning results keyed by string, and tracks
 * the first run.
 */
package com.mt.mtstar.task.scalestatus;

import com.mt.mtstar.domain.entity.Scale;

import java.util.Collection;
import java.util.Map;

/**
 * 秤是否连接状态检测类
 * 
 */
public interface ScaleStatusChecker {
	boolean isFirstRun();
	Map<String, ScaleStatusBean> checkStatus(Collection<Scale> scales);
	void setRunned();
}
