/*
 * Reports parsing progress as files appear in a watched directory. On each file creation it
 * recounts the files in destDir that match the filter, turns the count into a percentage of the
 * expected xmlCount, and sends it over JMS as an import status or a task execution update.
 */
package com.mt.mtstar.task.group.importer;

import com.mt.mtstar.common.util.jms.JmsSender;
import com.mt.mtstar.domain.jms.ImportStatusBean;
import com.mt.mtstar.domain.jms.TaskExecBean;

import java.io.File;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;

/**
 * @className XmlListener.java
 * @description xml file listener
 */
class XmlListener extends FileAlterationListenerAdaptor {

	private String taskId;
	private JmsSender jmsSender;

	private File destDir;
	private IOFileFilter filter;

	/**
	 * Expected number of files; it is the divisor in onFileCreate, so it must be nonzero.
	 */
	private int xmlCount;

	private TaskExecBean taskExecBean;

	public XmlListener(String taskId, int xmlCount, JmsSender jmsSender,
			File destdir, IOFileFilter filter, TaskExecBean taskExecBean) {
		this.taskId = taskId;
		this.xmlCount = xmlCount;
		this.jmsSender = jmsSender;
		this.destDir = destdir;
		this.filter = filter;
		this.taskExecBean = taskExecBean;
	}

	public void onFileCreate(File file) {

		// A null directory filter keeps the listing to destDir itself.
		Collection<File> files = FileUtils.listFiles(destDir, filter, null);
		// Integer arithmetic truncates: 3 of 8 files gives 300 / 8 = 37.
		int parseProgress = files.size() * 100 / xmlCount;
		if (taskExecBean == null) {
			ImportStatusBean statusBean = new ImportStatusBean();
			statusBean.setId(taskId);
			statusBean.setParseProgress(parseProgress);

			jmsSender.sendImportUpdated(statusBean);
		} else {
			// Scales the 0–100 parse figure into the PARSE_PERCENT share of overall task progress.
			taskExecBean.setProgress(ImporterSubTask.PARSE_PERCENT
					* parseProgress / 100);
			jmsSender.sendTaskExecUpdated(taskExecBean);
		}

	}
}
