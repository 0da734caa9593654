package com.pelvaro.aneutils.print.jqprint.printer.jpl;

import com.pelvaro.aneutils.print.jqprint.Printer_define;
import com.pelvaro.aneutils.print.jqprint.PrinterParam;

import java.io.UnsupportedEncodingException;

public class Barcode extends BaseJPL {
	public Barcode(PrinterParam param) {
		super(param);
	}

	/**
	 * Code 128 (code set B) placed between startX and endX, with its top at y. One write: a
	 * 12-byte header 1A 30 00 x y (little-endian 16-bit), type 00 (Code 128), height
	 * (little-endian 16-bit), module width in dots (x1 = 1 … x4 = 4), rotate ordinal, then the
	 * data in ASCII and a 00 terminator. The printer adds start, check and stop characters.
	 */
	public boolean code128(Printer_define.ALIGN align, int startX, int endX, int y, int height,
			BAR_UNIT unit, BAR_ROTATE rotate, String data) {
		byte[] text;
		try {
			text = data.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		int module = unit.ordinal() + 1;
		// Code set B: 11 modules for start, each character and the check character, 13 for stop.
		int width = (11 * (text.length + 2) + 13) * module;

		int x = startX;
		if (align == Printer_define.ALIGN.CENTER) {
			x = startX + (endX - startX - width) / 2;
		} else if (align == Printer_define.ALIGN.RIGHT) {
			x = endX - width;
		}
		if (x < startX) x = startX;

		this._cmd[0] = 26;
		this._cmd[1] = 48;
		this._cmd[2] = 0;

		this._cmd[3] = ((byte)x);
		this._cmd[4] = ((byte)(x >> 8));
		this._cmd[5] = ((byte)y);
		this._cmd[6] = ((byte)(y >> 8));

		this._cmd[7] = 0;
		this._cmd[8] = ((byte)height);
		this._cmd[9] = ((byte)(height >> 8));
		this._cmd[10] = ((byte)module);
		this._cmd[11] = ((byte)rotate.ordinal());

		return writeWithString(text);
	}

	/** Narrow bar width: x1 is 1 dot … x4 is 4 dots. */
	public static enum BAR_UNIT {
		x1,
		x2,
		x3,
		x4;
	}

	/** Sent as its ordinal: ANGLE_0 is 0 … ANGLE_270 is 3. */
	public static enum BAR_ROTATE {
		ANGLE_0,
		ANGLE_90,
		ANGLE_180,
		ANGLE_270;
	}
}
