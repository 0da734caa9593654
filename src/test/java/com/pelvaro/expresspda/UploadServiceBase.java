package com.pelvaro.expresspda;

import com.pelvaro.expresspda.listener.ListenerManager;
import com.pelvaro.expresspda.receiver.NetWorkReceiver;
import com.pelvaro.expresspda.service.UploadService;
import com.pelvaro.expresspda.utils.UploadThread;

import org.junit.After;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Tests that run the upload service (jobs 33, 34). */
public abstract class UploadServiceBase extends AppTest {

	protected UploadService service;

	/**
	 * Runs the upload service the app asks for at its start, as Android would, after login (its
	 * thread waits a minute while nobody is logged in), and waits until the first round its timer
	 * starts (every kind at once) is through.
	 */
	protected UploadService startUploadService() throws Exception {
		dropListeners();
		final AtomicInteger emptied = new AtomicInteger();
		ListenerManager.getObj().setOnDataUploadSuccessListener(new ListenerManager.OnDataUploadSuccessListener() {
			public void onDataUploadSuccessListener(List list, String type) {
				if (type == null) {
					emptied.incrementAndGet();
				}
			}
		});
		service = Robolectric.buildService(UploadService.class).create().startCommand(0, 1).get();
		final BlockingQueue<?> queue = queue();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return emptied.get() > 0 && queue.isEmpty();
			}
		});
		ListenerManager.getObj().setOnDataUploadSuccessListener(null);
		return service;
	}

	private BlockingQueue<?> queue() throws Exception {
		Field thread = UploadService.class.getDeclaredField("uploadThread");
		thread.setAccessible(true);
		Field task = UploadThread.class.getDeclaredField("task");
		task.setAccessible(true);
		return (BlockingQueue<?>) task.get(thread.get(service));
	}

	/**
	 * The service's thread, timer and network listener outlive a test in this JVM (nothing stops
	 * them): its timer is pointed at a thread that never runs, and the listener list is emptied.
	 */
	@After
	public void dropUploadService() throws Exception {
		if (service != null) {
			Field thread = UploadService.class.getDeclaredField("uploadThread");
			thread.setAccessible(true);
			thread.set(service, new UploadThread(service, UploadService.typeClasses.size()));
		}
		dropListeners();
	}

	/** Network listeners left by earlier tests' screens and services. */
	@SuppressWarnings("unchecked")
	private static void dropListeners() throws Exception {
		Field listeners = NetWorkReceiver.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		((List<Object>) listeners.get(null)).clear();
	}
}
