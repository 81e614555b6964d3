package com.aspose.cells;

import org.apache.poi.ss.usermodel.Sheet;

/**
 * STAND-IN for Aspose.Cells for Java (commercial, not available here): a sheet, handed on to Apache POI.
 */
public class Worksheet {

	private final Cells cells;

	Worksheet(Sheet sheet) {
		this.cells = new Cells(sheet);
	}

	public Cells getCells() {
		return cells;
	}
}
