/*
 * Turns database rows into paired item and extra-text records and writes them out as XML. Each row
 * map is parsed by a PLU importer into an Item and by an ET importer into an ExtraText, and the
 * pair is kept in one wrapper whose key joins department ID and PLU. On export the wrappers are
 * cut into chunks of the configured size, and each chunk becomes one item Data and one extra-text
 * Data, each marshalled to its own numbered file. A run result file with total, succeeded and
 * failed counts is written last.
 */
package com.mt.mtstar.task.group.importer.adaptor.database;

import com.mt.mtstar.common.constant.ImportTaskReturnCode;
import com.mt.mtstar.common.util.FileUtils;
import com.mt.mtstar.common.util.ListUtils;
import com.mt.mtstar.domain.importproxy.MTImportConfiguration;
import com.mt.mtstar.domain.importproxy.MTResult;
import com.mt.mtstar.domain.importproxy.MTRunDetails;
import com.mt.mtstar.domain.importproxy.MTRunResult;
import com.mt.mtstar.domain.importproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ExtraText;
import com.mt.mtstar.domain.scaleproxy.Item;
import com.mt.mtstar.task.group.importer.adaptor.PluEtImportWrapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluEtDatabaseImporter extends
		AbstractDatabaseImporter<PluEtImportWrapper> implements
		DatabaseImporter {

	private static final Logger logger = LoggerFactory
			.getLogger(PluEtDatabaseImporter.class);

	/**
	 * These delegates supply the row parsing and the file name prefixes used in exportDataToXml.
	 */
	private PluDatabaseImporter pluDatabaseImporter = new PluDatabaseImporter();
	private EtDatabaseImporter etDatabaseImporter = new EtDatabaseImporter();

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected PluEtImportWrapper parseObject(Map<String, Object> rowData) {
		PluEtImportWrapper pluEtImportWrapper = new PluEtImportWrapper();
		// Both delegates read the same row map, so one row yields both halves of the wrapper.
		Item item = pluDatabaseImporter.parseObject(rowData);
		ExtraText extraText = etDatabaseImporter.parseObject(rowData);
		pluEtImportWrapper.setItem(item);
		pluEtImportWrapper.setExtraText(extraText);
		return pluEtImportWrapper;
	}

	@Override
	protected String getPrimaryKey(PluEtImportWrapper data) {
		// Department ID and PLU are joined by a comma, for example department 3 and PLU 1001 give
		// "3,1001".
		return new StringBuilder(String.valueOf(data.getItem()
				.getDepartmentID())).append(",").append(data.getItem().getPLU())
				.toString();
	}

	/**
	 * Left empty because exportDataToXml builds its own item and extra-text Data objects per
	 * chunk.
	 */
	@Override
	protected void addToData(List<PluEtImportWrapper> importDataList, Data data) {
	}

	@Override
	protected String getScaleKeyType() {
		// Null here; output file names take the delegates' scale key types instead.
		return null;
	}

	/**
	 * Writes items and extra texts to separate numbered xml files and then
	 * writes the run result file.
	 */
	@Override
	protected int exportDataToXml(MTImportConfiguration importConfiguration,
			Collection<PluEtImportWrapper> importDatas) {
		try {
			String destFolder = importConfiguration.getDestDataFolder();
			// Lowercased so the file extension is lower case whatever the configured type's case.
			String destDataType = importConfiguration.getDestDataType()
					.toLowerCase();
			int datasOnce = importConfiguration.getGeneratedDatasOnce();

			List<Data> itemDatas = new ArrayList<Data>();
			List<Data> extraTextDatas = new ArrayList<Data>();
			if (importDatas != null) {
				// Chunks hold at most datasOnce wrappers, so 250 wrappers with datasOnce 100 give
				// chunks of 100, 100 and 50, and so three item files and three extra-text files.
				List<List<PluEtImportWrapper>> splitImportDatas = ListUtils
						.partition(new ArrayList<PluEtImportWrapper>(
								importDatas), datasOnce);
				for (List<PluEtImportWrapper> list : splitImportDatas) {
					// Item and extra-text Data are filled in lockstep, so file number i of each
					// type holds the same rows.
					Data itemData = getObjectFactory().createData();
					Data extraTextData = getObjectFactory().createData();
					for (PluEtImportWrapper pluEtImportWrapper : list) {
						itemData.getItem().add(
								pluEtImportWrapper.getItem());
						extraTextData.getExtraText().add(
								pluEtImportWrapper.getExtraText());
					}
					itemDatas.add(itemData);
					extraTextDatas.add(extraTextData);
				}
			}

			Writer writer = null;
			if (!itemDatas.isEmpty()) {
				for (int i = 0; i < itemDatas.size(); i++) {
					// The path is the folder, a separator, the key type, the chunk number counted
					// from 1, a dot and the extension, so the first chunk with type "xml" ends in
					// key type plus "1.xml".
					String filePath = new StringBuilder(
							String.valueOf(destFolder)).append(File.separator)
							.append(pluDatabaseImporter.getScaleKeyType())
							.append((i + 1)).append(".").append(destDataType)
							.toString();
					File file = FileUtils.createFile(new File(filePath));
					writer = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(file), "UTF-8"));
					// The finally block closes each file even when marshalling fails; the
					// exception then reaches the outer catch.
					try {
						marshaller.marshal(itemDatas.get(i), new StreamResult(
								writer));
					} finally {
						if (writer != null)
							writer.close();
					}
				}
			}

			if (!extraTextDatas.isEmpty()) {
				for (int i = 0; i < extraTextDatas.size(); i++) {
					String filePath = new StringBuilder(
							String.valueOf(destFolder)).append(File.separator)
							.append(etDatabaseImporter.getScaleKeyType())
							.append((i + 1)).append(".").append(destDataType)
							.toString();
					File file = FileUtils.createFile(new File(filePath));
					writer = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(file), "UTF-8"));
					try {
						marshaller.marshal(extraTextDatas.get(i), new StreamResult(
								writer));
					} finally {
						if (writer != null)
							writer.close();
					}
				}
			}

			String resultFilePath = importConfiguration.getRunResultFilePath();
			ObjectFactory importFactory = new ObjectFactory();
			MTRunResult mtRunResult = importFactory.createMTRunResult();
			MTResult mtResult = importFactory.createMTResult();
			// Failed is total minus written wrappers, so 120 rows with 100 written give 20 failed.
			// If importDatas is null, size() throws here and the catch returns the failure code.
			mtResult.setTotalCount(totalCount);
			mtResult.setSucceededCount(importDatas.size());
			mtResult.setFailedCount(totalCount - importDatas.size());
			mtRunResult.setMTResult(mtResult);

			MTRunDetails mtRunDetails = importFactory.createMTRunDetails();
			mtRunResult.setMTRunDetails(mtRunDetails);

			File file = FileUtils.createFile(new File(resultFilePath));
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file), "UTF-8"));
			importMarshaller.marshal(mtRunResult, new StreamResult(writer));
			if (writer != null)
				writer.close();
		} catch (Exception e) {
			// Any failure logs the exception and returns OUTPUT_DATAS_FAILED; files already
			// written stay on disk.
			getLogger().error(
					new StringBuilder("error in outputing xml files.").append(e)
							.toString());
			return ImportTaskReturnCode.OUTPUT_DATAS_FAILED.value();
		}

		return ImportTaskReturnCode.SUCCESSFUL.value();
	}

}
