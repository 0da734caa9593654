/*
 * Drives a label printer over a Bluetooth serial link: zpOpen connects and stores the socket and
 * its streams in static fields, the zp drawing methods append text commands to one shared static
 * buffer, and zpPagePrint sends that buffer, clears it and waits for a status reply. All state is
 * static, so only one connection and one page exist at a time, and callers must open before any
 * send or read. Failures are reported through return values and the shared ErrorMessage text
 * rather than exceptions.
 */
package com.pelvaro.aneutils.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.IntBuffer;

public class aneSDk {

	/**
	 * Holds the text of the most recent failure; each later failure overwrites it, and a success
	 * does not reset it.
	 */
	public static String ErrorMessage = "No_Error_Message";

	private static OutputStream myOutStream = null;
	private static InputStream myInStream = null;
	private static BluetoothSocket mySocket = null;
	private static BluetoothAdapter myBluetoothAdapter;
	private static BluetoothDevice myDevice;

	private static int brwidths;
	private static int ratios;
	private static int brheighs;
	private static int brxs;
	private static int brys;
	private static String brdatas;
	private static String types;
	private static int xas;
	static int mRealLine;

	public static boolean zpOpen(BluetoothAdapter myBluetoothAdapter,BluetoothDevice btDevice) {

		// 目前只支持SPP
		return SPPOpen(myBluetoothAdapter,btDevice);

	}

	/**
	 * Returns true only when the adapter is on, the socket connects and both streams are obtained;
	 * any failure leaves mySocket null or closed.
	 */
	private static boolean SPPOpen(BluetoothAdapter bluetoothAdapter,BluetoothDevice btDevice) {
		boolean result = true;

		myBluetoothAdapter = bluetoothAdapter;
		myDevice = btDevice;

		if (!myBluetoothAdapter.isEnabled()) {
			result = false;
			ErrorMessage = "蓝牙适配器没有打开";
			return result;
		}

		// 通过反射创建RFCOMM端口1的socket
		try {
			// The RFCOMM socket for channel 1 is created by calling the device's
			// createRfcommSocket method through reflection, and each reflection failure gives the
			// same port error.
			final Method m = myDevice.getClass().getMethod("createRfcommSocket",
					new Class[] { int.class });
			mySocket = (BluetoothSocket) m.invoke(myDevice, Integer.valueOf(1));
		} catch (SecurityException e) {
			mySocket = null;
			result = false;
			ErrorMessage = "蓝牙端口错误";
			return result;
		} catch (NoSuchMethodException e) {
			mySocket = null;
			result = false;
			ErrorMessage = "蓝牙端口错误";
			return result;
		} catch (IllegalArgumentException e) {
			mySocket = null;
			result = false;
			ErrorMessage = "蓝牙端口错误";
			return result;
		} catch (IllegalAccessException e) {
			mySocket = null;
			result = false;
			ErrorMessage = "蓝牙端口错误";
			return result;
		} catch (InvocationTargetException e) {
			mySocket = null;
			result = false;
			ErrorMessage = "蓝牙端口错误";
			return result;
		}
		
		try{
			mySocket.connect();
		} 
		catch (IOException e) {
			// The socket is closed here so that a failed connect leaves no open handle behind.
			ErrorMessage = e.getLocalizedMessage();
			try {
				mySocket.close();
			} catch (IOException e1) {
				;
			}
			mySocket = null;
			result = false;
			return result;
		}
		
		boolean error = false;
		try {
			myOutStream = mySocket.getOutputStream();
		} catch (IOException e) {
			myOutStream = null;
			error = true;

		}
		try {
			myInStream = mySocket.getInputStream();
		} catch (IOException e) {
			myInStream = null;
			error = true;
		}
		// If either stream could not be obtained, SPPClose releases the stream that was obtained
		// and the socket.
		if (error) {
			SPPClose();
			result = false;
		}

		return result;
	}

	
	public static void zpClose()
	{
		SPPClose();
	}
	
	/**
	 * Waits 1000 ms, flushes and closes each non-null stream and the socket, nulling each one, and
	 * then waits 200 ms more; I/O and interrupt errors are ignored and the result is always true.
	 */
	private static boolean SPPClose() {
		// 延迟1000毫秒。
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ie) {
			;
		}

		if (myOutStream != null) {
			try {
				myOutStream.flush();
			} catch (IOException e) {
				;
			}

			try {
				myOutStream.close();
			} catch (IOException e) {
				;
			}

			myOutStream = null;
		}

		if (myInStream != null) {
			try {
				myInStream.close();
			} catch (IOException e) {
				;

			}
			myInStream = null;
		}

		if (mySocket != null) {
			try {
				mySocket.close();
			} catch (IOException e) {
				;
			}

			mySocket = null;
		}

		try {
			Thread.sleep(200);
		} catch (InterruptedException ie) {
			;
		}

		return true;
		
	}
	
	/**
	 * Collects page commands between zpPageCcreate and zpPagePrint; each command ends with "\n\r".
	 */
	static StringBuffer sb = new StringBuffer();
	
	public static void zpPageCcreate(int pageheight,int pagewidth)
	{
		// The header carries the page height and a print count of 1, followed by the page width.
		String page_crate="! 0 200 200 "+pageheight+" 1"+"\n\r"+"PAGE-WIDTH "+pagewidth;
		sb.append(page_crate+"\n\r");
		sb.append("GAP-SENSE"+"\n\r");
	}

	public static void zpText(int texfont_h,int texfont_size,int textX,int textY,String textdat)
	{
		String tex="TEXT "+texfont_h+" "+texfont_size+" "+textX+" "+textY+" "+textdat;
		sb.append(tex+"\n\r");
	}
	
	public static void zpSetMag(int maxwidth,int maxheigh)
	{
		String setmag="SETMAG "+maxwidth+" "+maxheigh;
		sb.append(setmag+"\n\r");
	}
	public enum BARCODE_TYPE{
		BARCODE_CODE128,BARCODE_CODE39,BARCODE_CODE93,BARCODE_CODABAR,BARCODE_EAN8,BARCODE_EAN13,BARCODE_UPC
		}
	static Thread thread;
	
	public static void zpBarcode(BARCODE_TYPE type,final int brwidth,int ratio,final int brheigh,int brx,int bry,String brdata,int xa)
	{
	 types = null;	
	 brwidths=brwidth;
	 ratios=ratio;
	 brheighs=brheigh;
	 brxs=brx;
	 brys=bry;
	 brdatas=brdata;
	 xas=xa;

	// Maps each enum constant to the code word sent in the BARCODE command; for example,
	// BARCODE_UPC is sent as "UPCE".
	if("BARCODE_CODE128".equals(type.name()))
	{
		 types="128";
	}	
	else if("BARCODE_CODE39".equals(type.name()))
	{
		 types="39";
	}
	else if("BARCODE_CODE93".equals(type.name()))
	{
		 types="93";
	}
	
	else if("BARCODE_CODABAR".equals(type.name()))
	{
		 types="CODABAR";
	}
	
	else if("BARCODE_EAN8".equals(type.name()))
	{
		 types="EAN8";
	}
	
	else if("BARCODE_EAN13".equals(type.name()))
	{
		 types="EAN13";
	}
	else if("BARCODE_UPC".equals(type.name()))
	{
		 types="UPCE";
	}
		 
	
	// An xa of 0 puts a LEFT line before the barcode, and any other value puts a CENTER line
	// there.
	if(xa==0)
	{
		System.out.println("xas===>"+xas);
		sb.append("LEFT"+"\n\r");
		String barcode="BARCODE "+types+" "+brwidths+" 1 "+brheighs+" "+brxs+" "+brys+" "+brdatas;
		sb.append(barcode+"\n\r");
		
	}
	else 
	{
		sb.append("CENTER"+"\n\r");
		String barcode="BARCODE "+types+" "+brwidths+" 1 "+brheighs+" "+brxs+" "+brys+" "+brdatas;
		sb.append(barcode+"\n\r");
	}
		 
	}
	
	public static void zpBarcodePDF(int brdpfx,int brpdfy,int brwidth_tiny,int brheigh_tiny,int pdf_contain,int error_cd,String brdata)
	{
		String barcode="BARCODE PDF-417 "+brdpfx+" "+brpdfy+" XD "+brwidth_tiny+" YD "+brheigh_tiny+" C "+pdf_contain+" S "+error_cd;
		sb.append(barcode+"\n\r");
		// The PDF-417 data goes on its own line between the header and ENDPDF.
		sb.append(brdata+"\n\r");
		sb.append("ENDPDF"+"\n\r");
	}
    
	
	public static void zpBarcode2(int qrx,int qry,int qrm,int qru,String qrdata)
	{
		String barcode2="BARCODE QR "+qrx+" "+qry+" M "+qrm+" U "+qru;
		sb.append(barcode2+"\n\r");
		// The QR data is sent after the "HA," prefix and is followed by ENDQR.
		sb.append("HA"+","+qrdata+"\n\r");
		sb.append("ENDQR"+"\n\r");
	}
	
	public static void zpBox(int x0,int y0,int x1,int y1,int width)
	{
		String box="BOX "+x0+" "+y0+" "+x1+" "+y1+" "+width;
		sb.append(box+"\n\r");
	}
	
	public static void zpLine(int line_x0,int line_y0,int line_x1,int line_y1,int line_width)
	{
		String line="LINE "+line_x0+" "+line_y0+" "+line_x1+" "+line_y1+" "+line_width;
		sb.append(line+"\n\r");
	}
	
	public static void zpInverseLine(int x0,int y0,int x1,int y1,int width)
	{
		String inverseline="INVERSE-LINE "+x0+" "+y0+" "+x1+" "+y1+" "+width;
		sb.append(inverseline+"\n\r");
	}
	
	/**
	 * Converts the bitmap to one bit per pixel and appends it as an EG command: bytes per row, row
	 * count, x, y, then the pixels as hex.
	 */
	public static void graphics(int x, int y, int width, int height,Bitmap mBitmap) {

		int w = mBitmap.getWidth(), h = mBitmap.getHeight();
		// Rows are padded to whole bytes; for example, a width of 10 gives 2 bytes per row.
		int byteCountW = (w + 7) / 8;
		int[] bmpData = new int[w * h];
		byte[] outData = new byte[byteCountW * h];
		
		mBitmap.copyPixelsToBuffer(IntBuffer.wrap(bmpData));
		
		//GRAY = (R*30+G*59+B*11+50)/100
		final int RLEVEL = 30;
		final int GLEVEL = 59;
		final int BLEVEL = 11;
		final int LIGHT_THR= 128;
		int yy, xx;
		int channel_r, channel_g, channel_b, channel_gray;
		for (yy = 0; yy < h; ++yy) {
			for (xx = 0; xx < w; ++xx) {
				int c = bmpData[yy * w + xx];
				channel_r = (c >> 16) & 0xFF;
				channel_g = (c >> 8) & 0xFF;
				channel_b = (c >> 0) & 0xFF;
				// This is a weighted grey value; a pixel with all three channels at 128 gives
				// (3840+7552+1408+50)/100 = 128, which is not below the threshold and so stays
				// unset.
				channel_gray = (channel_r *RLEVEL + channel_g *GLEVEL + channel_b *BLEVEL + 50)/100;
				if (channel_gray < LIGHT_THR) {
					// Dark pixels set a bit from the most significant end, so the pixel at xx=0 is
					// 0x80 and the pixel at xx=9 is 0x40 in the row's second byte.
					outData[byteCountW * yy + xx / 8] |= 0x80 >> (xx % 8);
			 }
		  }
		}
		String cmd = "EG";
		String strCmdHeader = String.format("%s %d %d %d %d ", cmd,byteCountW, h, x, y);
		String strData = "";

		for (int i = 0; i < outData.length; i++) {
			strData += ByteToString(outData[i]);
		}
		sb.append(strCmdHeader + strData +"\n\r");
	}
	/**
	 * Writes the high nibble and then the low nibble, so 0xA5 becomes "A5"; masking with 0x0F
	 * cancels the sign extension from shifting a negative byte.
	 */
	private static String ByteToString(byte data) {
		byte d1 = (byte)((data >> 4) & 0x0F);
		byte d2 = (byte)(data & 0x0F);

		return IntToHex(d1) + IntToHex(d2);
    }

	private static String IntToHex(byte data) {
		String r = "";
		switch (data) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			char ch = (char)(data + 0x30);
			r = Character.toString(ch);
			break;
		case 10:
			r = "A";
			break;
		case 11:
			r = "B";
			break;
		case 12:
			r = "C";
			break;
		case 13:
			r = "D";
			break;
		case 14:
			r = "E";
			break;
		case 15:
			r = "F";
			break;
		// The default case is unreachable for nibbles, which lie between 0 and 15; if it were
		// reached, an empty string would be returned.
		default:
			Log.d("long", "ch is error ");
			break;
		}
		return r;
	}

	
	
	public static void printpage(String tex)
	{
		
		try {
			// Both this method and zpPagePrint encode text as GB2312 before sending it.
			byte byteBuffer[] = tex.getBytes("gb2312");

			SPPWrite(byteBuffer, byteBuffer.length);

			Thread.sleep(500);

			// 返回值是一对4个字节。
			byte zpResult[] = {29,-103};  //0x1D 0x99;

			// Sends the two-byte status query 0x1D 0x99 after a 500 ms pause; the four read()
			// calls below block until the reply bytes arrive and then discard them.
			SPPWrite(zpResult, zpResult.length);

			myInStream.read();
			myInStream.read();
			myInStream.read();
			myInStream.read();  //读取四个字节打印机的状态值不需要采用
			
		} catch (Exception e) {
			  e.printStackTrace();
		}
	}

	public static boolean  zp_check_printer()
	{
		boolean status = false;
		byte data[] = new byte[2];
		byte readdata[] = new byte[4];
		data[0] = (byte)0x1D;
		data[1] = (byte) 0x99;
		if(!SPPWrite(data,2))
		{
			ErrorMessage = "Port Send Data Error!";
		}
		else
		{	
			// The check passes only if four bytes arrive within 2000 ms and the first two echo the
			// query bytes.
			if(SPPReadTimeout(readdata,4,2000))
			{
				if((readdata[0] == (byte) 0x1D) && (readdata[1] == (byte) 0x99))
				{
					status = true;
				}
			}
		}
		return status;	
	}
	  
	public static void zp_printer_status_detect() 
	{
		byte data[] = new byte[4]; 
		data[0] = (byte) 0x1D;
		data[1] = (byte) 0x99;
	   
		// Only the first two bytes of the array are sent; the reply is collected separately by
		// zp_printer_status_get.
		SPPWrite(data, 2);
	}
	
	public static int zp_printer_status_get(int timeout) 
	{
		int status = -1;
		byte readata[] = new byte[4];
		
		if(!SPPReadTimeout(readata,4,timeout))
		{
			ErrorMessage = "读取打印机状态失败";
		}
		else
		{
			// A reply is valid only if it echoes 0x1D 0x99 and ends with 0xFF; bit 0 of the third
			// byte gives 1 and bit 1 gives 2, with bit 1 taking precedence, so 0x03 yields 2 and
			// 0x00 yields 0.
			if ((readata[0] == (byte) 0x1D) && (readata[1] == (byte) 0x99) && (readata[3] == (byte) 0xFF))
			{	
				status = 0;
				if((readata[2] & 0x01) != 0)
				{	
					status = 1;
				}
				if((readata[2] & 0x02) != 0)
				{	
					status = 2;
				} 
			}
		}
		// The result is -1 on a timeout or an invalid reply.
		return status;		
	}
	
	public static int zpPagePrint()
	{
		int status = -1;
		sb.append("FORM"+"\n\r");
		sb.append("PRINT"+"\n");
		String page=sb.toString(); 
		System.out.println(page);
		try {
			byte data[] = page.getBytes("gb2312");
			boolean flag=SPPWrite(data,data.length);	
			// On a send failure this returns -1 before the buffer is cleared, so the queued
			// commands stay in sb and the next page is appended after them.
			if(!flag)
				return status;
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		sb.setLength(0);
		zp_printer_status_detect();
		// Waits up to 8000 ms for the status reply to the query sent just above.
		status = zp_printer_status_get(8000);	
		return status;
	}

	public static int zp_Page_Prints_aa()
	{	
		return 0;
	}
	
		      	
	/**
	 * Writes through myOutStream, which is only set after a successful open.
	 */
	private static boolean SPPWrite(byte[] Data, int DataLen) {
		boolean result = true;
		try {
			myOutStream.write(Data, 0, DataLen);
		} catch (IOException e) {
			ErrorMessage = "发送蓝牙数据失败";
			result = false;
		}
		return result;
	}

	private static boolean SPPRead() {
		boolean red = false;
		try {
		int reply=myInStream.read();	
		// Returns true only when the single byte read equals 90.
		if(reply == 90)
		{
			red = true;
		}
		System.out.println("这里的接受值是"+reply);	

		
		} catch (IOException e) {
			ErrorMessage = "接受蓝牙数据失败";
			red = false;
		}
		
		
		
		return red;
	}

	private static boolean SPPReadTimeout(byte[] Data, int DataLen, int Timeout) {
		boolean result = false;

		// Polls every 5 ms for Timeout/5 rounds, so a timeout of 2000 gives 400 checks; it reads
		// only once DataLen bytes are available, and an interrupt ends the wait with false.
		for (int i = 0; i < Timeout / 5; i++) {

			try {
				if (myInStream.available() >= DataLen)
				{
					myInStream.read(Data, 0, DataLen);
					result = true;
					return result;
				}
			} catch (IOException e) {
				return result;
			}

			try {
				Thread.sleep(5);
			} catch (InterruptedException ie) {
				break;
			}
		}
		return result;
	}
}
