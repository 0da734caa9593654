/*
 * Changing the server address behind an admin password: a second stub PdaServer starts on a free
 * port. A wrong password shows an error and opens nothing; the right one opens the address screen
 * filled with the current server. Saving a new port asks for confirmation, stores the address as
 * JSON, empties the basic-data tables, finishes both screens and kills the process. The test then
 * takes the activity alarm left for the restart and opens its login screen, whose base download
 * must reach only the new server. The second test shows that a password saved in settings replaces
 * the built-in one.
 */
package com.pelvaro.expresspda;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.alibaba.fastjson.JSON;
import com.pelvaro.aneutils.SPTools;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.entity.ServerAddress;
import com.pelvaro.expresspda.ui.LoginActivity;
import com.pelvaro.expresspda.ui.MainActivity;
import com.pelvaro.expresspda.ui.ServerAddressActivity;
import com.pelvaro.stubserver.PdaServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 29: the server address changed behind the admin password. */
public class ServerAddressTest extends AppTest {

	@Test
	public void newAddressIsSavedAndUsedAfterRestart() throws Exception {
		// Port 0 picks a free port; the finally block stops this server.
		PdaServer other = PdaServer.start(0);
		try {
			MainActivity main = login();
			click(main, R.id.setting_tv);

			click(main, R.id.service_address);
			// A wrong password shows an error and starts no activity.
			SystemSteps.password("654321");
			assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());

			click(main, R.id.service_address);
			// 123456 is the built-in password while no SERVER_ADDRESS_PASSWORD is saved.
			SystemSteps.password("123456");
			ServerAddressActivity screen = next(main);
			assertEquals("127.0.0.1", text(screen, R.id.et_mainServer));
			assertEquals(String.valueOf(server.getPort()), text(screen, R.id.et_mainServer_prot));

			// Only the port changes; the host stays 127.0.0.1.
			type(screen, R.id.et_mainServer_prot, String.valueOf(other.getPort()));
			click(screen, R.id.confirm);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitForToast("新地址保存成功,请重新登陆");

			// The address is saved as JSON under AppData.SERVER_ADDRESS.
			ServerAddress saved = JSON.parseObject(SPTools.getInstance().getStringValue(AppData.SERVER_ADDRESS), ServerAddress.class);
			assertEquals("127.0.0.1", saved.getMianAddress());
			assertEquals(String.valueOf(other.getPort()), saved.getMianProt());
			// Each basic-data table must be empty, so the next login downloads it again.
			for (String table : new String[]{"SiteEntity", "UserEntity", "QuestionEntity", "AbnormalsignEntity",
					"BasicVehicleCodeEntity", "BillRuleEntity", "SlipTypeEntity"}) {
				assertEquals(table, 0, SystemSteps.count(table));
			}
			assertTrue(screen.isFinishing());
			assertTrue(main.isFinishing());
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));

			// The restart alarm opens the login screen, whose base download now goes to the new server.
			Intent intent = null;
			// The activity alarm among the scheduled ones carries the restart intent; if several
			// match, the last one wins.
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
				if (shadowOf(alarm.operation).isActivity()) {
					intent = shadowOf(alarm.operation).getSavedIntent();
				}
			}
			assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
			// The old server's count is taken before the login so the check below shows the
			// download did not go to it.
			int before = server.uploads("siteListService").size();
			Robolectric.buildActivity(LoginActivity.class, intent).setup();
			waitForToast("下载完成");
			assertEquals(1, other.uploads("siteListService").size());
			assertEquals(before, server.uploads("siteListService").size());
		} finally {
			other.stop();
		}
	}

	/** The admin password set on the terminal replaces the built-in one. */
	@Test
	public void passwordFromSetting() throws Exception {
		// The password is saved before login; afterwards 123456 is refused and only 778899 opens
		// the address screen.
		SPTools.getInstance().saveSetValue("SERVER_ADDRESS_PASSWORD", "778899");
		MainActivity main = login();
		click(main, R.id.setting_tv);
		click(main, R.id.service_address);
		SystemSteps.password("123456");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		click(main, R.id.service_address);
		SystemSteps.password("778899");
		assertEquals(ServerAddressActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
