package com.mt.mtstar.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.mt.mtstar.domain.business.FtpBean;

class FtpToolTest {

	@Test
	void parseFtpPathSplitsHostPortFolderAndFile() {
		FtpBean bean = FtpTool.parseFtpPath("ftp://192.168.1.10:2121/export/plu/data.csv");
		assertEquals("192.168.1.10", bean.getHost());
		assertEquals(2121, bean.getPort());
		assertEquals("/export/plu", bean.getFolderPath());
		assertEquals("data.csv", bean.getFileName());

		bean = FtpTool.parseFtpPath("ftp://server/backup/");
		assertEquals("server", bean.getHost());
		assertEquals(-1, bean.getPort());
		assertEquals("/backup", bean.getFolderPath());
		assertEquals("", bean.getFileName());

		bean = FtpTool.parseFtpPath("ftp://server/result.txt");
		assertEquals("", bean.getFolderPath());
		assertEquals("result.txt", bean.getFileName());
	}
}
