package com.mt.mtstar.service.basicdata;

import java.util.Date;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.DataFolder;
import com.mt.mtstar.service.AbstractService;

@Component
public class DataFolderService extends AbstractService<DataFolder> {

	/**
	 * Stamps the folder (folderNo, contentType) as modified by df's modifier at df's mDatetime and mLocation.
	 */
	public void touch(DataFolder df) {
		touch(df.getContentType(), df.getFolderNo(), df.getModifier(), df.getmDatetime(), df.getmLocation());
	}

	/**
	 * Stamps the folder of the content type as modified.
	 */
	public void touch(String contentType, Integer folderNo, String userId, Date mDatetime, Integer mLocation) {
		getSession()
				.createQuery("update " + DataFolder.class.getName() + " e set e.modifier = :modifier,"
						+ " e.mDatetime = :mDatetime, e.mLocation = :mLocation"
						+ " where e.folderNo = :folderNo and e.contentType = :contentType")
				.setParameter("modifier", userId).setParameter("mDatetime", mDatetime)
				.setParameter("mLocation", mLocation).setParameter("folderNo", folderNo)
				.setParameter("contentType", contentType).executeUpdate();
	}
}
