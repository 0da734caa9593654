package com.pelvaro.aneutils.print.jqprint.printer.jpl;

import com.pelvaro.aneutils.print.jqprint.PrinterParam;
import com.pelvaro.aneutils.print.jqprint.port.Port;

/**
 * Base for printer commands: holds the port taken from the parameters and a reusable command
 * buffer.
 */
public class BaseJPL {
	protected PrinterParam _param;
	protected Port _port;
	protected byte[] _cmd;

	public BaseJPL(PrinterParam param)
	{
		// Shared scratch buffer; each command overwrites its leading bytes, and 15 covers the
		// longest here (12).
		this._cmd = new byte[15];

		this._param = param;
		this._port = _param.port;
	}

	/** Writes the 12-byte command in _cmd followed by the string's bytes and a 0 terminator. */
	protected boolean writeWithString(byte[] data)
	{
		byte[] buf = new byte[12 + data.length + 1];
		System.arraycopy(this._cmd, 0, buf, 0, 12);
		System.arraycopy(data, 0, buf, 12, data.length);
		buf[buf.length - 1] = 0;
		return this._port.write(buf, 0, buf.length);
	}
}
