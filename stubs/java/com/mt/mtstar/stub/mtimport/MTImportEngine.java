package com.mt.mtstar.stub.mtimport;

import com.mt.mtstar.common.constant.MTImportAdaptorEnum;
import com.mt.mtstar.common.util.FileUtils;
import com.mt.mtstar.domain.importproxy.Configuration;
import com.mt.mtstar.domain.importproxy.MTFieldItem;
import com.mt.mtstar.domain.importproxy.MTFileSetting;
import com.mt.mtstar.domain.importproxy.MTImportConfiguration;
import com.mt.mtstar.domain.importproxy.MTResult;
import com.mt.mtstar.domain.importproxy.MTRunDetails;
import com.mt.mtstar.domain.importproxy.MTRunResult;
import com.mt.mtstar.domain.scaleproxy.ConfigValue;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.DataRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * STAND-IN for the MTImport conversion engine (the native libraries MTImportMain, MTImportCaesar, MTImportCaesarConfig
 * and MTImportCaesarTransaction, not available here). The shims built from stubs/native/mtimport.c hand every
 * ImportW / ExportW call to {@link #run}, which answers with the engine's codes.
 *
 * <ul>
 * <li>MTImportMain.ImportW(config, template): reads the source SourceDataFolder/SourceDataFileName through the template
 * (MTFileSetting: CSV with its separator, Excel sheet SheetIndex, FixLengthText; data from CSVDataStart / ExcelDataStart,
 * else from the line after TitleLine; MTFieldItem: FieldName from ColumnIndex or StartPosition+Length, else
 * DefaultValue) and writes, for each type of the DataType list (Item, ExtraText, Department), DestDataFolder/&lt;Type&gt;&lt;n&gt;.xml
 * Data files of at most GeneratedDatasOnce records. Field names are the column aliases of the project's database
 * importers, whose conversion is used. A row with an empty key (PluNo, EtNo, DeptNo) or a number field
 * (...No, UnitPrice, PluCount, FontSize) that is not a number does not parse: it is left out and described in
 * ParseResult.xml. The Python scripts of FieldConvert / FieldRelation are not run.</li>
 * <li>MTImportMain.ImportW through an adaptor plug-in (AdaptorConfigFileName set, DllPath the plug-in): only the two
 * Walmart modules of MTImportAdaptorEnum have a plug-in here (empty stand-in files lib&lt;module&gt;.so in lib/native,
 * laid out by stubs/native/build.sh); any other plug-in is the customer's own DLL, which does not exist: 16. Both read
 * their source like the above, through the template AdaptorConfigFolder/AdaptorConfigFileName (the adaptor's config
 * file).
 * MTDeletedItemForWalmart marks every record it writes deleted; MTProducerEtForWalmart writes ExtraText records keyed
 * by the PLU number (field PluNo, as the ET database importer keys them).</li>
 * <li>MTImportCaesar / MTImportCaesarConfig / MTImportCaesarTransaction.ImportW (USB): ITEMDATA.XML, CONFIG.XML +
 * KBDCONF.XML + PRESETPAGELIST.XML, T*.XML are read as Data documents and split by type like the above.</li>
 * <li>MTImportMain.ExportW: the records of the Data files SourceDataFolder/&lt;Type&gt;*.xml written through the template
 * as one CSV, Excel or fixed-length file DestDataFolder/DestDataFileName, a row per record of the first type (an Item
 * row also carries the fields of its ExtraText, found in the same files). MTImportCaesar(Config).ExportW: ITEMDATA.XML (CONFIG.XML, KBDCONF.XML) in
 * DestDataFolder.</li>
 * </ul>
 */
public class MTImportEngine {

	private final static Logger logger = LoggerFactory.getLogger(MTImportEngine.class);

	static final int CONFIG_PATH_ERROR = 1;
	static final int TEMPLATE_PATH_ERROR = 2;
	static final int SOURCE_PATH_ERROR = 3;
	static final int LOAD_CONFIG_ERROR = 4;
	static final int TEMPLATE_CONFIG_ERROR = 7;
	static final int OPEN_FILE_ERROR = 12;
	static final int OUTPUT_DATAS_ERROR = 13;
	static final int RESULT_OUTPUT_ERROR = 14;
	static final int DLL_MISSING = 16;
	static final int NO_EXPORT_FILE = 20;
	static final int EXPORT_WRITE_ERROR = 21;
	static final int DESERIALIZE_ERROR = 22;
	static final int EXCEPTION = 31;

	/** ParseCode of a row whose key field is empty, and of a field that is not a number */
	static final int PARSE_EMPTY_KEY = 1;
	static final int PARSE_NOT_A_NUMBER = 2;

	private static final List<String> CONFIG_FILES = Arrays.asList("CONFIG.XML", "KBDCONF.XML", "PRESETPAGELIST.XML");

	private final MTImportConfiguration config;
	private final JAXBContext dataContext;
	private final JAXBContext importContext;
	private int total;
	private int succeeded;
	private final MTRunDetails details = new MTRunDetails();
	/** the template's file setting and fields (readTemplate) */
	private MTFileSetting setting;
	private List<MTFieldItem> fields;
	/** the records to export by type (readParsed) */
	private final Map<String, Data> parsed = new LinkedHashMap<String, Data>();

	private MTImportEngine(MTImportConfiguration config, JAXBContext importContext) throws JAXBException {
		this.config = config;
		this.importContext = importContext;
		this.dataContext = JAXBContext.newInstance(com.mt.mtstar.domain.scaleproxy.ObjectFactory.class);
	}

	/**
	 * @param component MTImportMain, MTImportCaesar, MTImportCaesarConfig or MTImportCaesarTransaction
	 * @param method ImportW or ExportW
	 */
	public static int run(String component, String method, String configPath, String templatePath) {
		logger.info(new StringBuilder("MTImport stand-in ").append(component).append('.').append(method).append('(')
				.append(configPath).append(", ").append(templatePath).append(')').toString());
		try {
			if (configPath == null || !new File(configPath).isFile()) {
				return CONFIG_PATH_ERROR;
			}
			JAXBContext importContext = JAXBContext.newInstance(com.mt.mtstar.domain.importproxy.ObjectFactory.class);
			MTImportConfiguration config;
			try {
				config = (MTImportConfiguration) importContext.createUnmarshaller().unmarshal(new File(configPath));
			} catch (Exception e) {
				logger.error("Cannot read the configuration " + configPath, e);
				return LOAD_CONFIG_ERROR;
			}
			MTImportEngine engine = new MTImportEngine(config, importContext);
			boolean isImport = "ImportW".equals(method);
			int result;
			if ("MTImportMain".equals(component)) {
				result = isImport ? engine.importFile(templatePath) : engine.exportFile(templatePath);
			} else if (isImport) {
				result = engine.importDocuments(component);
			} else {
				result = engine.exportDocuments(component);
			}
			if (result == 0) {
				result = engine.writeResult();
			}
			return result;
		} catch (Exception e) {
			logger.error("MTImport stand-in failed", e);
			return EXCEPTION;
		}
	}

	private int importFile(String templatePath) throws Exception {
		MTImportAdaptorEnum adaptor = null;
		if (!isEmpty(config.getAdaptorConfigFileName())) {
			File plugin = new File(String.valueOf(config.getDllPath()));
			for (MTImportAdaptorEnum module : MTImportAdaptorEnum.values()) {
				if (plugin.isFile() && plugin.getName().contains(module.moduleName())) {
					adaptor = module;
				}
			}
			if (adaptor == null) {
				logger.error("Adaptor plug-in not found: " + config.getDllPath());
				return DLL_MISSING;
			}
			templatePath = new File(config.getAdaptorConfigFolder(), config.getAdaptorConfigFileName()).getPath();
		}
		int error = readTemplate(templatePath);
		if (error != 0) {
			return error;
		}
		File source = new File(config.getSourceDataFolder(), String.valueOf(config.getSourceDataFileName()));
		if (isEmpty(config.getSourceDataFileName()) || !source.isFile()) {
			return SOURCE_PATH_ERROR;
		}
		List<SourceRow> rows;
		try {
			rows = readRows(source);
		} catch (IllegalArgumentException e) {
			return TEMPLATE_CONFIG_ERROR;
		} catch (Exception e) {
			logger.error("Cannot read the source " + source, e);
			return OPEN_FILE_ERROR;
		}

		List<String> types = types();
		Map<String, Map<String, Object>> records = new LinkedHashMap<String, Map<String, Object>>();
		for (String type : types) {
			records.put(type, new LinkedHashMap<String, Object>());
		}
		for (SourceRow row : rows) {
			total++;
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			MTRunDetails.MTRunDetail failure = null;
			for (MTFieldItem field : fields) {
				String value = row.value(field);
				if (isEmpty(value)) {
					value = field.getDefaultValue();
				}
				if (isEmpty(value)) {
					continue;
				}
				if (failure == null && !RecordFields.isValid(field.getFieldName(), value)) {
					failure = detail(row, field, PARSE_NOT_A_NUMBER);
				}
				values.put(field.getFieldName(), value);
			}
			for (String type : types) {
				String key = RecordFields.keyField(type);
				if (failure == null && key != null && RecordFields.recordKey(type, values) == null) {
					MTFieldItem keyField = null;
					for (MTFieldItem field : fields) {
						if (key.equals(field.getFieldName())) {
							keyField = field;
						}
					}
					failure = detail(row, keyField, PARSE_EMPTY_KEY);
					failure.setFieldName(key);
				}
			}
			if (failure != null) {
				if (details.getMTRunDetail().size() < config.getMaxRunDetailsCount()) {
					details.getMTRunDetail().add(failure);
				}
				continue;
			}
			succeeded++;
			for (String type : types) {
				Object record = RecordFields.toRecord(type, values);
				if (record != null) {
					if (adaptor == MTImportAdaptorEnum.DELETED_ITEM_FOR_WALMART) {
						((DataRecord) record).setDeleted(Boolean.TRUE);
					}
					records.get(type).put(RecordFields.recordKey(type, values), record);
				}
			}
		}
		for (Map.Entry<String, Map<String, Object>> entry : records.entrySet()) {
			if (!writeParsed(entry.getKey(), new ArrayList<Object>(entry.getValue().values()), null)) {
				return OUTPUT_DATAS_ERROR;
			}
		}
		return 0;
	}

	/** reads the template into setting and fields; 0 or the error code */
	private int readTemplate(String templatePath) {
		if (isEmpty(templatePath) || !new File(templatePath).isFile()) {
			return TEMPLATE_PATH_ERROR;
		}
		Configuration template;
		try {
			template = (Configuration) importContext.createUnmarshaller().unmarshal(new File(templatePath));
		} catch (Exception e) {
			logger.error("Cannot read the template " + templatePath, e);
			return TEMPLATE_CONFIG_ERROR;
		}
		setting = template.getMTTemplateConfiguration().getMTFileSetting();
		if (setting == null || template.getMTTemplateConfiguration().getMTFieldList() == null) {
			return TEMPLATE_CONFIG_ERROR;
		}
		fields = template.getMTTemplateConfiguration().getMTFieldList().getMTFieldItem();
		return 0;
	}

	/** USB: the Data documents the component reads, split by type */
	private int importDocuments(String component) throws Exception {
		File folder = new File(config.getSourceDataFolder());
		List<File> files = new ArrayList<File>();
		List<String> types = types();
		if ("MTImportCaesarTransaction".equals(component)) {
			files.addAll(FileUtils.getFiles(folder, "T", ".XML"));
			types = Collections.singletonList("TransactionLog");
		} else if ("MTImportCaesarConfig".equals(component)) {
			for (String name : CONFIG_FILES) {
				if (new File(folder, name).isFile()) {
					files.add(new File(folder, name));
				}
			}
		} else if (!isEmpty(config.getSourceDataFileName()) && new File(folder, config.getSourceDataFileName()).isFile()) {
			files.add(new File(folder, config.getSourceDataFileName()));
		}
		if (files.isEmpty()) {
			return SOURCE_PATH_ERROR;
		}
		Map<String, Data> documents = new LinkedHashMap<String, Data>();
		for (File file : files) {
			try {
				documents.put(file.getName().toUpperCase(), (Data) dataContext.createUnmarshaller().unmarshal(file));
			} catch (Exception e) {
				logger.error("Cannot read " + file, e);
				return DESERIALIZE_ERROR;
			}
		}
		for (String type : types) {
			List<Object> records = new ArrayList<Object>();
			List<ConfigValue> shared = new ArrayList<ConfigValue>();
			for (Map.Entry<String, Data> document : documents.entrySet()) {
				boolean presetKeyFile = !"CONFIG.XML".equals(document.getKey()) && CONFIG_FILES.contains(document.getKey());
				if ("PresetKey".equals(type) && presetKeyFile) {
					records.addAll(RecordFields.list(document.getValue(), type));
					shared.addAll(document.getValue().getConfigValue());
				} else if (!"PresetKey".equals(type) && !presetKeyFile) {
					records.addAll(RecordFields.list(document.getValue(), type));
				}
			}
			total += records.size();
			succeeded += records.size();
			if (!writeParsed(type, records, shared)) {
				return OUTPUT_DATAS_ERROR;
			}
		}
		return 0;
	}

	private int exportFile(String templatePath) throws Exception {
		int error = readTemplate(templatePath);
		if (error == 0) {
			error = readParsed();
		}
		if (error != 0) {
			return error;
		}
		// the first type gives the rows; an Item row also carries the fields of its ExtraText
		String rowType = parsed.keySet().iterator().next();
		Map<Integer, Map<String, String>> extraTexts = new LinkedHashMap<Integer, Map<String, String>>();
		if ("Item".equals(rowType)) {
			for (Object et : parsed.get(rowType).getExtraText()) {
				Map<String, String> values = RecordFields.fieldsOf(et);
				extraTexts.put(Integer.valueOf(values.get("EtNo")), values);
			}
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Object record : RecordFields.list(parsed.get(rowType), rowType)) {
			Map<String, String> values = RecordFields.fieldsOf(record);
			if (values.get("EtNo") != null && extraTexts.containsKey(Integer.valueOf(values.get("EtNo")))) {
				Map<String, String> merged = new LinkedHashMap<String, String>(extraTexts.get(Integer.valueOf(values.get("EtNo"))));
				merged.putAll(values);
				values = merged;
			}
			rows.add(values);
		}
		total = rows.size();
		File dest = new File(config.getDestDataFolder(), String.valueOf(config.getDestDataFileName()));
		try {
			writeRows(dest, rows);
		} catch (IllegalArgumentException e) {
			return TEMPLATE_CONFIG_ERROR;
		} catch (Exception e) {
			logger.error("Cannot write " + dest, e);
			return EXPORT_WRITE_ERROR;
		}
		succeeded = rows.size();
		return 0;
	}

	/** USB: the records as Data documents ITEMDATA.XML, or CONFIG.XML and KBDCONF.XML for the config types */
	private int exportDocuments(String component) throws Exception {
		int error = readParsed();
		if (error != 0) {
			return error;
		}
		Map<String, Data> documents = new LinkedHashMap<String, Data>();
		for (Map.Entry<String, Data> entry : parsed.entrySet()) {
			String name = "MTImportCaesarConfig".equals(component)
					? ("PresetKey".equals(entry.getKey()) ? "KBDCONF.XML" : "CONFIG.XML")
					: String.valueOf(config.getSourceDataFileName());
			Data document = documents.computeIfAbsent(name, n -> new Data());
			List<Object> records = RecordFields.list(entry.getValue(), entry.getKey());
			RecordFields.list(document, entry.getKey()).addAll(records);
			if ("PresetKey".equals(entry.getKey())) {
				document.getConfigValue().addAll(entry.getValue().getConfigValue());
			}
			total += records.size();
		}
		File folder = new File(config.getDestDataFolder());
		for (Map.Entry<String, Data> document : documents.entrySet()) {
			if (!marshal(dataContext, document.getValue(), new File(folder, document.getKey()))) {
				return EXPORT_WRITE_ERROR;
			}
		}
		succeeded = total;
		return 0;
	}

	/**
	 * reads into parsed the records of each type of the DataType list (with the ExtraTexts and ConfigValues in the same
	 * files), merged from SourceDataFolder/&lt;Type&gt;*.xml; 0 or the error code
	 */
	private int readParsed() {
		for (String type : types()) {
			for (File file : FileUtils.getFiles(config.getSourceDataFolder(), type, ".xml")) {
				try {
					Data data = (Data) dataContext.createUnmarshaller().unmarshal(file);
					Data merged = parsed.computeIfAbsent(type, t -> new Data());
					RecordFields.list(merged, type).addAll(RecordFields.list(data, type));
					if (!"ExtraText".equals(type)) {
						merged.getExtraText().addAll(data.getExtraText());
					}
					if (!"DeviceConfig".equals(type)) {
						merged.getConfigValue().addAll(data.getConfigValue());
					}
				} catch (Exception e) {
					logger.error("Cannot read " + file, e);
					return DESERIALIZE_ERROR;
				}
			}
		}
		return parsed.isEmpty() ? NO_EXPORT_FILE : 0;
	}

	private List<String> types() {
		List<String> types = new ArrayList<String>();
		for (String type : String.valueOf(config.getDataType()).split(",")) {
			if (!type.trim().isEmpty() && !"null".equals(type.trim())) {
				types.add(type.trim());
			}
		}
		return types;
	}

	/** DestDataFolder/&lt;type&gt;&lt;n&gt;.&lt;DestDataType&gt;, at most GeneratedDatasOnce records each; shared goes into every file */
	private boolean writeParsed(String type, List<Object> records, List<ConfigValue> shared) {
		int once = config.getGeneratedDatasOnce() > 0 ? config.getGeneratedDatasOnce() : 500;
		String extension = isEmpty(config.getDestDataType()) ? "xml" : config.getDestDataType().toLowerCase();
		for (int i = 0, n = 1; i < records.size(); i += once, n++) {
			Data data = new Data();
			RecordFields.list(data, type).addAll(records.subList(i, Math.min(i + once, records.size())));
			if (shared != null) {
				data.getConfigValue().addAll(shared);
			}
			if (!marshal(dataContext, data, new File(config.getDestDataFolder(), type + n + "." + extension))) {
				return false;
			}
		}
		return true;
	}

	private int writeResult() {
		MTRunResult runResult = new MTRunResult();
		MTResult result = new MTResult();
		result.setTotalCount(total);
		result.setSucceededCount(succeeded);
		result.setFailedCount(total - succeeded);
		runResult.setMTResult(result);
		runResult.setMTRunDetails(details);
		return marshal(importContext, runResult, new File(config.getRunResultFilePath())) ? 0 : RESULT_OUTPUT_ERROR;
	}

	private boolean marshal(JAXBContext context, Object document, File file) {
		try {
			FileUtils.createFile(file);
			try (OutputStream out = new FileOutputStream(file)) {
				Marshaller marshaller = context.createMarshaller();
				marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
				marshaller.marshal(document, out);
			}
			return true;
		} catch (Exception e) {
			logger.error("Cannot write " + file, e);
			return false;
		}
	}

	private MTRunDetails.MTRunDetail detail(SourceRow row, MTFieldItem field, int parseCode) {
		MTRunDetails.MTRunDetail detail = new MTRunDetails.MTRunDetail();
		detail.setRowNumber(row.number);
		detail.setLineData(row.line);
		detail.setParseCode(parseCode);
		if (field != null) {
			detail.setFieldName(field.getFieldName());
			Integer column = row.cells != null ? field.getColumnIndex() : field.getStartPosition();
			detail.setColumnNumber(column == null ? 0 : column);
		}
		return detail;
	}

	private List<SourceRow> readRows(File source) throws Exception {
		String format = setting.getDataSourceFormat();
		List<SourceRow> rows = new ArrayList<SourceRow>();
		if ("Excel".equals(format)) {
			int start = dataStart(setting.getExcelDataStart());
			DataFormatter formatter = new DataFormatter();
			try (Workbook workbook = WorkbookFactory.create(source, null, true)) {
				Sheet sheet = workbook.getSheetAt(Math.max(setting.getSheetIndex(), 1) - 1);
				for (Row row : sheet) {
					if (row.getRowNum() + 1 < start) {
						continue;
					}
					List<String> cells = new ArrayList<String>();
					for (int c = 0; c < row.getLastCellNum(); c++) {
						cells.add(formatter.formatCellValue(row.getCell(c))); // "" for a missing cell
					}
					rows.add(new SourceRow(row.getRowNum() + 1, String.join(",", cells), cells));
				}
			}
			return rows;
		}
		Charset charset = charset(source);
		int start = dataStart(setting.getCSVDataStart());
		if ("CSV".equals(format)) {
			char separator = separator();
			try (CSVParser parser = CSVParser.parse(source, charset, CSVFormat.DEFAULT.withDelimiter(separator))) {
				for (CSVRecord record : parser) {
					if (record.getRecordNumber() < start) {
						continue;
					}
					List<String> cells = record.toList();
					rows.add(new SourceRow((int) record.getRecordNumber(), String.join(String.valueOf(separator), cells), cells));
				}
			}
		} else if ("FixLengthText".equals(format)) {
			List<String> lines = Files.readAllLines(source.toPath(), charset);
			for (int i = start - 1; i < lines.size(); i++) {
				if (!lines.get(i).trim().isEmpty()) {
					rows.add(new SourceRow(i + 1, lines.get(i), null));
				}
			}
		} else {
			throw new IllegalArgumentException(format);
		}
		return rows;
	}

	private void writeRows(File dest, List<Map<String, String>> rows) throws Exception {
		String format = setting.getDataSourceFormat();
		FileUtils.createFile(dest);
		int columns = 0;
		for (MTFieldItem field : fields) {
			columns = Math.max(columns, field.getColumnIndex() == null ? 0 : field.getColumnIndex());
		}
		List<String> titles = Arrays.asList(new String[columns]);
		for (MTFieldItem field : fields) {
			if (field.getColumnIndex() != null && field.getColumnIndex() > 0) {
				titles.set(field.getColumnIndex() - 1, field.getFieldName());
			}
		}
		if ("Excel".equals(format)) {
			try (Workbook workbook = WorkbookFactory.create(dest.getName().toLowerCase().endsWith(".xlsx"));
					OutputStream out = new FileOutputStream(dest)) {
				Sheet sheet = workbook.createSheet();
				int start = dataStart(setting.getExcelDataStart());
				if (setting.getTitleLine() > 0) {
					writeExcelRow(sheet.createRow(setting.getTitleLine() - 1), titles);
				}
				for (int r = 0; r < rows.size(); r++) {
					writeExcelRow(sheet.createRow(start - 1 + r), cells(rows.get(r), columns));
				}
				workbook.write(out);
			}
			return;
		}
		Charset charset = "Auto".equals(setting.getTextFormat()) || isEmpty(setting.getTextFormat())
				? Charset.forName("UTF-8") : Charset.forName(setting.getTextFormat());
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(dest), charset)) {
			if ("CSV".equals(format)) {
				char separator = separator();
				CSVPrinter printer = new CSVPrinter(writer, CSVFormat.DEFAULT.withDelimiter(separator));
				if (setting.getTitleLine() > 0) {
					printer.printRecord(titles);
				}
				for (Map<String, String> row : rows) {
					printer.printRecord(cells(row, columns));
				}
				printer.flush();
			} else if ("FixLengthText".equals(format)) {
				for (Map<String, String> row : rows) {
					StringBuilder line = new StringBuilder();
					for (MTFieldItem field : fields) {
						if (field.getStartPosition() == null || field.getLength() == null) {
							continue;
						}
						String value = valueOf(field, row);
						while (line.length() < field.getStartPosition() - 1 + field.getLength()) {
							line.append(' ');
						}
						value = value.length() > field.getLength() ? value.substring(0, field.getLength()) : value;
						line.replace(field.getStartPosition() - 1, field.getStartPosition() - 1 + value.length(), value);
					}
					writer.write(line.append("\r\n").toString());
				}
			} else {
				throw new IllegalArgumentException(format);
			}
		}
	}

	private List<String> cells(Map<String, String> row, int columns) {
		List<String> cells = new ArrayList<String>(Collections.nCopies(columns, ""));
		for (MTFieldItem field : fields) {
			if (field.getColumnIndex() != null && field.getColumnIndex() > 0) {
				cells.set(field.getColumnIndex() - 1, valueOf(field, row));
			}
		}
		return cells;
	}

	private static String valueOf(MTFieldItem field, Map<String, String> row) {
		String value = row.get(field.getFieldName());
		return isEmpty(value) ? (field.getDefaultValue() == null ? "" : field.getDefaultValue()) : value;
	}

	private static void writeExcelRow(Row row, List<String> cells) {
		for (int c = 0; c < cells.size(); c++) {
			String value = cells.get(c) == null ? "" : cells.get(c);
			if (value.matches("-?\\d{1,15}(\\.\\d+)?")) {
				row.createCell(c).setCellValue(Double.parseDouble(value));
			} else {
				row.createCell(c).setCellValue(value);
			}
		}
	}

	/** the first data line: the one given, else the line after the title line */
	private int dataStart(int start) {
		return start > 0 ? start : setting.getTitleLine() + 1;
	}

	private char separator() {
		return setting.isUseSeperator() && !isEmpty(setting.getSeperator()) ? setting.getSeperator().charAt(0) : ',';
	}

	private Charset charset(File source) {
		String name = setting.getTextFormat();
		if ("Auto".equals(name) || isEmpty(name)) {
			name = FileUtils.getFilecharset(source.getAbsolutePath());
		}
		return Charset.isSupported(name) ? Charset.forName(name) : Charset.forName("UTF-8");
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** one data line of the source: its 1-based number, its text, and its cells (null for fixed-length lines) */
	private static class SourceRow {
		final int number;
		final String line;
		final List<String> cells;

		SourceRow(int number, String line, List<String> cells) {
			this.number = number;
			this.line = line;
			this.cells = cells;
		}

		String value(MTFieldItem field) {
			if (cells != null) {
				Integer column = field.getColumnIndex();
				return column == null || column < 1 || column > cells.size() ? null : cells.get(column - 1).trim();
			}
			if (field.getStartPosition() == null || field.getLength() == null || field.getStartPosition() > line.length()) {
				return null;
			}
			int begin = field.getStartPosition() - 1;
			return line.substring(begin, Math.min(line.length(), begin + field.getLength())).trim();
		}
	}
}
