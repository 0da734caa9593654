/*
 * Builds page-mode printer commands and writes them straight to the port taken from the parameters
 * object. Every method fills the shared _cmd buffer from index 0 and sends only its first bytes,
 * so calls must not overlap. A page is opened with start, filled by other commands, closed with
 * end and then printed.
 */
package com.pelvaro.aneutils.print.jqprint.printer.jpl;

import com.pelvaro.aneutils.print.jqprint.PrinterParam;

public class Page extends BaseJPL {
    public Page(PrinterParam param) {
        super(param);
    }

    public boolean start() {
        this._param.pageWidth = 576;
        this._param.pageHeight = 640;

        this._cmd[0] = 26;
        this._cmd[1] = 91;
        this._cmd[2] = 0;

        return this._port.write(this._cmd, 0, 3);
    }

    /**
     * Clamps the area to 576 dots along the axis the rotation uses. With originX 500 and width 200
     * at x0, the width becomes 76, and an origin past 575 falls back to 0.
     */
    public boolean start(int originX, int originY, int pageWidth, int pageHeight, PAGE_ROTATE rotate) {
        if (originX < 0) originX = 0;
        if (originY < 0) originY = 0;
        if (rotate == PAGE_ROTATE.x0) {
            if (originX > 575) originX = 0;
            if (originX + pageWidth > 576) pageWidth = 576 - originX;
        } else {
            if (originY > 575) originY = 0;
            if (originY + pageHeight > 576) pageHeight = 576 - originY;
        }
        this._param.pageWidth = pageWidth;
        this._param.pageHeight = pageHeight;

        this._cmd[0] = 26;
        this._cmd[1] = 91;
        this._cmd[2] = 1;

        // Each 16-bit value goes low byte first, so 300 is sent as 44 and then 1.
        this._cmd[3] = ((byte)originX);
        this._cmd[4] = ((byte)(originX >> 8));
        this._cmd[5] = ((byte)originY);
        this._cmd[6] = ((byte)(originY >> 8));

        this._cmd[7] = ((byte)pageWidth);
        this._cmd[8] = ((byte)(pageWidth >> 8));
        this._cmd[9] = ((byte)pageHeight);
        this._cmd[10] = ((byte)(pageHeight >> 8));

        // The byte comes from declaration order, so x0 is sent as 0 and x90 as 1.
        this._cmd[11] = ((byte)rotate.ordinal());

        return this._port.write(this._cmd, 0, 12);
    }
    public boolean end() {
        this._cmd[0] = 26;
        this._cmd[1] = 93;
        this._cmd[2] = 0;

        return this._port.write(this._cmd, 0, 3);
    }

    public boolean print() {
        this._cmd[0] = 26;
        this._cmd[1] = 79;
        this._cmd[2] = 0;

        return this._port.write(this._cmd, 0, 3);
    }

    public boolean print(int count) {
        this._cmd[0] = 26;
        this._cmd[1] = 79;
        this._cmd[2] = 1;
        // Only the low 8 bits of count are sent, so 300 goes out as 44.
        this._cmd[3] = ((byte)count);

        return this._port.write(this._cmd, 0, 4);
    }

    public static enum PAGE_ROTATE {
        x0, 
        x90;
    }
}
