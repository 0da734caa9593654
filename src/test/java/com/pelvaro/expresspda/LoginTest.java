/*
 * Covers the login screen in five tests. An online login stores user, site and the logged-in flag,
 * while a wrong password keeps the screen open with the server's message. Scanned site codes fill
 * the form, with sounds for good and bad codes. An offline login is checked against users stored
 * by an earlier online session. Shutdown is confirmed first, then broadcast; shutdownSent looks
 * through the app's broadcasts for the shutdown action and extra.
 */
package com.pelvaro.expresspda;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;

import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.ui.LoginActivity;
import com.pelvaro.expresspda.ui.MainActivity;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3-6: the login screen (site scan, online and offline login, shutdown). */
public class LoginTest extends AppTest {

	@Test
	public void onlineLoginOpensMainScreen() throws Exception {
		MainActivity main = login();
		assertEquals(user().getString("employeeNo"), AppData.getAppData().getUser().getEmployeeNo());
		assertEquals(user().getString("siteCode"), AppData.getAppData().getSite().getSiteCode());
		assertTrue(AppData.getAppData().bLogin);
		assertEquals("到件", text(main, R.id.title));
	}

	@Test
	public void wrongPasswordShowsServersReason() throws Exception {
		LoginActivity login = this.<LoginActivity>launch().get();
		waitForToast("下载完成");
		type(login, R.id.company_no, user().getString("siteCode"));
		type(login, R.id.user_no, user().getString("employeeNo"));
		type(login, R.id.password, "000000");
		click(login, R.id.login);
		// The toast is the reason the server answers with. The failed login leaves the screen open
		// and the flag unset.
		waitForToast("密码错误");
		assertFalse(login.isFinishing());
		assertFalse(AppData.getAppData().bLogin);
	}

	@Test
	public void scannedSiteCodeFillsFormAndBadCodesAreRefused() throws Exception {
		LoginActivity login = this.<LoginActivity>launch().get();
		waitForToast("下载完成");
		// SoundAndVibratorUtil keeps its SoundPool in a private static field named pool.
		// Reflection reads it with a null receiver so the shadow can report what was played.
		Field f = SoundAndVibratorUtil.class.getDeclaredField("pool");
		f.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) f.get(null));

		scan("0210001");
		assertEquals("0210001", text(login, R.id.company_no));
		assertTrue(sounds.wasResourcePlayed(R.raw.scan_new0));

		// Codes of 5 and 10 digits are both refused. The field keeps 0210001, and the abnormal
		// sound plays once per bad scan, 2 in all.
		scan("12345");
		scan("1234567890");
		assertEquals("0210001", text(login, R.id.company_no));
		assertEquals(2, sounds.getResourcePlaybacks(R.raw.scan_abnormal).size());
	}

	/** Users stored by the main screen's refresh; then, without network, another site's user. */
	@Test
	public void offlineLoginChecksStoredUsers() throws Exception {
		final MainActivity main = login();
		// Users must be stored before logging out, as the offline login below is checked against
		// stored users.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BaseDownloadTest.rows("UserEntity") == server.data().getJSONArray("users").size();
			}
		});
		click(main, R.id.setting_tv);
		click(main, R.id.logout);
		// The logout dialog is confirmed through its ok_btn.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok_btn).performClick();
		idle();
		offline();

		final LoginActivity login = next(main);
		type(login, R.id.company_no, "0100001");
		type(login, R.id.user_no, "10002");
		type(login, R.id.password, "123456");
		click(login, R.id.login);
		// Without network, user 10002 of site 0100001 is refused with password 123456 and accepted
		// with 654321.
		waitForToast("登陆失败，员工不存在或密码错误！");

		type(login, R.id.password, "654321");
		click(login, R.id.login);
		assertTrue(login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("10002", AppData.getAppData().getUser().getEmployeeNo());
		assertEquals("0100001", AppData.getAppData().getSite().getSiteCode());
		assertTrue(AppData.getAppData().bLogin);
		// Only the first, online login reached pdaLoginServiceImpl; the offline one was settled on
		// the device.
		assertEquals(1, server.uploads("pdaLoginServiceImpl").size());
	}

	@Test
	public void shutdownAsksThenBroadcastsToThePdaSystem() throws Exception {
		LoginActivity login = this.<LoginActivity>launch().get();
		click(login, R.id.shutdown);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认关机", shadowOf(dialog).getMessage());
		// Nothing is broadcast until the positive button confirms.
		assertFalse(shutdownSent());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(shutdownSent());
	}

	private boolean shutdownSent() {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// A broadcast counts only with action com.android.service_settings and extra
			// pda_shutdown equal to shutdown; any other is ignored.
			if ("com.android.service_settings".equals(i.getAction()) && "shutdown".equals(i.getStringExtra("pda_shutdown"))) {
				return true;
			}
		}
		return false;
	}
}
