/*
 * Mails the app folder as a zip: a local GreenMail SMTP server is started, and the app's MAIL_HOST
 * and MAIL_PORT settings point at it. After login the test writes a crash log under the external
 * storage folder, then presses the settings tab, the send button and OK. It checks the toast, then
 * the one received mail: its second body part must be a zip named after the user and must hold the
 * log. The finally block stops the mail server even when an assertion fails.
 */
package com.pelvaro.expresspda;

import android.os.Environment;

import com.icegreen.greenmail.util.GreenMail;
import android.os.Environment;

import com.icegreen.greenmail.util.ServerSetup;
import com.pelvaro.aneutils.SPTools;
import com.pelvaro.expresspda.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jakarta.mail.BodyPart;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 31: the app folder zipped and mailed from the settings tab. */
public class SendLogTest extends AppTest {

	@Test
	public void appFolderIsMailedAsZip() throws Exception {
		// Port 0 lets the server pick a free port, read back through getSmtp().getPort().
		GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		try {
			mail.setUser("pda-log@localhost", "pda-log", "pda-log");
			// The mail settings are saved before login so the send uses the local server.
			SPTools.getInstance().saveSetValue("MAIL_HOST", "127.0.0.1");
			SPTools.getInstance().saveSetValue("MAIL_PORT", String.valueOf(mail.getSmtp().getPort()));

			MainActivity main = login();
			// a crash log the app left in its folder (ane/expressPda/Log, see ExceptionActivity)
			File log = new File(Environment.getExternalStorageDirectory(), "ane/expressPda/Log/ErrorLog1.txt");
			// The folders are created first or the write fails.
			log.getParentFile().mkdirs();
			Files.write(log.toPath(), "java.lang.IllegalStateException".getBytes(StandardCharsets.UTF_8));
			click(main, R.id.setting_tv);
			click(main, R.id.send_message);
			SystemSteps.ok();
			// The toast only says the send was started; the mail itself is awaited below.
			assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());

			// Waits at most 15 seconds for one message.
			assertTrue(mail.waitForIncomingEmail(15000, 1));
			MimeMessage message = mail.getReceivedMessages()[0];
			// Part 0 is the message body, part 1 the attachment.
			BodyPart attachment = ((Multipart) message.getContent()).getBodyPart(1);
			// The name is built from the logged-in user, e.g. employeeNo 1001 gives ane1001.zip.
			assertEquals("ane" + user().getString("employeeNo") + ".zip", attachment.getFileName());
			List<String> names = new ArrayList<String>();
			ZipInputStream zip = new ZipInputStream(attachment.getInputStream());
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				names.add(e.getName());
			}
			zip.close();
			// Entry names are relative to the ane folder: ane/expressPda/Log/ErrorLog1.txt is
			// stored as expressPda/Log/ErrorLog1.txt. The message lists the entries found.
			assertTrue(names.toString(), names.contains("expressPda/Log/ErrorLog1.txt"));
		} finally {
			mail.stop();
		}
	}
}
