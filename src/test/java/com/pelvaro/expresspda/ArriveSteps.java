package com.pelvaro.expresspda;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvaro.aneutils.weight.QhcControler;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppData;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the arrive tab's tests (jobs 8-12). */
final class ArriveSteps {

	private ArriveSteps() {
	}

	/**
	 * A scale paired with the terminal, Bluetooth on: what QhcTools looks for when a screen opens.
	 * Also paired: a device whose name is not known yet.
	 */
	static void pairScale(String name) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice scale = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(scale).setName(name);
		BluetoothDevice unnamed = ShadowBluetoothDevice.newInstance("00:11:22:33:44:00");
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(scale, unnamed)));
	}

	/** Bytes the scale sends, once the screen has connected to it. */
	static void scaleSends(String bytes) throws Exception {
		Field con = QhcControler.class.getDeclaredField("blueCon");
		con.setAccessible(true);
		Field socket = QhcControler.class.getDeclaredField("bluetoothSocket");
		socket.setAccessible(true);
		Field reading = QhcControler.class.getDeclaredField("bConnect");
		reading.setAccessible(true);
		long end = System.currentTimeMillis() + 10000;
		while (con.get(null) == null || socket.get(con.get(null)) == null || !((BluetoothSocket) socket.get(con.get(null))).isConnected()
				|| !(Boolean) reading.get(con.get(null))) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("scale not connected");
			}
			Thread.sleep(20);
		}
		PipedOutputStream feeder = shadowOf((BluetoothSocket) socket.get(con.get(null))).getInputStreamFeeder();
		feeder.write(bytes.getBytes(StandardCharsets.US_ASCII));
		feeder.flush();
	}

	/** The scale powers off: reads on its stream fail from now on. Returns the connection's socket. */
	static BluetoothSocket scaleBreaks() {
		QhcControler con = ReflectionHelpers.getStaticField(QhcControler.class, "blueCon");
		BluetoothSocket socket = ReflectionHelpers.getField(con, "bluetoothSocket");
		ReflectionHelpers.setField(con, "in", new InputStream() {
			public int read() throws IOException {
				throw new IOException("socket closed");
			}

			public int available() throws IOException {
				throw new IOException("socket closed");
			}
		});
		return socket;
	}

	/** Enter released in a text field, as the PDA's keypad sends it. */
	static void enter(EditText field, String text) {
		field.setText(text);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		AppTest.idle();
	}

	/** The user leaves the screen with its back button; Android then stops and destroys it. */
	static void leave(Activity a) {
		a.findViewById(R.id.back).performClick();
		Instrumentation android = ShadowInstrumentation.getInstrumentation();
		android.callActivityOnPause(a);
		android.callActivityOnStop(a);
		android.callActivityOnDestroy(a);
		AppTest.idle();
	}

	/** Row {@code position} of the list as shown (a tap on it selects it for deletion). */
	static View row(ListView list, int position) {
		AppTest.idle();
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		return v != null ? v : list.getAdapter().getView(position, null, list);
	}

	/** Background colour of row {@code position}. */
	static int colour(ListView list, int position) {
		return ((ColorDrawable) row(list, position).getBackground()).getColor();
	}

	/** Confirms the latest dialog: the AlertDialog's positive button or ok_dialog's ok_btn. */
	static void confirm() {
		AppTest.idle();
		Dialog d = ShadowDialog.getLatestDialog();
		View ok = d.findViewById(R.id.ok_btn);
		if (ok != null) {
			ok.performClick();
		} else {
			((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		AppTest.idle();
	}

	/** loadStatic of each row of the table where column = value, in insert order. */
	static List<Integer> loadStatics(String table, String column, String value) {
		List<Integer> list = new ArrayList<Integer>();
		Cursor c = App.getDBInstance().getTitle(column + " = ?", new String[]{value}, table);
		c.moveToPosition(-1);
		while (c.moveToNext()) {
			list.add(c.getInt(c.getColumnIndex("loadStatic")));
		}
		c.close();
		return list;
	}

	/** A request of another terminal to the server (e.g. the loading that fills a vehicle). */
	static JSONObject post(String type, Object params) throws Exception {
		JSONObject req = new JSONObject();
		req.put("type", type);
		req.put("params", JSON.toJSONString(params));
		HttpURLConnection con = (HttpURLConnection) new URL(AppData.getAppData().getServerAddress().getUrl()).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		OutputStream out = con.getOutputStream();
		out.write(req.toJSONString().getBytes(StandardCharsets.UTF_8));
		out.close();
		InputStream in = con.getInputStream();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		in.close();
		return JSON.parseObject(new String(bo.toByteArray(), StandardCharsets.UTF_8));
	}
}
