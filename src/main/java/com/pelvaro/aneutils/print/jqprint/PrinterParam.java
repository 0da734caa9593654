package com.pelvaro.aneutils.print.jqprint;

import com.pelvaro.aneutils.print.jqprint.port.Port;

/**
 * State shared by all command classes of one printer: the port they write to and the size of the
 * current page (set by Page.start). The port must be set before any command class is built,
 * since BaseJPL keeps its own reference to it.
 */
public class PrinterParam {
	public Port port;
	public int pageWidth;
	public int pageHeight;

	public PrinterParam(Port port) {
		this.port = port;
	}
}
