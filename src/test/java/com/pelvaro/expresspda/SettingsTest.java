/*
 * Logs in and opens the settings tab. The Wi-Fi and Bluetooth tiles must start the matching system
 * settings screens. Logging out, once confirmed, must start the login screen, finish the main
 * screen and clear the login flag.
 */
package com.pelvaro.expresspda;

import android.content.Intent;
import android.provider.Settings;

import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.ui.LoginActivity;
import com.pelvaro.expresspda.ui.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 32: the settings tab's Wi-Fi and Bluetooth tiles, and logging out. */
public class SettingsTest extends AppTest {

	@Test
	public void tilesOpenSystemSettingsAndLogoutReturnsToLogin() throws Exception {
		MainActivity main = login();
		click(main, R.id.setting_tv);

		click(main, R.id.wifi);
		// getNextStartedActivity takes intents off a queue, so each check sees only the intent
		// started by the click before it.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		click(main, R.id.bluetooth);
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		click(main, R.id.logout);
		// Logout first asks for confirmation; nothing starts until OK is pressed in the dialog.
		SystemSteps.ok();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertFalse(AppData.getAppData().bLogin);
	}
}
