package com.aspose.cells;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * STAND-IN for Aspose.Cells for Java (commercial, not available here): a workbook, handed on to Apache POI. A new
 * workbook has one sheet "Sheet1"; save(fileName) writes the format of the extension (.xls: Excel 97-2003, otherwise
 * .xlsx), as Aspose.Cells does.
 */
public class Workbook {

	private org.apache.poi.ss.usermodel.Workbook poi;

	private final WorksheetCollection worksheets = new WorksheetCollection(this);

	public Workbook() {
		poi = new XSSFWorkbook();
		poi.createSheet("Sheet1");
	}

	/** opens an existing workbook file */
	public Workbook(String fileName) throws Exception {
		try (InputStream in = new FileInputStream(fileName)) {
			poi = WorkbookFactory.create(in);
		}
	}

	public WorksheetCollection getWorksheets() {
		return worksheets;
	}

	public void save(String fileName) throws Exception {
		boolean xls = fileName.toLowerCase().endsWith(".xls");
		if (xls != (poi instanceof HSSFWorkbook)) {
			org.apache.poi.ss.usermodel.Workbook converted = xls ? new HSSFWorkbook() : new XSSFWorkbook();
			copy(poi, converted);
			poi.close();
			poi = converted;
		}
		try (OutputStream out = new FileOutputStream(new File(fileName))) {
			poi.write(out);
		}
	}

	public void dispose() {
		try {
			poi.close();
		} catch (Exception e) {
			// nothing left to release
		}
	}

	org.apache.poi.ss.usermodel.Workbook poi() {
		return poi;
	}

	/** sheets, rows and cell values (text, number, boolean) */
	private static void copy(org.apache.poi.ss.usermodel.Workbook from, org.apache.poi.ss.usermodel.Workbook to) {
		for (Sheet sheet : from) {
			Sheet target = to.createSheet(sheet.getSheetName());
			for (Row row : sheet) {
				Row targetRow = target.createRow(row.getRowNum());
				for (Cell cell : row) {
					Cell targetCell = targetRow.createCell(cell.getColumnIndex());
					if (cell.getCellType() == CellType.NUMERIC) {
						targetCell.setCellValue(cell.getNumericCellValue());
					} else if (cell.getCellType() == CellType.BOOLEAN) {
						targetCell.setCellValue(cell.getBooleanCellValue());
					} else if (cell.getCellType() == CellType.STRING) {
						targetCell.setCellValue(cell.getStringCellValue());
					}
				}
			}
		}
	}
}
