package com.mt.mtstar.service.upgrade;

import org.springframework.stereotype.Component;

import com.mt.mtstar.common.util.CompareUtils;
import com.mt.mtstar.domain.entity.ReleaseDownload;
import com.mt.mtstar.service.AbstractService;

@Component
public class ReleaseDownloadService extends AbstractService<ReleaseDownload> {

	/**
	 * @return the download of the newest release version, null when there is none
	 */
	public ReleaseDownload findLatest() {
		ReleaseDownload latest = null;
		for (ReleaseDownload download : list(null, null)) {
			if (latest == null || CompareUtils.isVersionNewer(download.getId(), latest.getId())) {
				latest = download;
			}
		}
		return latest;
	}
}
