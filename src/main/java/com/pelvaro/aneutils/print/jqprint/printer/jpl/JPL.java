package com.pelvaro.aneutils.print.jqprint.printer.jpl;

import com.pelvaro.aneutils.print.jqprint.PrinterParam;

/**
 * The JPL command groups of one printer; all share the same parameters and port.
 */
public class JPL {
	public Page page;
	public Graphic graphic;
	public Barcode barcode;
	public Text text;

	public JPL(PrinterParam param) {
		page = new Page(param);
		graphic = new Graphic(param);
		barcode = new Barcode(param);
		text = new Text(param);
	}

	/** Sent as its ordinal: x0 is 0, x90 is 1, and so on. */
	public static enum ROTATE {
		x0,
		x90,
		x180,
		x270;
	}
}
