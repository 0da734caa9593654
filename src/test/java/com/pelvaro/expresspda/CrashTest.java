/*
 * Checks what happens when an uncaught exception is thrown on a worker thread after App's handler
 * is installed: the process is killed and the crash screen starts, showing where it saved a log
 * that holds the exception text. The crash screen's two buttons are tried on separate instances.
 * One starts the login screen and finishes itself; the other finishes the main screen and kills
 * the process.
 */
package com.pelvaro.expresspda;

import android.content.Intent;
import android.os.Process;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppConfig;
import com.pelvaro.expresspda.ui.ExceptionActivity;
import com.pelvaro.expresspda.ui.LoginActivity;
import com.pelvaro.expresspda.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 38: an uncaught exception opens the crash screen, which saves the log. */
public class CrashTest extends AppTest {

	@Test
	public void uncaughtExceptionOpensCrashScreen() throws Exception {
		MainActivity main = login();
		// The Debug flag and the JVM's default handler are saved here and restored in finally, so
		// a failure can't leave later tests in this JVM with the app's handler or a changed flag.
		boolean debug = AppConfig.Debug;
		Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
		try {
			// A release build (Debug false) has App install its handler at start.
			AppConfig.Debug = false;
			// catchException is private, so reflection calls it directly instead of restarting the
			// app.
			Method install = App.class.getDeclaredMethod("catchException");
			install.setAccessible(true);
			install.invoke(app);
			Thread worker = new Thread(new Runnable() {
				public void run() {
					throw new IllegalStateException("扫描数据异常");
				}
			});
			worker.start();
			// join returns only after the handler has run on the dying worker thread, so the kill
			// and the started activity can be checked at once.
			worker.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
			AppConfig.Debug = debug;
		}
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ExceptionActivity.class.getName(), intent.getComponent().getClassName());
		ExceptionActivity crash = Robolectric.buildActivity(ExceptionActivity.class, intent).setup().get();
		String shown = text(crash, R.id.tv);
		assertTrue(shown, shown.startsWith("文件已保存至:"));
		// The shown text is the prefix followed by the log file's path, so stripping the prefix
		// gives the file to read.
		File log = new File(shown.substring("文件已保存至:".length()));
		assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("扫描数据异常"));

		SystemSteps.clickText(crash, "返回登录");
		assertEquals(LoginActivity.class.getName(), shadowOf(crash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(crash.isFinishing());

		// Clearing the kill recorded for the crash means the final wasKilled check can only pass
		// if the exit button itself killed the process.
		ShadowProcess.clearKilledProcesses();
		crash = Robolectric.buildActivity(ExceptionActivity.class, intent).setup().get();
		SystemSteps.clickText(crash, "退出");
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
