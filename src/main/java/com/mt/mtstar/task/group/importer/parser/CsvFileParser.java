/*
 * Counts the data records in a delimited text file, skipping records that end before a configured
 * starting line. The delimiter, charset name and starting line are set through setters before
 * count is called. Each call to count reads the whole file with Commons CSV and keeps no state
 * between calls.
 */
package com.mt.mtstar.task.group.importer.parser;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class CsvFileParser implements Parser {
    private static final Logger logger = LoggerFactory.getLogger(CsvFileParser.class);

    private char delimiter = ',';
    private String charsetName = "UTF-8";
    private int dataStartLineNumber = 1;
    private int titleLineNumber = -1;

    @Override
    public int count(String filepath) {
        // A blank path, a blank charset name or a start line below 1 yields 0 without opening the
        // file.
        if (StringUtils.isEmpty(filepath) || StringUtils.isEmpty(this.charsetName) || this.dataStartLineNumber < 1) {
            return 0;
        }

        final File file = new File(filepath);
        if (!file.exists()) {
            return 0;
        }

        final CSVFormat format = CSVFormat.DEFAULT
                .withDelimiter(this.delimiter)
                .withAllowMissingColumnNames();

        // An unsupported charset name silently falls back to the platform default instead of
        // failing.
        Charset charset = Charset.defaultCharset();
        if (Charset.isSupported(this.charsetName)) {
            charset = Charset.forName(this.charsetName);
        }

        int totalRowCount = 0;
        CSVParser parser = null;
        try {
            parser = CSVParser.parse(file, charset, format);
            Iterator<CSVRecord> it = parser.iterator();

            while (it.hasNext()) {
                CSVRecord csvRecord = it.next();
                long currentLineNumber = parser.getCurrentLineNumber();

                if (currentLineNumber >= this.dataStartLineNumber) {
                    totalRowCount++;
                } else {
                    logger.debug("Skipping record : " + csvRecord.getRecordNumber());
                }
            }
        } catch (Exception e) {
            logger.error("Exception while counting the CSV file : " + filepath, e);
        } finally {
            // Closing here releases the file handle on both the normal path and the failing path.
            if (parser != null) {
                try {
                    parser.close();
                } catch (Exception e) {
                    logger.error("Exception while closing CSV.", e);
                }
            }
        }
        return totalRowCount;
    }

    public char getDelimiter() {
        return this.delimiter;
    }

    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }

    public String getCharsetName() {
        return this.charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public int getDataStartLineNumber() {
        return this.dataStartLineNumber;
    }

    public void setDataStartLineNumber(int dataStartLineNumber) {
        this.dataStartLineNumber = dataStartLineNumber;
    }

    public int getTitleLineNumber() {
        return this.titleLineNumber;
    }

    public void setTitleLineNumber(int titleLineNumber) {
        this.titleLineNumber = titleLineNumber;
    }
}
