/*
 * Counts the defined data rows of one worksheet in a spreadsheet file opened with Apache POI. The
 * configured line and sheet numbers are 1-based and are converted to POI's 0-based row and sheet
 * indexes. Defined rows above the data start are subtracted from the sheet's count of defined
 * rows.
 */
package com.mt.mtstar.task.group.importer.parser;

import java.io.File;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class ExcelFileParser implements Parser {
    private static final Logger logger = LoggerFactory.getLogger(ExcelFileParser.class);

    private int dataStartLineNumber = 1;
    private int titleLineNumber = -1;
    private int sheetNumber = 1;

    @Override
    public int count(String filepath) {
        if (StringUtils.isEmpty(filepath) || this.sheetNumber < 1 || this.dataStartLineNumber < 1) {
            return 0;
        }

        final File file = new File(filepath);
        if (!file.exists()) {
            return 0;
        }

        Workbook wb = null;
        try {
            int dataStartRow = this.dataStartLineNumber - 1;

            wb = WorkbookFactory.create(file);
            // A sheet number beyond the workbook's sheets makes POI throw, and the catch below
            // turns that into 0.
            Sheet sheet = wb.getSheetAt(this.sheetNumber - 1);

            int rowEnd = sheet.getLastRowNum();
            if (rowEnd < dataStartRow) {
                return 0;
            }

            // counts only physically defined rows
            int totalRowCount = sheet.getPhysicalNumberOfRows();
            int ignoredCount = 0;

            // Rows that were never created are neither counted nor ignored; with
            // dataStartLineNumber 2 and rows 0 to 4 all defined, 5 physical rows minus 1 defined
            // header row gives 4.
            int rowStart = sheet.getFirstRowNum();
            if (rowStart < dataStartRow) {
                for (int r = rowStart; r < dataStartRow; r++) {
                    if (sheet.getRow(r) != null)
                        ignoredCount++;
                }
            }

            // Returning from inside the try still runs the finally block, so the workbook is
            // closed.
            return totalRowCount - ignoredCount;
        } catch (Exception e) {
            logger.error("Exception while counting the Excel file : " + filepath, e);
        } finally {
            if (wb != null) {
                try {
                    wb.close();
                } catch (Exception e) {
                    logger.error("Exception while closing Excel.", e);
                }
            }
        }
        return 0;
    }

    public int getDataStartLineNumber() {
        return this.dataStartLineNumber;
    }

    public void setDataStartLineNumber(int dataStartLineNumber) {
        this.dataStartLineNumber = dataStartLineNumber;
    }

    public int getSheetNumber() {
        return this.sheetNumber;
    }

    public void setSheetNumber(int sheetNumber) {
        this.sheetNumber = sheetNumber;
    }

    public int getTitleLineNumber() {
        return this.titleLineNumber;
    }

    public void setTitleLineNumber(int titleLineNumber) {
        this.titleLineNumber = titleLineNumber;
    }
}
