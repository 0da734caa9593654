package com.pelvaro.expresspda;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.ui.MainActivity;
import com.pelvaro.expresspda.ui.SetpackageActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The going tab's jobs start alike: login, the going tab, one of its tiles. Also the few things
 * these tests read or do besides AppTest's: list rows, a number from SQLite, Enter in a field,
 * no network.
 */
public abstract class GoingTabTest extends AppTest {

	protected MainActivity main;
	/** The screen opened last, kept so the test can leave it as Android does. */
	protected ActivityController<? extends Activity> screen;

	/** From the app's start (or the main screen, once there) to the screen a going tile opens. */
	protected <T extends Activity> T openGoing(int tile) throws Exception {
		if (main == null) {
			main = login();
			click(main, R.id.going_tv);
		}
		click(main, tile);
		return started(main);
	}

	/** As next(), keeping the new screen's controller. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T started(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screen = c;
		return c.get();
	}

	/** Back out of the last screen: finished (if it did not finish itself), stopped, destroyed. */
	protected void leave() {
		screen.get().finish();
		screen.pause().stop().destroy();
		idle();
	}

	/**
	 * Bagging (job 15) up to the upload: the bag code scanned and let through by the server, the
	 * destination typed (北京分拨中心), the waybills scanned.
	 */
	protected SetpackageActivity bag(final String bag, String... ewbs) throws Exception {
		final SetpackageActivity a = openGoing(R.id.going_setpackage);
		scan(bag);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(sql("select count(*) from PackageEntity where loadStatic=0 and packageCode='" + bag + "'"));
			}
		});
		type(a, R.id.siteCode, "0100001");
		enter(a, R.id.siteCode);
		for (String ewb : ewbs) {
			scan(ewb);
		}
		return a;
	}

	/** Row i of a list as the list draws it. */
	protected static View row(Activity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected static int rows(Activity a) {
		return ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount();
	}

	/** The Enter key released in a field, as the PDA's keypad sends it. */
	protected static void enter(Activity a, int id) {
		a.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	/** First column of the first row of a query, as text. */
	protected static String sql(String sql) {
		Cursor c = App.getDBInstance().rawQuery(sql);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
