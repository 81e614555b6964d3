package com.mt.mtstar.task.filewatcher.ftp;

import com.github.drapostolos.rdp4j.spi.FileElement;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPFile;

/**
 * A file listed by the FTP server, as the poller compares it: its name and the modification time of the listing.
 */
public class FtpFile implements FileElement {

	private final FTPFile file;

	public FtpFile(FTPFile file) {
		this.file = file;
	}

	@Override
	public String getName() {
		return file.getName();
	}

	@Override
	public long lastModified() throws IOException {
		if (file.getTimestamp() == null) {
			throw new IOException(new StringBuilder("No modification time listed for ").append(file.getName()).toString());
		}
		return file.getTimestamp().getTimeInMillis();
	}
}
