package com.aspose.cells;

import java.util.ArrayList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * STAND-IN for Aspose.Cells for Java (commercial, not available here): the cells of a sheet, handed on to Apache POI.
 * Values go in as numbers (Number), booleans (Boolean) or text (anything else, dates included); null leaves the
 * cell empty.
 */
public class Cells {

	private final Sheet sheet;

	Cells(Sheet sheet) {
		this.sheet = sheet;
	}

	@SuppressWarnings("rawtypes")
	public void importArrayList(ArrayList arrayList, int firstRow, int firstColumn, boolean isVertical) {
		importObjectArray(arrayList.toArray(), firstRow, firstColumn, isVertical);
	}

	/** the values from (firstRow, firstColumn) on, along the row, or down the column when isVertical */
	public void importObjectArray(Object[] objArray, int firstRow, int firstColumn, boolean isVertical) {
		for (int i = 0; i < objArray.length; i++) {
			Object value = objArray[i];
			if (value == null) {
				continue;
			}
			Cell cell = cell(isVertical ? firstRow + i : firstRow, isVertical ? firstColumn : firstColumn + i);
			if (value instanceof Number) {
				cell.setCellValue(((Number) value).doubleValue());
			} else if (value instanceof Boolean) {
				cell.setCellValue((Boolean) value);
			} else {
				cell.setCellValue(value.toString());
			}
		}
	}

	private Cell cell(int rowIndex, int columnIndex) {
		Row row = sheet.getRow(rowIndex);
		if (row == null) {
			row = sheet.createRow(rowIndex);
		}
		Cell cell = row.getCell(columnIndex);
		return cell == null ? row.createCell(columnIndex) : cell;
	}
}
