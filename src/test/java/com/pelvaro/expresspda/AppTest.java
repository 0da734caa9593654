package com.pelvaro.expresspda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.pelvaro.aneutils.SPTools;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppConfig;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.common.VolleyUntil;
import com.pelvaro.expresspda.entity.ServerAddress;
import com.pelvaro.expresspda.service.UploadService;
import com.pelvaro.expresspda.ui.LoginActivity;
import com.pelvaro.expresspda.ui.MainActivity;
import com.pelvaro.stubserver.PdaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test base: the server replacement on a free port of 127.0.0.1, the app started the way Android
 * starts it with its SERVER_ADDRESS setting pointing there, and the host's part (scanner
 * broadcasts, main looper) done for the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected PdaServer server;
	protected App app;

	@Before
	public void startApp() throws Exception {
		// Frames only when the clock moves (idle() moves it), so the loading spinner's endless
		// animation can't keep the main looper busy.
		ShadowChoreographer.setPaused(true);
		server = PdaServer.start(0);
		app = (App) RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("PDA0001");
		// The setting the server-address screen saves; the app reads it when it starts.
		ServerAddress address = new ServerAddress();
		address.setMianAddress("127.0.0.1");
		address.setMianProt(String.valueOf(server.getPort()));
		SPTools.getInstance().saveSetValue(AppData.SERVER_ADDRESS, JSON.toJSONString(address));
		app.onCreate();
	}

	/** The app's static state outlives a test in this JVM: drop it, as a new process would. */
	@After
	public void stopApp() throws Exception {
		server.stop();
		App.getCachePool().shutdown();
		if (!App.getCachePool().awaitTermination(3, TimeUnit.SECONDS)) {
			App.getCachePool().shutdownNow();
		}
		App.getDBInstance().close();
		new File(AppConfig.DB_PATH + AppConfig.DB_NAME).delete();
		Field queue = VolleyUntil.class.getDeclaredField("mQueue");
		queue.setAccessible(true);
		((RequestQueue) queue.get(null)).stop();
		clearStatics("com.pelvaro.expresspda.app.App", "dbadapter");
		clearStatics("com.pelvaro.expresspda.app.App", "cachePool");
		clearStatics("com.pelvaro.expresspda.base.BaseActivity", "app");
		clearStatics("com.pelvaro.expresspda.app.AppData", "appData");
		clearStatics("com.pelvaro.expresspda.app.CodeingRule", null);
		clearStatics("com.pelvaro.expresspda.listener.ListenerManager", "obj");
	}

	private static void clearStatics(String className, String name) throws Exception {
		for (Field f : Class.forName(className).getDeclaredFields()) {
			int m = f.getModifiers();
			if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
					&& (name == null ? f.getType() == String.class : f.getName().equals(name))) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
	}

	/** Starts the manifest's launcher activity, as the home screen does. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Runs the upload service the app asked for at its start, as Android would. */
	protected void runUploadService() {
		Robolectric.buildService(UploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	/** The network back: the upload service runs and posts the one record queued for the type. */
	protected JSONObject postedWhenOnline(final String type) throws Exception {
		online();
		runUploadService();
		waitFor(() -> server.uploads(type).size() == 1);
		return (JSONObject) server.uploads(type).get(0);
	}

	/** Starts the activity that the given one asked for last. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper for 20 ms of its clock, frames included. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Runs the main looper until the condition holds (server replies arrive there). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	protected void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** A scan as the scanner sends it. */
	protected void scan(String code) {
		app.sendBroadcast(new Intent("com.android.receive_scan_action").putExtra("data", code));
		idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		idle();
		View v = a.findViewById(id);
		v.performClick();
		idle();
	}

	/**
	 * From the app's start: the login screen's first base download, then an online login with the
	 * data file's first user; returns the main screen it opens.
	 */
	protected MainActivity login() throws Exception {
		ActivityController<LoginActivity> controller = launch();
		final LoginActivity login = controller.get();
		waitForToast("下载完成");
		type(login, R.id.company_no, user().getString("siteCode"));
		type(login, R.id.user_no, user().getString("employeeNo"));
		type(login, R.id.password, user().getString("pdaPwd"));
		click(login, R.id.login);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		controller.pause().stop().destroy();
		return next(login);
	}

	/** No network at all, as BaseActivity.isConnectNetWork and Utils see it. */
	protected static void offline() {
		connectivity().setActiveNetworkInfo(null);
		connectivity().clearAllNetworks();
	}

	/** The mobile network connected again (no connectivity broadcast). */
	protected static void online() {
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		connectivity().setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		connectivity().setActiveNetworkInfo(mobile);
	}

	private static ShadowConnectivityManager connectivity() {
		return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	protected JSONObject user() {
		return server.data().getJSONArray("users").getJSONObject(0);
	}
}
