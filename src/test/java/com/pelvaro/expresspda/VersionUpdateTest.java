/*
 * Tests the settings tab's version check. When the server reports a newer version, the check opens
 * VersionUpdateActivity with the server's release text. Its update button then downloads the
 * package to AppConfig.APP_PATH, starts the package installer on that file and schedules an alarm
 * that reopens LoginActivity. When the version matches, the check's dialog closes and no screen is
 * started. Both tests use the server fixture and the login, click, waitFor and next helpers of
 * AppTest.
 */
package com.pelvaro.expresspda;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelvaro.expresspda.app.AppConfig;
import com.pelvaro.expresspda.ui.LoginActivity;
import com.pelvaro.expresspda.ui.MainActivity;
import com.pelvaro.expresspda.ui.VersionUpdateActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 30: the version check of the settings tab, and the update it offers. */
public class VersionUpdateTest extends AppTest {

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		final MainActivity main = login();
		// two parts, newer than the app's 1.0.0
		server.data().getJSONObject("version").put("version", "1.1");
		click(main, R.id.setting_tv);
		click(main, R.id.app_update);
		// The check runs in the background, so this polls until a started activity is queued;
		// peeking leaves that intent in place for next(main) to take.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		VersionUpdateActivity update = next(main);
		assertEquals(server.data().getJSONObject("version").getString("content"), text(update, R.id.content));

		click(update, R.id.update);
		// The installer is started from the application context rather than from the update
		// screen, so the app's shadow is the one watched.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(new File(AppConfig.APP_PATH)), install.getData());
		// The download must hold the served body: every APK is a zip file and so starts with the
		// two bytes "PK".
		byte[] head = new byte[2];
		FileInputStream apk = new FileInputStream(AppConfig.APP_PATH);
		apk.read(head);
		apk.close();
		assertEquals("PK", new String(head, "US-ASCII"));
		// and the app comes back to its login screen afterwards
		boolean restart = false;
		// The restart is a scheduled PendingIntent, so every alarm is checked; the |= keeps one
		// match from being undone by a later alarm that does not target LoginActivity.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			restart |= shadowOf(alarm.operation).isActivity() && LoginActivity.class.getName()
					.equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
		assertTrue(restart);
	}

	@Test
	public void sameVersionDoesNothing() throws Exception {
		MainActivity main = login();
		click(main, R.id.setting_tv);
		click(main, R.id.app_update);
		// The closed dialog shows the check has finished; asserting before that could pass only
		// because the answer had not arrived yet.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
