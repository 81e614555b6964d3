/*
 * Checks background use of directly connected scales and returns a list of scales.
 */
package com.mt.mtstar.task.scaleuse;

import com.mt.mtstar.domain.entity.Scale;

import java.util.Collection;
import java.util.List;

/**
 * 直连秤后台使用情况实施检测接口
 * 
 */
public interface ScaleUseChecker {
	List<Scale> checkUse(Collection<Scale> scales);
}
