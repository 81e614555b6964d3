package com.mt.mtstar.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.mt.mtstar.domain.business.FtpBean;

/**
 * One FTP session (binary transfers). Remote names are sent as GBK bytes, as the callers that list
 * directories through getFtp() do.
 */
public class FtpTool {

	private final static Logger logger = LoggerFactory.getLogger(FtpTool.class);

	/** remoteTransMode value for active mode; any other value (or null) means passive mode. */
	private static final int TRANS_MODE_ACTIVE = 1;

	private static final int TIMEOUT_MILLIS = 30000;

	private static final Charset REMOTE_CHARSET = Charset.forName("GBK");

	private FTPClient ftp;

	/**
	 * Splits "ftp://host[:port]/folder/.../file" into host, port (-1 when absent), folder path (without the last
	 * "/", "" for the root) and file name ("" when the path ends with "/").
	 */
	public static FtpBean parseFtpPath(String ftpPath) {
		FtpBean bean = new FtpBean();
		String path = ftpPath == null ? "" : ftpPath.trim();
		if (path.regionMatches(true, 0, "ftp://", 0, 6)) {
			path = path.substring(6);
		}
		int slash = path.indexOf('/');
		String hostPart = slash < 0 ? path : path.substring(0, slash);
		path = slash < 0 ? "" : path.substring(slash);
		int colon = hostPart.indexOf(':');
		if (colon < 0) {
			bean.setHost(hostPart);
		} else {
			bean.setHost(hostPart.substring(0, colon));
			try {
				bean.setPort(Integer.parseInt(hostPart.substring(colon + 1)));
			} catch (NumberFormatException e) {
				bean.setPort(-1);
			}
		}
		int lastSlash = path.lastIndexOf('/');
		bean.setFolderPath(lastSlash <= 0 ? "" : path.substring(0, lastSlash));
		bean.setFileName(path.substring(lastSlash + 1));
		return bean;
	}

	/**
	 * Connects and logs in (anonymous when no user is given).
	 *
	 * @param port the port, -1 or 0 for the default one
	 * @param transMode 1 = active mode, otherwise passive
	 * @return true when logged in
	 */
	public boolean connect(String host, int port, String userName, String password, Integer transMode) {
		disconnect();
		ftp = new FTPClient();
		ftp.setConnectTimeout(TIMEOUT_MILLIS);
		ftp.setDataTimeout(Duration.ofMillis(TIMEOUT_MILLIS));
		try {
			ftp.connect(host, port > 0 ? port : FTP.DEFAULT_PORT);
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
				logger.error("FTP server " + host + " refused the connection: " + ftp.getReplyString());
				disconnect();
				return false;
			}
			String user = userName == null || userName.isEmpty() ? "anonymous" : userName;
			if (!ftp.login(user, password == null ? "" : password)) {
				logger.error("FTP login to " + host + " as " + user + " failed: " + ftp.getReplyString());
				disconnect();
				return false;
			}
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			if (transMode != null && transMode.intValue() == TRANS_MODE_ACTIVE) {
				ftp.enterLocalActiveMode();
			} else {
				ftp.enterLocalPassiveMode();
			}
			return true;
		} catch (IOException e) {
			logger.error("Exception while connecting to FTP server " + host, e);
			disconnect();
			return false;
		}
	}

	/**
	 * Uploads a local file as remoteFolder + remoteName, creating the missing remote folders.
	 */
	public boolean upload(String localPath, String remoteName, String remoteFolder) {
		if (ftp == null) {
			return false;
		}
		String folder = remoteFolder == null ? "/" : (remoteFolder.endsWith("/") ? remoteFolder : remoteFolder + "/");
		try (InputStream in = new FileInputStream(localPath)) {
			makeDirectories(folder);
			boolean isSuccess = ftp.storeFile(encode(folder + remoteName), in);
			if (!isSuccess) {
				logger.error("FTP upload of " + localPath + " to " + folder + remoteName + " failed: " + ftp.getReplyString());
			}
			return isSuccess;
		} catch (IOException e) {
			logger.error("Exception while uploading " + localPath + " by FTP.", e);
			return false;
		}
	}

	/**
	 * Downloads a remote file to a local path (parent folders are created).
	 */
	public boolean download(String remotePath, String localPath) {
		if (ftp == null) {
			return false;
		}
		File file = new File(localPath);
		boolean isSuccess = false;
		try {
			FileUtils.createFile(file);
			try (OutputStream out = new FileOutputStream(file)) {
				isSuccess = ftp.retrieveFile(encode(remotePath), out);
			}
			if (!isSuccess) {
				logger.error("FTP download of " + remotePath + " failed: " + ftp.getReplyString());
			}
		} catch (IOException e) {
			logger.error("Exception while downloading " + remotePath + " by FTP.", e);
		}
		if (!isSuccess) {
			file.delete();
		}
		return isSuccess;
	}

	public boolean delete(String remotePath) {
		if (ftp == null) {
			return false;
		}
		try {
			return ftp.deleteFile(encode(remotePath));
		} catch (IOException e) {
			logger.error("Exception while deleting " + remotePath + " by FTP.", e);
			return false;
		}
	}

	/**
	 * @return the remote file, null when it does not exist (or is a folder)
	 */
	public FTPFile getFtpFile(String remotePath) {
		if (ftp == null) {
			return null;
		}
		try {
			FTPFile[] files = ftp.listFiles(encode(remotePath));
			String name = encode(remotePath.substring(remotePath.lastIndexOf('/') + 1));
			for (FTPFile f : files) {
				if (f != null && f.isFile() && (files.length == 1 || name.equals(f.getName()) || f.getName().endsWith("/" + name))) {
					return f;
				}
			}
		} catch (IOException e) {
			logger.error("Exception while looking for " + remotePath + " by FTP.", e);
		}
		return null;
	}

	/**
	 * @return the modification time of the remote file; the current time when the server does not tell it
	 */
	public Date getFileTimestamp(String remotePath) {
		if (ftp != null) {
			try {
				FTPFile f = ftp.mdtmFile(encode(remotePath));
				if (f != null && f.getTimestamp() != null) {
					return f.getTimestamp().getTime();
				}
			} catch (IOException e) {
				logger.warn("MDTM failed for " + remotePath + ": " + e);
			}
			FTPFile f = getFtpFile(remotePath);
			if (f != null && f.getTimestamp() != null) {
				return f.getTimestamp().getTime();
			}
		}
		return new Date();
	}

	public FTPClient getFtp() {
		return ftp;
	}

	public void disconnect() {
		if (ftp == null) {
			return;
		}
		try {
			if (ftp.isConnected()) {
				try {
					ftp.logout();
				} finally {
					ftp.disconnect();
				}
			}
		} catch (IOException e) {
			logger.warn("Exception while disconnecting from FTP: " + e);
		}
	}

	private void makeDirectories(String folder) throws IOException {
		StringBuilder path = new StringBuilder();
		for (String part : folder.split("/")) {
			if (part.isEmpty()) {
				continue;
			}
			path.append('/').append(part);
			ftp.makeDirectory(encode(path.toString()));
		}
	}

	/**
	 * @return the path as the FTP client sends it: its GBK bytes read as ISO-8859-1 characters
	 */
	public static String encode(String path) {
		return new String(path.getBytes(REMOTE_CHARSET), StandardCharsets.ISO_8859_1);
	}
}
