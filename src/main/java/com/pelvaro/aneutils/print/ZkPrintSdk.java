/*
 * BasePrint driver that forwards each call to static aneSDk functions; the connection is held in
 * aneSDk, not in this object.
 */
package com.pelvaro.aneutils.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

public class ZkPrintSdk implements BasePrint{

    private final static String TAG = "PrintTool";

    @Override
    public  boolean checkConnetion(BluetoothAdapter mBluetoothAdapter, BluetoothDevice device) {
        Log.i(TAG, "芝柯连接测试" + device.getAddress()+ "  " + mBluetoothAdapter.getRemoteDevice(device.getAddress()).getAddress());
        // Gets the device again from the adapter by its address before opening it.
        return aneSDk.zpOpen(mBluetoothAdapter, mBluetoothAdapter.getRemoteDevice(device.getAddress()));
    }

    public  void pageCreate(int width, int height) {
        // aneSDk takes the height before the width.
        aneSDk.zpPageCcreate(height, width);
    }

    public  void printLine(int line_x, int line_y) {
        // Draws from line_x to x 592 at line_y, two dots thick.
        aneSDk.zpLine(line_x, line_y, 592, line_y, 2);
    }

    public  void printBarcode(int br_y, String brdata) {
        aneSDk.zpBarcode(aneSDk.BARCODE_TYPE.BARCODE_CODE128,
                2, 0, 80, 112, br_y, brdata, 0);
    }

    /**
     * Prints at magnification 2 in groups of 3, 3, 3 and 4 characters at x 104, 200, 296 and 392,
     * so textdata needs at least 13 characters.
     */
    public  void printText(int font_size,int y, String textdata) {
        int nX = 104;
        aneSDk.zpSetMag(2, 2);
        aneSDk.zpText(font_size, 0, nX, y,  textdata.substring(0, 3));
        nX += 96;
        aneSDk.zpText(font_size, 0, nX, y, textdata.substring(3, 6));
        nX += 96;
        aneSDk.zpText(font_size, 0, nX, y, textdata.substring(6, 9));
        nX += 96;
        aneSDk.zpText(font_size, 0, nX, y, textdata.substring(9, 13));
    }

    public  void printText(int num,int font_size, int x,int y, String textdata) {
        // num sets both the horizontal and the vertical magnification before the text is drawn.
        aneSDk.zpSetMag(num, num);
        aneSDk.zpText(font_size, 0, x, y, textdata);
    }

    public  int println() {
        return aneSDk.zpPagePrint();
    }

    public  void disConnect() {
        aneSDk.zpClose();
    }
}
