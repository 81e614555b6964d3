/*
 * Implements an rdp4j polled directory that, on each poll, opens a new FTP connection from the
 * bean's settings and looks up the single file at folder path plus "/" plus file name. It returns
 * that file as a one-element set, or an empty set when the connection fails or the file is absent.
 */
package com.mt.mtstar.task.filewatcher.ftp;

import com.github.drapostolos.rdp4j.spi.FileElement;
import com.github.drapostolos.rdp4j.spi.PolledDirectory;
import com.mt.mtstar.common.util.FtpTool;
import com.mt.mtstar.domain.business.FtpBean;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.net.ftp.FTPFile;

public class FtpDirectory implements PolledDirectory {

	private FtpBean ftpBean;

	public FtpDirectory(FtpBean ftpBean) {
		this.ftpBean = ftpBean;
	}

	@Override
	public Set<FileElement> listFiles() {
		// Holds at most one element here.
		Set<FileElement> result = new LinkedHashSet<FileElement>();
		FtpTool ftpTool = new FtpTool();
		boolean isSuccess = ftpTool.connect(ftpBean.getHost(), ftpBean.getPort(), ftpBean.getLoginName(),
				ftpBean.getLoginPwd(), ftpBean.getRemoteTransMode());
		if (isSuccess) {
			FTPFile ftpFile = ftpTool.getFtpFile(ftpBean.getFolderPath() + "/" + ftpBean.getFileName());
			if (ftpFile != null) {
				result.add(new FtpFile(ftpFile));
			}
			ftpTool.disconnect();
		}

		return result;
	}

}
