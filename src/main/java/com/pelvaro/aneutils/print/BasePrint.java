package com.pelvaro.aneutils.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Driver contract PrintTool uses: connect to a paired Bluetooth device, draw lines, barcodes and
 * text on a page, print it for a status code, and disconnect.
 */
public interface BasePrint {

    boolean checkConnetion(BluetoothAdapter mBluetoothAdapter,BluetoothDevice mBluetoothConnetionDevice);

    void pageCreate(int width, int height);
    void printLine(int line_x, int line_y);
    void printBarcode(int br_y, String brdata);
    void printText(int font_size, int y, String textdata);
    void printText(int num, int font_size, int x, int y, String textdata);

    int println();

    void disConnect();
}
