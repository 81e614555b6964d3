package com.mt.mtstar.upgrade;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.util.FileUtils;
import com.mt.mtstar.common.util.FtpTool;
import com.mt.mtstar.domain.business.FtpBean;
import com.mt.mtstar.domain.entity.ReleaseDownload;
import com.mt.mtstar.service.upgrade.ReleaseDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.net.ftp.FTPFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads the package of the newest release recorded by the upgrade check, from the first of its FTP locations that
 * serves it, into its file path (DOWNLOAD_PATH + name + ".temp"). A partial file is resumed where it stopped. When the
 * package is complete the ".temp" suffix is dropped and the release is marked finished.
 */
public class NewReleaseDownloader {

	private final static Logger logger = LoggerFactory.getLogger(NewReleaseDownloader.class);

	/** the folder of the release packages, &lt;home&gt;/upgrade/ */
	public static final String DOWNLOAD_PATH = new StringBuilder(new File(System.getProperty("user.dir")).getAbsoluteFile()
			.getParentFile().getParentFile().getAbsolutePath()).append(File.separator).append("upgrade").append(File.separator)
			.toString();

	private static final String TEMP_SUFFIX = ".temp";

	@Resource
	private ReleaseDownloadService releaseDownloadService;

	public synchronized void downloadNewVersion() {
		ReleaseDownload download = releaseDownloadService.findLatest();
		if (download == null || OnOffEnum.ON.value().equals(download.getIsFinished())) {
			return;
		}

		List<FtpBean> ftpList;
		try {
			ftpList = new ObjectMapper().readValue(download.getFtpList(), new TypeReference<List<FtpBean>>() {
			});
		} catch (Exception e) {
			logger.error(new StringBuilder("Invalid FTP list of release ").append(download.getId()).toString(), e);
			return;
		}

		File tempFile = new File(download.getFilePath());
		for (FtpBean ftpBean : ftpList) {
			if (!download(ftpBean, tempFile)) {
				continue;
			}
			String path = download.getFilePath();
			if (path.endsWith(TEMP_SUFFIX)) {
				File file = new File(path.substring(0, path.length() - TEMP_SUFFIX.length()));
				file.delete();
				if (!tempFile.renameTo(file)) {
					logger.error(new StringBuilder("Cannot rename ").append(tempFile).append(" to ").append(file).toString());
					return;
				}
				download.setFilePath(file.getPath());
			}
			download.setIsFinished(OnOffEnum.ON.value());
			releaseDownloadService.update(download);
			logger.info(new StringBuilder("Release ").append(download.getId()).append(" downloaded to ")
					.append(download.getFilePath()).toString());
			return;
		}
		logger.warn(new StringBuilder("Release ").append(download.getId()).append(" is not downloaded yet.").toString());
	}

	/**
	 * Downloads (or resumes) one FTP location into the file.
	 * 
	 * @return true when the file is complete
	 */
	private boolean download(FtpBean ftpBean, File file) {
		String remotePath = new StringBuilder(ftpBean.getFolderPath() == null ? "" : ftpBean.getFolderPath()).append("/")
				.append(ftpBean.getFileName()).toString();
		FtpTool ftpTool = new FtpTool();
		if (!ftpTool.connect(ftpBean.getHost(), ftpBean.getPort(), ftpBean.getLoginName(), ftpBean.getLoginPwd(),
				ftpBean.getRemoteTransMode())) {
			return false;
		}
		try {
			FTPFile remoteFile = ftpTool.getFtpFile(remotePath);
			if (remoteFile == null) {
				logger.warn(new StringBuilder("Release package not found: ").append(ftpBean.getHost()).append(remotePath).toString());
				return false;
			}
			FileUtils.createFile(file);
			long offset = file.length();
			if (offset > remoteFile.getSize()) {
				offset = 0L;
			}
			if (offset == remoteFile.getSize()) {
				return true;
			}
			if (offset > 0L) {
				logger.info(new StringBuilder("Resuming the download of ").append(remotePath).append(" at byte ").append(offset).toString());
			}
			ftpTool.getFtp().setRestartOffset(offset);
			boolean isSuccess;
			try (OutputStream out = new FileOutputStream(file, offset > 0L)) {
				isSuccess = ftpTool.getFtp().retrieveFile(FtpTool.encode(remotePath), out);
			}
			if (!isSuccess) {
				logger.warn(new StringBuilder("Download of ").append(remotePath).append(" failed: ")
						.append(ftpTool.getFtp().getReplyString()).toString());
			}
			return isSuccess && file.length() == remoteFile.getSize();
		} catch (IOException e) {
			logger.error(new StringBuilder("Exception while downloading ").append(remotePath).toString(), e);
			return false;
		} finally {
			ftpTool.disconnect();
		}
	}
}
