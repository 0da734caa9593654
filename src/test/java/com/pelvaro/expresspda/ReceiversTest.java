/*
 * Drives the app's broadcast receivers under Robolectric, one test for each: the connectivity
 * broadcast around offline() and online(), the two alarms found among the AlarmManager's scheduled
 * PendingIntents, and boot completed. Each test then checks what the receiver left behind, in
 * database rows, stub-server uploads or the next started activity. The network test needs login()
 * before startUploadService(), so the service's first round has drained its queue before a waybill
 * is added. UploadServiceBase stops the service's thread and clears the network listeners after
 * each test, so receivers registered here do not reach the next test.
 */
package com.pelvaro.expresspda;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.RadioButton;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.db.dao.SentEwbNoEntityDao;
import com.pelvaro.expresspda.entity.SentEwbNoEntity;
import com.pelvaro.expresspda.ui.LoginActivity;
import com.pelvaro.expresspda.ui.VersionUpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 34-37: the broadcasts the app receives (network change, its two alarms, boot). */
public class ReceiversTest extends UploadServiceBase {

	/** Scan tables, headers and items, the daily purge clears. */
	private static final String[] SCAN_TABLES = {"LeaveStockEntity", "LoadTruckEntity", "LoadTruckItemEntity",
			"PackageEntity", "PackageEwbsItemVO", "PdaArrivePackage", "ProblemEwbEntity", "SentEwbNoEntity",
			"SlipMainEntity", "SplitPackEntity", "SplitPackSubItemEntity", "UnLoadCarEntity", "UnLoadCarItemEntity",
			"WeighEntity"};

	/**
	 * One day in milliseconds, 86,400,000; the long literal keeps 31 * DAY (2,678,400,000) from
	 * overflowing int.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** Job 34: kinds queued without network are uploaded when it comes back; the login screen shows it. */
	@Test
	public void networkChangeReplaysQueueAndRefreshesLoginScreen() throws Exception {
		// The upload service is started after login; the login screen launched next is the one
		// whose gprs radio follows the network state.
		login();
		startUploadService();
		LoginActivity screen = this.<LoginActivity>launch().get();
		final RadioButton gprs = (RadioButton) screen.findViewById(R.id.gprs);
		assertTrue(gprs.isChecked());

		// The broadcast only tells the receivers to recheck; idle() lets them run before the radio
		// is read.
		offline();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertFalse(gprs.isChecked());
		// The waybill is saved with the row value of 4 that the queue check below expects, then
		// handed to the upload service by kind name.
		SentEwbNoEntity sent = new SentEwbNoEntity();
		sent.setEwbNo("300000000001");
		SentEwbNoEntityDao.insertSite(sent);
		AppData.getAppData().addUploadData("sentEwbNoImpl", sent, "ewbNo", sent.getEwbNo());
		// With no network there is no event to wait on, so 25 rounds of idle plus 20 ms (about
		// half a second) give the upload thread time to try; the row must stay at 4 and the server
		// must see nothing.
		for (int i = 0; i < 25; i++) {
			idle();
			Thread.sleep(20);
		}
		assertEquals("4", SystemSteps.value("SentEwbNoEntity", "loadStatic"));
		assertEquals(0, server.uploads("sentEwbNoImpl").size());

		// Coming back online is what should replay the queue: the test waits until the row reads
		// 2.
		online();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(SystemSteps.value("SentEwbNoEntity", "loadStatic"));
			}
		});
		// Exactly one upload: the offline attempts sent nothing.
		assertEquals(1, server.uploads("sentEwbNoImpl").size());
		assertTrue(gprs.isChecked());
	}

	/** Job 35: the daily alarm deletes scans older than 30 days from every scan table. */
	@Test
	public void dailyAlarmPurgesOldScans() throws Exception {
		// Each scan table gets two rows with only scanTime set, one 31 days old and one a day old,
		// on either side of the 30-day cutoff.
		long now = System.currentTimeMillis();
		for (String table : SCAN_TABLES) {
			for (long scanTime : new long[]{now - 31 * DAY, now - DAY}) {
				ContentValues row = new ContentValues();
				row.put("scanTime", scanTime);
				App.getDBInstance().insertTitle(row, table);
			}
		}
		// The alarm's PendingIntent is sent directly instead of moving the clock.
		alarm("alarm").send();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (String table : SCAN_TABLES) {
					if (SystemSteps.count(table) != 1) {
						return false;
					}
				}
				return true;
			}
		});
		for (String table : SCAN_TABLES) {
			// The surviving row must be the recent one; scanTime comes back from the cursor as a
			// string, so it is compared with String.valueOf.
			assertEquals(table, String.valueOf(now - DAY), SystemSteps.value(table, "scanTime"));
		}
	}

	/** Job 36: the half-hourly alarm checks the version and offers a newer one. */
	@Test
	public void updateAlarmOffersNewerVersion() throws Exception {
		// The stub server's version reply is set to 1.0.1, which this test expects the app to
		// treat as newer.
		server.data().getJSONObject("version").put("version", "1.0.1");
		alarm("update").send();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in place so getNextStartedActivity below can take it.
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(VersionUpdateActivity.class.getName(), intent.getComponent().getClassName());
		// The update screen is started from a receiver, not an Activity, which Android allows only
		// with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/** Job 37: after the terminal boots the login screen opens. */
	@Test
	public void bootOpensLoginScreen() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The login screen is built from the boot intent and checked for the device number
		// PDA0001.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		assertEquals("PDA0001", text(login, R.id.device_no));
	}

	/** The alarm App set at its start for the action. */
	private PendingIntent alarm(String action) {
		// The first scheduled alarm whose saved intent has the action is returned.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				return a.operation;
			}
		}
		// A missing alarm fails the test with its action name.
		throw new AssertionError("no alarm " + action);
	}
}
