package com.pelvaro.expresspda;

import android.content.Intent;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 39: a reply with resultCode "401" sets the terminal's clock. */
public class ServerClockTest extends AppTest {

	@Test
	public void reply401SetsTerminalTime() throws Exception {
		final long offset = 3600000L;
		// The server's clock an hour ahead: it refuses the app's timestamps with 401 and its time.
		server.data().put("serverClockOffset", offset);
		launch();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return systime() != null;
			}
		});
		long set = Long.parseLong(systime());
		assertTrue(Math.abs(set - System.currentTimeMillis() - offset) < 60000);
	}

	/** The time last sent to the PDA system service, or null. */
	private String systime() {
		String time = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.service_settings".equals(i.getAction()) && i.getStringExtra("pda_systime") != null) {
				time = i.getStringExtra("pda_systime");
			}
		}
		return time;
	}
}
