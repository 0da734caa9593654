/*
 * Checks that launching the manifest's launcher activity, after AppTest has started the stub
 * server and run the app's onCreate, lands on the login screen with the app's start-up effects in
 * place. It prints the screen's visible text, then checks the table count, the device number and
 * content version shown, the port read back from the saved address, the started upload service and
 * the scheduled alarms.
 */
package com.pelvaro.expresspda;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.service.UploadService;
import com.pelvaro.expresspda.ui.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the app starts as Android starts it and shows the login screen. */
public class AppStartTest extends AppTest {

	@Test
	public void startShowsLoginScreen() throws Exception {
		LoginActivity login = this.<LoginActivity>launch().get();
		printScreen(login.getWindow().getDecorView());

		// Counts the app's own tables only, since android_metadata and sqlite_sequence are left
		// out of the expected 25.
		Cursor c = App.getDBInstance().rawQuery("select count(*) from sqlite_master where type='table' and name not in ('android_metadata','sqlite_sequence')");
		c.moveToFirst();
		assertEquals(25, c.getInt(0));
		c.close();
		assertEquals("PDA0001", text(login, R.id.device_no));
		assertEquals("1.0.0", text(login, R.id.content_version));
		assertEquals(String.valueOf(server.getPort()), AppData.getAppData().getServerAddress().getMianProt());
		assertEquals(UploadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}

	/** What the screen shows, for a reader of the test's output. */
	static void printScreen(View v) {
		// A hidden view is skipped with all its children, so text inside an invisible container is
		// never printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printScreen(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
