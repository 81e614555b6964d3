package com.aspose.cells;

/**
 * STAND-IN for Aspose.Cells for Java (commercial, not available here): the sheets of a workbook, handed on to Apache
 * POI.
 */
public class WorksheetCollection {

	private final Workbook workbook;

	WorksheetCollection(Workbook workbook) {
		this.workbook = workbook;
	}

	public Worksheet get(int index) {
		return new Worksheet(workbook.poi().getSheetAt(index));
	}

	/** adds a sheet "Sheet&lt;n&gt;" at the end; returns its index */
	public int add() {
		org.apache.poi.ss.usermodel.Workbook poi = workbook.poi();
		int n = poi.getNumberOfSheets() + 1;
		while (poi.getSheet("Sheet" + n) != null) {
			n++;
		}
		poi.createSheet("Sheet" + n);
		return poi.getNumberOfSheets() - 1;
	}
}
