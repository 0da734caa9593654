package com.pelvaro.expresspda;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.pelvaro.aneutils.print.JqPrint;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The JQ (JLP) printer commands the label is made of: page, text, page end and print. */
public class JqPrintCommandTest extends AppTest {

	/** Texts drawn by a JPL command stream, as "x,y:text"; fails on bytes that are no command. */
	static List<String> texts(byte[] b) {
		List<String> texts = new ArrayList<String>();
		int i = 0;
		while (i < b.length) {
			assertEquals("command start at " + i, 0x1A, b[i]);
			int op = b[i + 1];
			int form = b[i + 2];
			if (op == 0x5B) {
				i += form == 1 ? 12 : 3;
			} else if (op == 0x5D) {
				i += 3;
			} else if (op == 0x4F) {
				i += form == 1 ? 4 : 3;
			} else if (op == 0x5C) {
				i += 13;
			} else if (op == 0x30 || op == 0x54) {
				int end = i + 12;
				while (b[end] != 0) {
					end++;
				}
				if (op == 0x54) {
					texts.add(le16(b, i + 3) + "," + le16(b, i + 5) + ":"
							+ new String(b, i + 12, end - i - 12, Charset.forName("GBK")));
				}
				i = end + 1;
			} else {
				throw new AssertionError("unknown command 1A " + Integer.toHexString(op) + " at " + i);
			}
		}
		return texts;
	}

	private static int le16(byte[] b, int at) {
		return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
	}

	@Test
	public void pageAndTextCommands() throws Exception {
		BluetoothDevice device = PrintTest.pair("JLP351-01", "00:11:22:33:44:66");
		JqPrint jq = new JqPrint();
		assertEquals(true, jq.checkConnetion(BluetoothAdapter.getDefaultAdapter(), device));
		PrintTest.PrinterEnd printer = new PrintTest.PrinterEnd(device.createRfcommSocketToServiceRecord(PrintTest.SPP));
		jq.pageCreate(600, 720);
		jq.printText(48, 176, "9310000000001");
		jq.printText(2, 50, 150, 256, "上海分拨");
		assertEquals(0, jq.println());

		ByteArrayOutputStream want = new ByteArrayOutputStream();
		// page 600 x 736 at 0,0, clamped to the printer's 576 dots
		want.write(new byte[]{0x1A, 0x5B, 0x01, 0, 0, 0, 0, 0x40, 0x02, (byte) 0xE0, 0x02, 0});
		// "931 000 000 0001" centred in 0..600: 16 half-width characters of 48 dots = 384 wide, x 108
		want.write(new byte[]{0x1A, 0x54, 0x00, 108, 0, (byte) 176, 0, 48, 0, 0, 0, 0});
		want.write("931 000 000 0001".getBytes("GBK"));
		want.write(0);
		// bold text at 150,256, height 50
		want.write(new byte[]{0x1A, 0x54, 0x00, (byte) 150, 0, 0, 1, 50, 0, 1, 0, 0});
		want.write("上海分拨".getBytes("GBK"));
		want.write(0);
		// page end, print
		want.write(new byte[]{0x1A, 0x5D, 0x00, 0x1A, 0x4F, 0x00});
		assertArrayEquals(want.toByteArray(), printer.bytes());
		assertEquals(Arrays.asList("108,176:931 000 000 0001", "150,256:上海分拨"), texts(printer.bytes()));
	}
}
