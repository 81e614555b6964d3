/*
 * Applies the results of a scale connection-status check to the stored, monitored scales and saves
 * them. For each loaded scale whose id is in the result map, it builds online-status logs, updates
 * the logon and logoff times, and decides whether to turn transmission on or off automatically. It
 * then stores the new status, check time and monitor flag on the scale. The collected enable and
 * disable ids are written through the scale service first, then the scales and logs are saved
 * together, and the changed scales are returned.
 */
package com.mt.mtstar.task.scalestatus;

import com.mt.mtstar.common.constant.LogMoment;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.ScaleOnlineStatusEnum;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.entity.ScaleOnlineLog;
import com.mt.mtstar.domain.filter.ScaleFilter;
import com.mt.mtstar.service.device.ScaleService;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 秤是否连接状态检测结果后处理类
 * 
 */
@Component
public class ScaleStatusCheckUpdater {
	@Resource
	private ScaleService	scaleService;
	
	/**
	 * The loop is driven by the scales loaded from the service, so entries in resultMap for scales
	 * that no longer exist are ignored.
	 */
	public List<Scale> updateScaleStatus(Map<String, ScaleStatusBean> resultMap, boolean isFirstRun) {
		// 在脚本连接状态检测后到更新之前，所有权限或秤被删除的情况下，resultMap中有可能混杂有已被删除的数据
		List<ScaleOnlineLog> logList = new ArrayList<ScaleOnlineLog>();
		List<Scale> scalesToUpdateList = new ArrayList<Scale>();
		List<String> disableIdList = new ArrayList<String>();
		List<String> enableIdList = new ArrayList<String>();
		
		ScaleFilter filter = ScaleFilter.buildMonitorFromDefaultFolder();
		List<Scale> scaleList = scaleService.list(filter, null);
		for (Scale s : scaleList) {
			// Scales with no check result are left out of the saved and returned list.
			if (resultMap.containsKey(s.getId())) {
				ScaleStatusBean status = resultMap.get(s.getId());
				// 如果该刻度的状态检测是关闭状态的，就要先增加开启前状态检测的结果记录到日志
				if (OnOffEnum.OFF.value().equals(s.getMonitorFlag())) {
					// 如：关闭后应该就不再打开的，所以没有检测时间，界面状态也没有，所以就不记录这种日志了
					if (s.getCheckDatetime() != null && s.getOnlineStatus() != null) {
						// The stop log uses the stored status as both previous and current, at the
						// stored check time, so the state before monitoring stopped is closed off
						// before the new result is logged.
						ScaleOnlineLog stopLog = new ScaleOnlineLog();
						stopLog.setScale(s);
						stopLog.setCheckDatetime(s.getCheckDatetime());
						stopLog.setLastOnlineStatus(s.getOnlineStatus());
						stopLog.setOnlineStatus(s.getOnlineStatus());
						stopLog.setLogMoment(LogMoment.LAST_BEFORE_STOP_MONITOR);
						stopLog.setSyncStatus(OnOffEnum.OFF.value());
						logList.add(stopLog);
					} else {
						// 如果检测状态为关闭，但数据库中为上次检测时间或检测结果时间为空，表示可能是程序第一次运
						// 行时的问题，将当前刻度检测状态为打开状态，以便生成正确的状态
						s.setMonitorFlag(OnOffEnum.ON.value());
					}
				}
				// 记录当前刻度的都是不同时间的不同状态（刻度被删除后再启动的情况不具备条件）
				ScaleOnlineLog log = new ScaleOnlineLog();
				log.setScale(s);
				log.setCheckDatetime(status.getCheckDatetime());
				log.setLastOnlineStatus(s.getOnlineStatus());
				log.setOnlineStatus(status.getOnlineStatus());
				log.setSyncStatus(OnOffEnum.OFF.value());
				// 根据实际情况设定日志记录状况
				if (isFirstRun) {
					// 当刻度状态检测服务在本次被启动后第一次检测时
					log.setLogMoment(LogMoment.FIRST_AFTER_SERVER_START);
					// The log moment is chosen in this order: first run, then re-monitoring, then
					// a plain status change; an unchanged status on a regular run writes no log.
					logList.add(log);
				} else if (OnOffEnum.OFF.value().equals(s.getMonitorFlag())) {
					// 当刻度状态恢复检测后第一次检测时
					log.setLogMoment(LogMoment.FIRST_AFTER_REMONITOR);
					// A scale whose stored time or status was null had its flag forced to ON
					// above, so it skips this branch and only logs if its status changed.
					logList.add(log);
				} else if (!status.getOnlineStatus().equals(s.getOnlineStatus())) {
					// 状态发生改变
					log.setLogMoment(LogMoment.REGULAR);
					logList.add(log);
				}
				// 当状态正常的时候，各设定两种连接时间的初始值，或者当状态改变时，设定两种连接时间的新值
				if (ScaleOnlineStatusEnum.ONLINE.value().equals(status.getOnlineStatus())) {
					// The time changes when the status switches to ONLINE, or is filled in once if
					// it was never set; repeated ONLINE results keep the first time.
					if (ScaleOnlineStatusEnum.ONLINE.value().equals(s.getOnlineStatus())) {
						if (s.getLastLogonTime() == null) {
							s.setLastLogonTime(status.getCheckDatetime());
						}
					} else {
						s.setLastLogonTime(status.getCheckDatetime());
					}
				} else if (ScaleOnlineStatusEnum.OFFLINE.value().equals(status.getOnlineStatus())) {
					if (ScaleOnlineStatusEnum.OFFLINE.value().equals(s.getOnlineStatus())) {
						if (s.getLastLogoffTime() == null) {
							s.setLastLogoffTime(status.getCheckDatetime());
						}
					} else {
						s.setLastLogoffTime(status.getCheckDatetime());
					}
				}
				// 是否自动启用
				if (ScaleOnlineStatusEnum.ONLINE.value().equals(status.getOnlineStatus())) {
					if (SystemConfigSettings.getInstance().isAutoEnableScale()) {
						if (OnOffEnum.OFF.value().equals(s.getIsTransmit())) {
							// Setting isTransmit here makes the returned scales carry the new
							// flag.
							enableIdList.add(s.getId());
							// 设定启用标志，以便生成前台传递数据
							s.setIsTransmit(OnOffEnum.ON.value());
						}
					}
				}
				// 是否自动禁用
				else if (ScaleOnlineStatusEnum.OFFLINE.value().equals(status.getOnlineStatus())) {
					if (SystemConfigSettings.getInstance().isAutoDisableScale()) {
						// Disabling needs two OFFLINE results in a row, so the logoff time was set
						// on an earlier check.
						if (ScaleOnlineStatusEnum.OFFLINE.value().equals(s.getOnlineStatus())) {
							if (OnOffEnum.ON.value().equals(s.getIsTransmit())) {
								int timeout = SystemConfigSettings.getInstance().getAutoDisableScaleTimeout();
								Date lastOff = s.getLastLogoffTime();
								// A timeout of zero or less, or no logoff time, never disables the
								// scale.
								if (timeout > 0 && lastOff != null) {
									GregorianCalendar calendar = new GregorianCalendar();
									calendar.setTime(lastOff);
									// 此处Calendar不限定为进位制，所以不存在timeout不合法的问题
									calendar.add(GregorianCalendar.HOUR, timeout);
									// Example: logoff at 08:00 with timeout 3 gives 11:00, and the
									// scale is disabled only once the current time is past 11:00.
									if (calendar.compareTo(new GregorianCalendar()) < 0) {
										disableIdList.add(s.getId());
										// 设定禁用标志，以便生成前台传递数据
										s.setIsTransmit(OnOffEnum.OFF.value());
									}
								}
							}
						}
					}
				}
				// These fields are set last because the branches above compare against the
				// previously stored status.
				s.setMonitorFlag(OnOffEnum.ON.value());
				s.setOnlineStatus(status.getOnlineStatus());
				s.setCheckDatetime(status.getCheckDatetime());
				// 处理完毕刻度数据
				scalesToUpdateList.add(s);
			}
		}
		/**
		 * 在循环处理中就不做以下处理了，如果有大量的禁用或启用时，就要进行分割提交了。 还有一个问题，如果有导入和启用禁用同时进行时的数据有效性。
		 * 例如刚刚导入的秤被禁用，但逻辑处理位于导入提交事务之前，就被混入了更新的列表中。
		 * 所以，原则上按照不输出日志的方式处理，即完全由服务器自动处理该状态。
		 */
		// 想办法用同一个transactional
		scaleService.updateTransmit(disableIdList, false);
		// Disable runs before enable; a scale takes only one of the two branches, so no id is in
		// both lists.
		scaleService.updateTransmit(enableIdList, true);
		// TODO：服务器自动启用后notify前台
		if (!enableIdList.isEmpty()) {
		}
		// Status and logs are saved after the transmit flags, in a separate call.
		scaleService.updateStatus(scalesToUpdateList, logList);
		return scalesToUpdateList;
	}
}
