package com.pelvaro.aneutils.print.jqprint;

import com.pelvaro.aneutils.print.jqprint.port.Port;
import com.pelvaro.aneutils.print.jqprint.printer.jpl.JPL;

/**
 * One JQ printer over Bluetooth. The port and the JPL command objects are built here, so the
 * command objects already hold the port that open() connects later.
 */
public class JQPrinter {

	/** Updated only by getPrinterState; false until then. */
	public boolean isCoverOpen;
	public boolean isNoPaper;

	public JPL jpl;

	private Port port;

	public JQPrinter(Printer_define.PRINTER_MODEL model) {
		port = new Port();
		jpl = new JPL(new PrinterParam(port));
	}

	/**
	 * Connects to the printer with this Bluetooth address; true when connected.
	 */
	public boolean open(String btAddress) {
		return port.open(btAddress);
	}

	public boolean close() {
		return port.close();
	}

	/**
	 * Sends the status query 1A 53 00 and waits up to timeout ms for one status byte: bit 0 set
	 * means the cover is open, bit 1 set means no paper. False when no byte arrives.
	 */
	public boolean getPrinterState(int timeout) {
		byte[] cmd = new byte[3];
		cmd[0] = 26;
		cmd[1] = 83;
		cmd[2] = 0;
		if (!port.write(cmd, 0, 3)) {
			return false;
		}
		byte[] status = new byte[1];
		if (port.read(status, 0, 1, timeout) != 1) {
			return false;
		}
		isCoverOpen = (status[0] & 0x01) != 0;
		isNoPaper = (status[0] & 0x02) != 0;
		return true;
	}
}
