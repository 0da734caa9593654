package com.pelvaro.aneutils.print.jqprint.printer.jpl;

import com.pelvaro.aneutils.print.jqprint.Printer_define;
import com.pelvaro.aneutils.print.jqprint.PrinterParam;

import java.io.UnsupportedEncodingException;

public class Text extends BaseJPL {
	public Text(PrinterParam param) {
		super(param);
	}

	/**
	 * Text with its top-left corner at (x, y). One write: a 12-byte header
	 * 1A 54 00 x y fontHeight (little-endian 16-bit each), style, enlarge, rotate, then the text in
	 * GBK and a 00 terminator. Style bits: 0 bold, 1 underline, 2 reverse, 3 deleteline. Enlarge
	 * holds the width factor's ordinal in the high nibble and the height factor's in the low one.
	 */
	public boolean drawOut(int x, int y, String text, int fontHeight, boolean bold, boolean underline,
			boolean reverse, boolean deleteline, TEXT_ENLARGE enlargeX, TEXT_ENLARGE enlargeY, JPL.ROTATE rotate) {
		byte[] data;
		try {
			data = text.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		int style = 0;
		if (bold) style |= 0x01;
		if (underline) style |= 0x02;
		if (reverse) style |= 0x04;
		if (deleteline) style |= 0x08;

		this._cmd[0] = 26;
		this._cmd[1] = 84;
		this._cmd[2] = 0;

		this._cmd[3] = ((byte)x);
		this._cmd[4] = ((byte)(x >> 8));
		this._cmd[5] = ((byte)y);
		this._cmd[6] = ((byte)(y >> 8));
		this._cmd[7] = ((byte)fontHeight);
		this._cmd[8] = ((byte)(fontHeight >> 8));

		this._cmd[9] = ((byte)style);
		this._cmd[10] = ((byte)((enlargeX.ordinal() << 4) | enlargeY.ordinal()));
		this._cmd[11] = ((byte)rotate.ordinal());

		return writeWithString(data);
	}

	/**
	 * Places the text between startX and endX, then draws it as above. The width is worked out
	 * here: half the font height per ASCII character, the full height per other character, times
	 * the width factor. Text wider than the range starts at startX.
	 */
	public boolean drawOut(Printer_define.ALIGN align, int startX, int endX, int y, String text, int fontHeight,
			boolean bold, boolean underline, boolean reverse, boolean deleteline, TEXT_ENLARGE enlargeX,
			TEXT_ENLARGE enlargeY, JPL.ROTATE rotate) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += text.charAt(i) < 0x80 ? fontHeight / 2 : fontHeight;
		}
		width *= enlargeX.ordinal() + 1;

		int x = startX;
		if (align == Printer_define.ALIGN.CENTER) {
			x = startX + (endX - startX - width) / 2;
		} else if (align == Printer_define.ALIGN.RIGHT) {
			x = endX - width;
		}
		if (x < startX) x = startX;

		return drawOut(x, y, text, fontHeight, bold, underline, reverse, deleteline, enlargeX, enlargeY, rotate);
	}

	/** Character magnification; x1 is sent as 0, x2 as 1. */
	public static enum TEXT_ENLARGE {
		x1,
		x2;
	}
}
