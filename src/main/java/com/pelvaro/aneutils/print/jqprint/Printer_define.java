package com.pelvaro.aneutils.print.jqprint;

/**
 * Shared constants of the JQ (济强) printer commands.
 */
public class Printer_define {

	/** Only JLP351 is used; the model selects nothing in the command bytes. */
	public static enum PRINTER_MODEL {
		JLP351;
	}

	/** Horizontal placement of text or a barcode between a start and an end X. */
	public static enum ALIGN {
		LEFT,
		CENTER,
		RIGHT;
	}
}
