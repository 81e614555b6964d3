/*
 * Turns the rows of one SQL query into XML files. importFormDatabase fetches every row, has the
 * subclass parse each row into a U object keyed by its primary key, and passes the distinct
 * objects to exportDataToXml. That method groups them into Data objects through addToData,
 * marshals each group to its own numbered file, then writes a run result with total, succeeded and
 * failed counts. The row count is kept in the totalCount field between the two steps, so
 * exportDataToXml reports the count from the last importFormDatabase call on this instance.
 */
package com.mt.mtstar.task.group.importer.adaptor.database;

import com.mt.mtstar.common.constant.ImportTaskReturnCode;
import com.mt.mtstar.common.util.FileUtils;
import com.mt.mtstar.common.util.ListUtils;
import com.mt.mtstar.domain.importproxy.MTImportConfiguration;
import com.mt.mtstar.domain.importproxy.MTResult;
import com.mt.mtstar.domain.importproxy.MTRunDetails;
import com.mt.mtstar.domain.importproxy.MTRunResult;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.oxm.Marshaller;

public abstract class AbstractDatabaseImporter<U>  implements DatabaseImporter {
	
	/**
	 * Marshals the run result, while the marshaller field below writes the Data files.
	 */
	@Resource(name = "importJaxb2Marshaller")
	protected Marshaller importMarshaller;
	
	@Resource(name = "jaxb2Marshaller")
	protected Marshaller marshaller;

	private ObjectFactory objectFactory;
	
	/**
	 * Get an object of ObjectFactory.
	 * 
	 * @return an ObjectFactory object
	 */
	protected ObjectFactory getObjectFactory() {
		// Created on first use and kept for later calls.
		if(objectFactory == null)
			objectFactory = new ObjectFactory();
		return objectFactory;
	}

	protected abstract Logger getLogger();

	/**
	 * Parse data from customer database to U object.
	 * 
	 * @param rowData a row data from the customer database table
	 * @return U object
	 */
	protected abstract U parseObject(Map<String, Object> rowData);

	/**
	 * Primary key of the U object.
	 * 
	 * @param data U object
	 * @return the primary key
	 */
	protected abstract String getPrimaryKey(U data);

	/**
	 * Add U objects to the Data object.
	 * 
	 * @param importDataList the U objects to add
	 * @param data the Data object receiving them
	 */
	protected abstract void addToData(List<U> importDataList, Data data);

	/**
	 * Returns scale key type for the U object as a string.
	 * 
	 * @return scale key type
	 */
	protected abstract String getScaleKeyType();
	
	/**
	 * Number of rows the last query returned, before rejected rows and duplicate keys are dropped;
	 * exportDataToXml derives the failed count from it.
	 */
	protected int totalCount;

	@Override
	public int importFormDatabase(NamedParameterJdbcTemplate jdbcTemplate,
			String dataSql, MTImportConfiguration importConfiguration) {
		long beginFetch = System.currentTimeMillis();
		List<Map<String, Object>> dataList = jdbcTemplate.queryForList(dataSql,
				new MapSqlParameterSource());
		long endFetch = System.currentTimeMillis();

		getLogger().info(new StringBuilder(String.valueOf(endFetch - beginFetch))
				.append(" ms to fetch rows from customer database.").toString());

		// Keyed by primary key, so a later row with the same key replaces an earlier one; the
		// values come out in hash order, not row order.
		Map<String, U> importMap = new HashMap<String, U>();

		totalCount = dataList.size();
		
		long beginParse = System.currentTimeMillis();
		for (Map<String, Object> rowData : dataList) {
			U data = parseObject(rowData);
			// Rows the subclass rejects by returning null are dropped here and end up in the
			// failed count.
			if (data != null)
				importMap.put(getPrimaryKey(data), data);
		}
		long endParse = System.currentTimeMillis();

		getLogger().info(new StringBuilder(String.valueOf(endParse - beginParse))
				.append(" ms to parse rows.").toString());
		
		return exportDataToXml(importConfiguration, importMap.values());
	}

	/**
	 * Writes the data in chunks of the configured size to numbered xml files
	 * and then writes the run result file.
	 */
	protected int exportDataToXml(MTImportConfiguration importConfiguration,
			Collection<U> importDatas) {
		try {
			String destFolder = importConfiguration.getDestDataFolder();
			// Lowercased for the file extension, so a type of XML gives files ending in .xml.
			String destDataType = importConfiguration.getDestDataType()
					.toLowerCase();
			int datasOnce = importConfiguration.getGeneratedDatasOnce();

			List<Data> datas = new ArrayList<Data>();
			// Each chunk becomes one Data object, e.g. 250 objects with a chunk size of 100 give
			// three Data objects and so three files.
			if (importDatas != null) {
				List<List<U>> splitImportDatas = ListUtils
						.partition(new ArrayList<U>(importDatas), datasOnce);
				for (List<U> list : splitImportDatas) {
					Data data = objectFactory.createData();
					addToData(list, data);
					datas.add(data);
				}
			}

			Writer writer = null;
			if (!datas.isEmpty()) {
				for (int i = 0; i < datas.size(); i++) {
					// Files are numbered from 1 after the scale key type, e.g. the second chunk
					// goes to destFolder, the separator, then the type followed by 2.xml.
					String filePath = new StringBuilder(
							String.valueOf(destFolder)).append(File.separator)
							.append(getScaleKeyType()).append((i + 1))
							.append(".").append(destDataType).toString();
					File file = FileUtils.createFile(new File(filePath));
					writer = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(file), "UTF-8"));
					marshaller.marshal(datas.get(i), new StreamResult(writer));
					if (writer != null)
						writer.close();
				}
			}

			// The run result is written even when no data file was, e.g. when every row was
			// rejected.
			String resultFilePath = importConfiguration.getRunResultFilePath();
			com.mt.mtstar.domain.importproxy.ObjectFactory importFactory = new com.mt.mtstar.domain.importproxy.ObjectFactory();
			MTRunResult mtRunResult = importFactory.createMTRunResult();
			MTResult mtResult = importFactory.createMTResult();
			mtResult.setTotalCount(totalCount);
			mtResult.setSucceededCount(importDatas.size());
			// Failed counts every row that did not become a distinct object: with 10 rows, 2
			// rejected and 1 duplicate key, succeeded is 7 and failed is 3.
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
			// Any failure while building or writing files lands here and turns into the
			// output-failed return code; files written before the failure stay on disk.
			getLogger().error(
					new StringBuilder("error in outputing xml files.").append(e)
							.toString());
			return ImportTaskReturnCode.OUTPUT_DATAS_FAILED.value();
		}

		return ImportTaskReturnCode.SUCCESSFUL.value();
	}

}
