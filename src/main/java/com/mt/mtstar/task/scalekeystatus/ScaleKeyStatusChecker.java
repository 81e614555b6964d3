/*
 * Contract for querying the scale key and returning its reported name/value settings.
 */
package com.mt.mtstar.task.scalekeystatus;

import com.mt.mtstar.domain.jms.ScaleKeyConfigBean;

import java.util.List;

public interface ScaleKeyStatusChecker {

	List<ScaleKeyConfigBean> checkStatus();
}
