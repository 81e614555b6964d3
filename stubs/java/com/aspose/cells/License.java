package com.aspose.cells;

/**
 * STAND-IN for Aspose.Cells for Java (commercial, not available here): the licence. The stand-in has no licensed
 * features, so setting a licence grants nothing; the licence file is neither read nor needed.
 */
public class License {

	public void setLicense(String licenseName) {
	}
}
