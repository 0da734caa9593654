package com.pelvaro.expresspda;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pelvaro.expresspda.app.App;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;

/** Steps shared by the tests of the settings tab and the system jobs (jobs 27-38). */
final class SystemSteps {

	private SystemSteps() {
	}

	/** OK in the latest confirm dialog (DialogUtils' ok_dialog / ok_dialog2). */
	static void ok() {
		AppTest.idle();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.ok_btn).performClick();
		AppTest.idle();
	}

	/** Clicks the button showing the text (buttons bound by android:onClick have no id). */
	static void clickText(Activity a, String text) {
		AppTest.idle();
		View b = find(a.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, b);
		b.performClick();
		AppTest.idle();
	}

	private static View find(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** The admin password typed into the latest password dialog, then OK. */
	static void password(String text) {
		AppTest.idle();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText(text);
		ok();
	}

	/** One column of the table's first row. */
	static String value(String table, String column) {
		Cursor c = App.getDBInstance().rawQuery("select " + column + " from " + table);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	static int count(String table) {
		Cursor c = App.getDBInstance().rawQuery("select count(*) from " + table);
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}
}
