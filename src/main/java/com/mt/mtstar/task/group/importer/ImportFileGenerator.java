/*
 * Declares the operations an import source provides around one import run. These include copying
 * the source file, deciding whether an import is needed, writing configuration files and counting
 * XML, each reported through ImportFileGeneratorResult. Callers supply the XML
 * Marshaller/Unmarshaller and the adaptor map rather than the implementation holding them.
 */
package com.mt.mtstar.task.group.importer;

import com.mt.mtstar.domain.business.ImportExportContentInfoDto;
import com.mt.mtstar.task.group.importer.adaptor.MTImportAdaptor;
import com.mt.mtstar.task.group.importer.api.MtImportApi;

import java.util.Map;

import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;

public interface ImportFileGenerator {

	ImportFileGeneratorResult copySourceFile();

	ImportFileGeneratorResult needDoImport();

	boolean checkSaveSourceFile();

	boolean checkDeleteSourceFile();

	ImportFileGeneratorResult generateConfigFiles(Marshaller marshaller);

	ImportFileGeneratorResult getXmlCount(Unmarshaller unmarshaller, Marshaller marshaller);

	/**
	 * Builds a map from each MtImportApi to a String, using the supplied adaptors keyed by name.
	 */
	Map<MtImportApi, String> getImportApis(Map<String, MTImportAdaptor> importAdaptorMap);

	String getImportTemplatePath();

	Map<String, ImportExportContentInfoDto> getImportTypeFolderMap();

	String getImportDataType();

	void updateImportTask();

	void setTaskExecId(String taskExecId);
}
