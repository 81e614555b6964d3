/*
 * Writes a BRAM file instead of database rows: it takes the data file named by the first Bram
 * entry in the proxy data, and writes it to a target path with a header line giving the scale type
 * and software version. prepareRetrieveArgs supplies the folder, target path, type and version in
 * fixed positions, and convertFromProxy reads them back by index, so the two must stay in step.
 * The database-oriented overrides do nothing, and batchCreate always reports success.
 */
package com.mt.mtstar.task.batchwriter;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.domain.scaleproxy.Bram;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.Firmware;
import com.mt.mtstar.service.ScaleDataService;
import com.mt.mtstar.task.group.scaletrans.transmitter.AbstractGenericTransmitter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class BramBatchWriter 
extends AbstractGenericBatchWriter<String, Firmware> 
implements BatchWriter {

	@Override
	protected ScaleDataService<String, String, Firmware> getDataService() {
		// Supplies no data service; the overrides below that would otherwise reach it do not call
		// it.
		return null;
	}

	@Override
	public List<Object> prepareRetrieveArgs(TaskTransLogDetail currentTransDetail, ContentInfoDto contentInfoBean) {
		// Order matters: index 0 is the log id, used as the folder name; 1 is the target file
		// path; 2 is the scale type name; 3 is the software version. convertFromProxy casts each
		// one to String.
		List<Object> retrieveArgs = new ArrayList<Object>();
		retrieveArgs.add(currentTransDetail.getTaskTransLog().getId());
		retrieveArgs.add(contentInfoBean.getExtraInfo());
		retrieveArgs.add(currentTransDetail.getScaleType().getTypeName());
		retrieveArgs.add(currentTransDetail.getScale().getSoftVersion());
		return retrieveArgs;
	}

	@Override
	public int convertFromProxy(Data proxyData, Date updateDatetime, int destFolderNo, int mainFolderNo, List<Object> retrieveArgs) {
		List<Bram> bramList = proxyData.getBram();
		// Only the first Bram entry is used, and an empty list writes nothing.
		if (bramList.isEmpty()) {
			return 0;
		}
		if (retrieveArgs == null || retrieveArgs.isEmpty()) {
			return 0;
		}
		String folderPath = (String) retrieveArgs.get(0);
		String bramPath = (String) retrieveArgs.get(1);
		String scaleType = (String) retrieveArgs.get(2);
		String scaleVersion = (String) retrieveArgs.get(3);
		// get xml folder and file name, get binary BRAM source file content
		Bram bram = bramList.get(0);
		// For example, folder "42" and data file "b.bin" give XML_DIR_PATH followed by
		// "42/Output/b.bin" on a system whose separator is "/".
		String sourceFilePath = new StringBuilder(String.valueOf(AbstractGenericTransmitter.XML_DIR_PATH)).append(folderPath).append(File.separator).append("Output").append(File.separator).append(bram.getDataFile()).toString();
		File sourceFile = new File(sourceFilePath);
		// A missing source file returns 0, so nothing is written or replaced.
		if (!sourceFile.exists()) {
			return 0;
		}
		// write a header line with scale type and version, then append the BRAM source bytes
		List<String> headerInfo = new ArrayList<String>();
		// For example, type "S1" and version "2.0" give the header "ScaleManager_S1_2.0".
		String scaleInfo = new StringBuilder("ScaleManager_").append(scaleType).append("_").append(scaleVersion).toString();
		headerInfo.add(scaleInfo);
		File bakFile = new File(bramPath);
		try {
			// Any old file is removed and an empty one is created, so the header starts a fresh
			// file.
			if (bakFile.exists()) {
				bakFile.delete();
			}
			FileUtils.touch(bakFile);
			FileUtils.writeLines(bakFile, "UTF-8", headerInfo);
			// The append flag keeps the header line; without it the source bytes would overwrite
			// it.
			FileUtils.writeByteArrayToFile(bakFile, Files.readAllBytes(Paths.get(sourceFilePath)), true);
		} catch (Exception e) {
			e.printStackTrace();
			// Any I/O failure is reported as 0 items written, not thrown.
			return 0;
		}
		return 1; // OK for writing to text
	}

	@Override
	public void deleteByFolder(int deleteFolderNo, List<Object> retrieveArgs) {
		// do nothing
	}

	@Override
	public int batchCreate() {
		// The file was already written during conversion, so no rows are created here.
		return 1; // OK for writing to text
	}

	@Override
	public void changeIsolatedFolderNo(int sourceFolderNo, int destFolderNo) {
		// not in database
	}
	
	@Override
	public void mergeFieldsByFolder(String tableName, Collection<String> keyColumns, int srcFolderNo, int destFolderNo) {
		// do nothing
	}

}
