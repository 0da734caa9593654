/*
 * Checks the main screen's four tabs, switched by tile click and by D-pad left and right. It also
 * checks that the user-list refresh stores the server's users with their passwords. A second test
 * opens the main screen from the login logo without logging in, where every tab switch must be
 * refused with a toast. Meanwhile it collects uncaught exceptions through the default handler
 * while the app's cache pool is shut down and drained.
 */
package com.pelvaro.expresspda;

import android.view.KeyEvent;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.db.dao.UserEntityDao;
import com.pelvaro.expresspda.ui.LoginActivity;
import com.pelvaro.expresspda.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Job 7: the main screen's tabs and its user-list refresh. */
public class MainScreenTest extends AppTest {

	@Test
	public void tabsByClickAndDpadAndUserListRefreshed() throws Exception {
		MainActivity main = login();
		click(main, R.id.going_tv);
		assertEquals("发件", text(main, R.id.title));
		// Right from 发件 reaches 其他, two lefts go back past 发件 to 到件, and one more reaches 设置. The
		// order is therefore 设置, 到件, 发件, 其他.
		key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("其他", text(main, R.id.title));
		key(main, KeyEvent.KEYCODE_DPAD_LEFT);
		key(main, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("到件", text(main, R.id.title));
		key(main, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("设置", text(main, R.id.title));

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UserEntityDao.query(null).size() == server.data().getJSONArray("users").size();
			}
		});
		// Index 1 of the server's users is taken as employee 10002, whose stored pdaPwd must
		// match.
		assertEquals(server.data().getJSONArray("users").getJSONObject(1).getString("pdaPwd"),
				UserEntityDao.query("employeeNo='10002'").get(0).getPdaPwd());
	}

	/**
	 * Before login the main screen opens on settings (the login screen's logo) and keeps it; its
	 * user refresh waits for a login, so nothing fails on the app's pool.
	 */
	@Test
	public void tabsRefusedBeforeLogin() throws Exception {
		final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The JVM default handler is swapped for one that records, and put back in finally so
		// later tests are unaffected.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			settingsBeforeLogin();
			// shutdown still lets queued tasks finish, and awaiting up to 3 seconds lets a failing
			// refresh task land in crashes before the check.
			App.getCachePool().shutdown();
			App.getCachePool().awaitTermination(3, TimeUnit.SECONDS);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
		}
		assertEquals(Collections.emptyList(), crashes);
	}

	private void settingsBeforeLogin() throws Exception {
		LoginActivity login = this.<LoginActivity>launch().get();
		waitForToast("下载完成");
		click(login, R.id.logo);
		final MainActivity main = next(login);
		assertEquals("设置", text(main, R.id.title));
		click(main, R.id.arrive_tv);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals("设置", text(main, R.id.title));

		// D-pad left from the settings tab's left column.
		ShadowToast.reset();
		main.findViewById(R.id.wifi).requestFocus();
		// The key is pressed again on every poll, so a focus move that takes effect late still
		// ends in the refusal toast.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				key(main, KeyEvent.KEYCODE_DPAD_LEFT);
				return "请先登录！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("设置", text(main, R.id.title));
		// Idling 25 times with 20 ms sleeps, about half a second, gives tasks posted by the
		// refused switches time to run before the pool is shut down.
		for (int i = 0; i < 25; i++) {
			idle();
			Thread.sleep(20);
		}
	}

	private static void key(MainActivity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}
}
