package com.pelvaro.expresspda;

import com.pelvaro.aneutils.weight.BTDSplit;
import com.pelvaro.aneutils.weight.BluetoothListener;
import com.pelvaro.aneutils.weight.EScaleDataParser;
import com.pelvaro.aneutils.weight.YaoHuaSplit;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The scale readings of jobs 8 and 11: the bytes a scale streams arrive in reads of any size, and
 * only whole frames may give a weight.
 */
public class ScaleFramingTest extends AppTest {

	private final List<String> weights = new ArrayList<String>();

	private final BluetoothListener display = new BluetoothListener() {
		public boolean onStateChange(int state) {
			return false;
		}

		public boolean onConnected(String device, String mac) {
			return false;
		}

		public boolean onConnectFailed() {
			return false;
		}

		public boolean onReceive(String data) {
			weights.add(data);
			return true;
		}

		public boolean onConnectedBroken() {
			return false;
		}
	};

	private static void reads(EScaleDataParser parser, String... chunks) {
		for (String chunk : chunks) {
			parser.parseData(chunk.getBytes(StandardCharsets.US_ASCII));
		}
	}

	/** BTD scales: "wn" + weight + "kg\r\n", or "w" + weight + "kg\r\n". */
	@Test
	public void btdFrames() {
		BTDSplit parser = new BTDSplit(display);
		reads(parser, "wn00", "03.25kg\r\n");
		reads(parser, "wn0012.50kg\r\nwn-012.50kg\r\n");
		reads(parser, "wn0007.10kg\r\nwn00", "08.00kg\r\n");
		reads(parser, "w12.50kg\r\nw");
		assertEquals(Arrays.asList("3.25", "12.50", "-12.50", "7.10", "8.00", "12.50"), weights);
	}

	/** Yaohua (QH) scales: "=" + the weight's characters in reverse order. */
	@Test
	public void yaohuaFrames() {
		YaoHuaSplit parser = new YaoHuaSplit(display);
		reads(parser, "=05.21", "00=05.210-", "=x=58.2000=");
		assertEquals(Arrays.asList("12.50", "-12.50", "2.85"), weights);
	}
}
