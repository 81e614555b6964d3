/*
 * Before resuming a release download, renames a latest download record with id "1.00.0013.01" to
 * "1.00.0013", then calls the downloader whether or not a record exists.
 */
package com.mt.mtstar.task.upgrade;

import com.mt.mtstar.domain.entity.ReleaseDownload;
import com.mt.mtstar.service.upgrade.ReleaseDownloadService;
import com.mt.mtstar.upgrade.NewReleaseDownloader;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class UpgradeResumer {

	@Resource
	private ReleaseDownloadService releaseDownloadService;
	@Resource
	private NewReleaseDownloader downloader;

	public void tryResumeDownload() {
		ReleaseDownload download = releaseDownloadService.findLatest();
		if (download != null) {
			if (download.getId().equals("1.00.0013.01")) {
				List<String> deleteIds = new ArrayList<String>();
				deleteIds.add("1.00.0013");
				deleteIds.add("1.00.0013.01");
				// Both ids are deleted first, so recreating the record under the shorter id cannot
				// meet an existing row with that id.
				releaseDownloadService.delete(deleteIds);

				download.setId("1.00.0013");
				releaseDownloadService.create(download);
			}
		}

		downloader.downloadNewVersion();
	}

}
