/*
 * Wraps an Apache POI streaming workbook with one named sheet, into which a title row and data
 * rows are written by index before the whole book goes to filePath. The constructor's size is how
 * many rows POI keeps in memory, with older rows flushed to temporary files, so rows should be
 * added in ascending order. export must come last because it disposes the workbook.
 */
package com.mt.mtstar.task.group.report;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class SXSSFHelp {

    private String filePath;
    private SXSSFWorkbook wb;
    private Sheet sheet;

    public SXSSFHelp(String filePath, int size, String sheetName) {
        this.filePath = filePath;
        this.wb = new SXSSFWorkbook(size);
        this.sheet = wb.createSheet(sheetName);
    }

    /**
     * A null list writes nothing; otherwise the titles fill row 0.
     */
    public void addTitle(List<String> titleList) {

        if (titleList == null) {
            return;
        }
        Row row = sheet.createRow(0);
        for (int i = 0; i < titleList.size(); i++) {
            Cell cell = row.createCell(i);
            cell.setCellValue(titleList.get(i));
        }
    }

    /**
     * Every value is stored as its toString text; null entries leave an empty cell.
     */
    public void addRow(Object[] objects, int rowIndex) {

        Row row = sheet.createRow(rowIndex);
        for (int i = 0; i < objects.length; i++) {
            Cell cell = row.createCell(i);
            if (objects[i] != null) {
                cell.setCellValue(objects[i].toString());
            }
        }
    }

    /**
     * Returns whether the temporary files were deleted; the stream is closed and the workbook
     * disposed even when writing fails.
     */
    public boolean export() throws IOException {

        boolean isDispose = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(this.filePath));
            wb.write(out);
        } finally {
            if (out != null) {
                out.close();
            }
            if (wb != null) {
                isDispose = wb.dispose();
            }
        }
        return isDispose;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public SXSSFWorkbook getWb() {
        return wb;
    }

    public void setWb(SXSSFWorkbook wb) {
        this.wb = wb;
    }

    public Sheet getSheet() {
        return sheet;
    }

    public void setSheet(Sheet sheet) {
        this.sheet = sheet;
    }
}
