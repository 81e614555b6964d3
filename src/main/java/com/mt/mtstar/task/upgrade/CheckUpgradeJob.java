/*
 * Quartz job that checks for a newer release and, when one is offered, records it and starts
 * downloading the installation package. It first uploads an evaluation for the running version. It
 * then takes the newer of the running version and the latest recorded download as the base version
 * and asks UpgradeInfoRequester about it. A chain of early returns follows, and only when every
 * check passes does it store a ReleaseDownload row marked unfinished and call
 * NewReleaseDownloader. Any exception is logged and swallowed, so the scheduler never sees the job
 * fail.
 */
package com.mt.mtstar.task.upgrade;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.util.CompareUtils;
import com.mt.mtstar.common.util.DateUtils;
import com.mt.mtstar.domain.business.ReleaseDownloadBean;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.ReleaseDownload;
import com.mt.mtstar.service.upgrade.ReleaseDownloadService;
import com.mt.mtstar.upgrade.NewReleaseDownloader;

import javax.annotation.Resource;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Quartz will not start a second run of this job while one is still executing, so two runs cannot
 * create download records at the same time.
 */
@DisallowConcurrentExecution
public class CheckUpgradeJob implements Job {
	private static final Logger logger = LoggerFactory
			.getLogger(CheckUpgradeJob.class);

	@Resource
	private ReleaseDownloadService releaseDownloadService;

	@Resource
	private NewReleaseDownloader newReleaseDownloader;

	@Resource
	private UpgradeInfoRequester upgradeInfoRequester;

	@Resource
	private EvaluationUploader evaluationUploader;

	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		try {
			logger.info("Start check upgrade...");
			String currentVersion = SystemConfigSettings.getInstance()
					.getVersion();
			String localLatestVersion = null;

			// The id of a stored download is its version string, so this is the newest version
			// already recorded locally.
			ReleaseDownload download = releaseDownloadService.findLatest();
			if (download != null) {
				localLatestVersion = download.getId();
			}

			evaluationUploader.uploadEvaluation(currentVersion);

			// Base version rule: if the recorded download is newer than the running version, the
			// query starts from the recorded one, so a release that was already recorded is not
			// offered again; otherwise, or with no record, the running version is used.
			String localVersion = currentVersion;
			if (!StringUtils.isEmpty(localLatestVersion)) {
				if (CompareUtils.isVersionNewer(localLatestVersion,
						currentVersion)) {
					localVersion = localLatestVersion;
				}
			}

			ReleaseDownloadBean release = upgradeInfoRequester
					.getUpgradeInfo(localVersion.trim());
			if (release == null) {
				logger.warn("Failed to retrieve info from the upgrade server.");
				return;
			}

			if (!release.getNeedUpgrade()) {
				return;
			}

			if (release.getFtpList() == null || release.getFtpList().isEmpty()) {
				return;
			}

			String fileName = release.getFtpList().get(0).getFileName();
			if (StringUtils.isEmpty(fileName)) {
				logger.warn("Empty file name.");
				return;
			}

			// Skips any offer that is not newer than the base version, even when the server
			// reports needUpgrade.
			if (!CompareUtils.isVersionNewer(release.getNewVersion(),
					localVersion)) {
				return;
			}

			// This exact version pair is skipped even when the server reports it as newer.
			if (localVersion.equals("1.00.0013")
					&& release.getNewVersion().equals("1.00.0013.01")) {
				return;
			}

			ObjectMapper jsonMapper = new ObjectMapper();
			ReleaseDownload downloadInfo = new ReleaseDownload();
			downloadInfo.setId(release.getNewVersion());
			downloadInfo.setIsFinished(OnOffEnum.OFF.value());
			// The package path is the download directory plus the first entry's file name plus
			// .temp, e.g. setup.exe becomes DOWNLOAD_PATH + "setup.exe.temp". The whole list is
			// still stored as JSON.
			downloadInfo.setFilePath(new StringBuilder(
					NewReleaseDownloader.DOWNLOAD_PATH).append(fileName)
					.append(".temp").toString());
			downloadInfo.setFtpList(jsonMapper.writeValueAsString(release
					.getFtpList()));
			downloadInfo.setReleaseDate(DateUtils.string2Date(
					release.getReleaseDate(), "yyyy-MM-dd HH:mm:ss"));
			downloadInfo.setWhatsNew(release.getWhatsNew());

			// The record is stored with isFinished OFF before the download is started.
			releaseDownloadService.create(downloadInfo);

			logger.info("Start download installation package.");
			newReleaseDownloader.downloadNewVersion();
		} catch (Exception e) {
			logger.error("Exception while executing check upgrade job.", e);
		}
	}

	/**
	 * Setters allow wiring without field injection; evaluationUploader has no setter.
	 */
	public void setReleaseDownloadService(
			ReleaseDownloadService releaseDownloadService) {
		this.releaseDownloadService = releaseDownloadService;
	}

	public void setDownloader(NewReleaseDownloader downloader) {
		this.newReleaseDownloader = downloader;
	}

	public void setUpgradeInfoRequester(
			UpgradeInfoRequester upgradeInfoRequester) {
		this.upgradeInfoRequester = upgradeInfoRequester;
	}

}
