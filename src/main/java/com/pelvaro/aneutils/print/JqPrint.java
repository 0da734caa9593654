/*
 * BasePrint driver built on JQPrinter for the JLP351 model. checkConnetion opens the device and
 * stores the printer in a static field. pageCreate, the drawing calls and println then all work on
 * that one object, so checkConnetion must succeed first. Lines and centred text span a fixed
 * 600-dot width.
 */
package com.pelvaro.aneutils.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.pelvaro.aneutils.print.jqprint.JQPrinter;
import com.pelvaro.aneutils.print.jqprint.Printer_define;
import com.pelvaro.aneutils.print.jqprint.printer.jpl.Barcode;
import com.pelvaro.aneutils.print.jqprint.printer.jpl.JPL;
import com.pelvaro.aneutils.print.jqprint.printer.jpl.Page;
import com.pelvaro.aneutils.print.jqprint.printer.jpl.Text;

public class JqPrint implements BasePrint {

    private final static String TAG = "PrintTool";

    private static JQPrinter Printer;
    private static String address;

    /**
     * True only when the status is read within 3000 ms, the cover is closed and paper is present;
     * each failing case is logged.
     */
    private boolean getPrinterState() {
        // 获取状态
        if (!Printer.getPrinterState(3000)) {
            // 获取状态失败
            Log.i("Printer", "获取打印机状态失败");
        } else {
            // 打印机盖关闭状态下才能打印
            if (Printer.isCoverOpen) {
                Log.i("Printer", "打印机纸仓盖未关闭");
            } else if (Printer.isNoPaper) {
                Log.i("Printer", "打印机缺纸");
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean checkConnetion(BluetoothAdapter mBluetoothAdapter, BluetoothDevice device) {
        Log.i(TAG, "济强连接测试");
        // Closes any earlier connection so that only one JQPrinter stays open across all
        // instances.
        if (Printer != null) {
            Printer.close();
        }
        Printer = new JQPrinter(Printer_define.PRINTER_MODEL.JLP351);
        address = device.getAddress();
        return Printer.open(address);
    }

    public void pageCreate(int width, int height) {
        // The page height is padded by 16 dots beyond the requested size.
        boolean result = Printer.jpl.page.start(0, 0, width, height + 16, Page.PAGE_ROTATE.x0);
        Log.i(TAG, "pageCreate" + result + address);
    }

    public void printLine(int line_x, int line_y) {
        Printer.jpl.graphic.line(0, line_y, 600, line_y, 3);
    }

    //打印条形码
    public void printBarcode(int br_y, String brdata) {
        Printer.jpl.barcode.code128(Printer_define.ALIGN.CENTER, 0, 600, br_y, 80, Barcode.BAR_UNIT.x3, Barcode.BAR_ROTATE.ANGLE_0, brdata);
    }

    public void printText(int font_size, int y, String textdata) {
        // Inserts spaces after the third, sixth and ninth characters, so 1234567890123 prints as
        // 123 456 789 0123; text shorter than nine characters makes insert throw.
        StringBuffer data = new StringBuffer(textdata);
        data.insert(3, " ");
        data.insert(7, " ");
        data.insert(11, " ");

        Printer.jpl.text.drawOut(
                Printer_define.ALIGN.CENTER,
                0,
                600,
                y,
                data.toString(),
                font_size,
                false,
                false,
                false,
                false,
                Text.TEXT_ENLARGE.x1,
                Text.TEXT_ENLARGE.x1,
                JPL.ROTATE.x0);
    }

    public void printText(int num, int font_size, int x, int y, String textdata) {
        boolean bBold = false;
        // Any positive num selects bold; the text is never enlarged.
        if (num > 0) {
            bBold = true;
        }
        Printer.jpl.text.drawOut(x, y, textdata, font_size, bBold, false, false, false,
                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
    }

    public int println() {
        // The cover and paper flags are read as they stand on the printer object. Status is 1 for
        // an open cover, 2 for no paper, 0 when printing succeeds and -1 when it fails.
        int nPrintStatus = -1;
        // 打印
        if (Printer.isCoverOpen) {
            nPrintStatus = 1;
        } else if (Printer.isNoPaper) {
            nPrintStatus = 2;
        } else {
            Printer.jpl.page.end();
            if (Printer.jpl.page.print()) {
                nPrintStatus = 0;
            }
        }

        return nPrintStatus;
    }

    public void disConnect() {
        Printer.close();
    }

}
