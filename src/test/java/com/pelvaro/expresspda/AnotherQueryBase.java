package com.pelvaro.expresspda;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.expresspda.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the another and query tab tests: tiles, rows, popups. */
public abstract class AnotherQueryBase extends AppTest {

	/** From the main screen: the tab, then the tile, then the screen the tile opens. */
	protected <T extends Activity> T open(MainActivity main, int tab, int tile) throws Exception {
		click(main, tab);
		click(main, tile);
		return next(main);
	}

	/** The list's row at the position, as laid out on the screen. */
	protected static View row(ListView list, int position) {
		idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("no row " + position, v);
		return v;
	}

	protected static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/** Clicks the button showing the text (buttons bound by android:onClick have no id). */
	protected static void clickText(Activity a, String text) {
		idle();
		View b = find(a.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, b);
		b.performClick();
		idle();
	}

	private static View find(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Picks the item at the position in the popup list shown last. */
	protected static void pick(int position) {
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** The popup list shown last. */
	protected static ListView popupList() {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
	}
}
