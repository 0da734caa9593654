package com.pelvaro.aneutils.print.jqprint.printer.jpl;

import com.pelvaro.aneutils.print.jqprint.PrinterParam;

public class Graphic extends BaseJPL {
	public Graphic(PrinterParam param) {
		super(param);
	}

	/**
	 * Straight line from (x0, y0) to (x1, y1), width dots thick. 13 bytes:
	 * 1A 5C 00 x0 y0 x1 y1 width, each value little-endian 16-bit.
	 */
	public boolean line(int x0, int y0, int x1, int y1, int width) {
		this._cmd[0] = 26;
		this._cmd[1] = 92;
		this._cmd[2] = 0;

		this._cmd[3] = ((byte)x0);
		this._cmd[4] = ((byte)(x0 >> 8));
		this._cmd[5] = ((byte)y0);
		this._cmd[6] = ((byte)(y0 >> 8));
		this._cmd[7] = ((byte)x1);
		this._cmd[8] = ((byte)(x1 >> 8));
		this._cmd[9] = ((byte)y1);
		this._cmd[10] = ((byte)(y1 >> 8));
		this._cmd[11] = ((byte)width);
		this._cmd[12] = ((byte)(width >> 8));

		return this._port.write(this._cmd, 0, 13);
	}
}
