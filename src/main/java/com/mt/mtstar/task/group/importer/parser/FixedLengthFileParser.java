/*
 * Counts the lines of a plain text file from a configured 1-based starting line onward. It reads
 * the file line by line with Commons IO, so the whole file is not loaded at once. The charset name
 * and start line are set through setters before count is called.
 */
package com.mt.mtstar.task.group.importer.parser;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class FixedLengthFileParser implements Parser {
    private static final Logger logger = LoggerFactory.getLogger(FixedLengthFileParser.class);

    private String charsetName = "UTF-8";
    private int dataStartLineNumber = 1;
    private int titleLineNumber = -1;

    @Override
    public int count(String filepath) {
        // A blank path, a blank charset name or a start line below 1 returns 0 without reading.
        if (StringUtils.isEmpty(filepath) || StringUtils.isEmpty(this.charsetName) || this.dataStartLineNumber < 1) {
            return 0;
        }

        final File file = new File(filepath);
        if (!file.exists()) {
            return 0;
        }

        int totalRowCount = 0;
        int currentLineNumber = 1;

        LineIterator iterator = null;
        try {
            iterator = FileUtils.lineIterator(file, this.charsetName);

            while (iterator.hasNext()) {
                if (currentLineNumber >= this.dataStartLineNumber) {
                    totalRowCount++;
                }

                iterator.nextLine();
                currentLineNumber++;
            }
        } catch (IOException e) {
            logger.error("Exception while counting the FixedLength file : " + filepath, e);
        } finally {
            if (iterator != null)
                iterator.close();
        }

        return totalRowCount;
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
