/*
 * Tests error declaration. A reason is chosen, and a scanned waybill gets its duty site from the
 * server, or typed in when offline. A photo is attached through PhotographActivity and viewed in
 * ShowImgActivity. The declaration and its photo file are then uploaded. MediaProvider, registered
 * under authority "media", lets the camera request's output URI open a real file, so the test can
 * act as the camera app. Further tests cover the photo screen's cancel, delete and rebuild after
 * process death, and the viewer's behaviour when a page is left during loading or a photo file is
 * missing.
 */
package com.pelvaro.expresspda;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;

import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppConfig;
import com.pelvaro.expresspda.app.ShowImgAdapter;
import com.pelvaro.expresspda.db.dao.SlipMainEntityDao;
import com.pelvaro.expresspda.entity.SlipMainEntity;
import com.pelvaro.expresspda.ui.PhotographActivity;
import com.pelvaro.expresspda.ui.ShowImgActivity;
import com.pelvaro.expresspda.ui.WrongDeclareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: error declaration (WrongDeclareActivity) with photos (PhotographActivity, ShowImgActivity). */
public class WrongDeclareTest extends AnotherQueryBase {

	/**
	 * The device's media provider (authority "media"), which Robolectric lacks: for targets below
	 * 30 Android turns the camera request's file:// output into a content URI through its
	 * "scan_file" call, and the camera app writes the picture through that URI.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * A file's index in this list is the last path segment of the content URI that call
		 * returns for it; each call adds a new entry, even for a path already seen.
		 */
		private final List<File> files = new ArrayList<>();

		/**
		 * Parses the last segment as an index: ".../file/0" gives the first file. A non-numeric
		 * segment throws NumberFormatException, and an unknown index throws
		 * IndexOutOfBoundsException.
		 */
		File file(Uri uri) {
			return files.get(Integer.parseInt(uri.getLastPathSegment()));
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Any other method fails the test, so a request other than "scan_file" shows up at
			// once.
			assertEquals("scan_file", method);
			files.add(new File(arg));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + (files.size() - 1)));
			return out;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// parseMode turns "w" into write-only with create and truncate, so the camera write
			// replaces whatever the file held.
			return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as a JPEG, since only photos pass through here.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void declarationWithPhotoIsUploaded() throws Exception {
		// Registers the provider under "media" and returns that instance, so the test can later
		// map the camera's output URI back to its file.
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
		final WrongDeclareActivity wd = open(login(), R.id.another_tv, R.id.another_wrongDeclare);
		final ListView list = (ListView) wd.findViewById(R.id.listview);
		click(wd, R.id.wrongReason1);
		// The first reason fills both reason fields; it gives slip type 2, while pick(1) in the
		// other tests gives 3.
		pick(0);
		assertEquals("破损", text(wd, R.id.wrongReason1));
		assertEquals("外包装破损", text(wd, R.id.wrongReason2));
		scan("300000000001");
		// The row only appears once the duty site lookup returns.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals("300000000001", rowText(list, 0, R.id.tv1));
		assertEquals("上海浦东网点", rowText(list, 0, R.id.tv2));
		SlipMainEntity stored = SlipMainEntityDao.query("ewbNo='300000000001'").get(0);
		// Load status is 0 before upload, 2 after a successful upload and 4 when saved offline.
		assertEquals(0, stored.getLoadStatic());
		assertEquals(201L, stored.getDutySiteId().longValue());
		assertEquals(2L, stored.getSlipTypeId().longValue());

		// Photo: the camera app writes the picture where the screen asked.
		clickText(wd, "拍照");
		// Robolectric records a started activity without running it, so the photo screen is built
		// by hand from the recorded intent.
		ShadowActivity.IntentForResult toPhoto = shadowOf(wd).getNextStartedActivityForResult();
		PhotographActivity photo = Robolectric.buildActivity(PhotographActivity.class, toPhoto.intent).setup().get();
		View tableRow = ((TableLayout) photo.findViewById(R.id.table)).getChildAt(0);
		// Selecting the first table row marks the waybill the shot belongs to.
		tableRow.findViewById(R.id.selected).performClick();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		clickText(photo, "拍照");
		ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output is the content URI from MediaProvider.call, so this write goes through
		// openFile to the file the screen chose.
		OutputStream out = app.getContentResolver().openOutputStream(output);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// receiveResult finds the request code from the recorded intent and delivers RESULT_OK
		// with no data, as the camera does when it writes to EXTRA_OUTPUT itself.
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The stored attachment must be the exact path the screen handed to scan_file.
		String path = media.file(output).getPath();
		assertEquals(path, SlipMainEntityDao.query("ewbNo='300000000001'").get(0).getAttachmentPath());
		assertTrue(tableRow.findViewById(R.id.img).getBackground() instanceof BitmapDrawable);

		// Full screen.
		tableRow.findViewById(R.id.img).performClick();
		ShowImgActivity show = next(photo);
		final ViewPager pager = (ViewPager) show.findViewById(R.id.viewpager);
		assertEquals(1, pager.getAdapter().getCount());
		// The full-size photo is decoded off the main thread, so this waits for the single page to
		// get its bitmap.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getChildCount() == 1 && pager.getChildAt(0).getBackground() instanceof BitmapDrawable;
			}
		});

		// Back finishes the photo screen with a result, which is handed to the declaration screen
		// by hand, as Robolectric does not pass it on.
		click(photo, R.id.back);
		shadowOf(wd).receiveResult(toPhoto.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());

		click(wd, R.id.upload);
		// The upload runs in the background; the toast marks its end.
		waitForToast("上传完成");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(2, SlipMainEntityDao.query("ewbNo='300000000001'").get(0).getLoadStatic());
		JSONObject slip = (JSONObject) server.uploads("slipTypeScanService").get(0);
		assertEquals("300000000001", slip.getString("ewbNo"));
		assertEquals(path, slip.getString("attachmentPath"));
		JSONObject file = (JSONObject) server.uploads("uploadFileService").get(0);
		// The image name asserted here is "slip/", the waybill number and "_1.jpg".
		assertEquals("slip/300000000001_1.jpg", file.getString("imgName"));
		// The MIME decoder accepts line breaks in the Base64 text; FF D8 is the JPEG
		// start-of-image marker, so the posted file is the photo.
		byte[] jpeg = Base64.getMimeDecoder().decode(file.getString("file"));
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
	}

	@Test
	public void offlineTheSiteIsTypedAndTheRowsQueued() throws Exception {
		WrongDeclareActivity wd = open(login(), R.id.another_tv, R.id.another_wrongDeclare);
		ListView list = (ListView) wd.findViewById(R.id.listview);
		click(wd, R.id.wrongReason1);
		pick(1);
		// With the network off, the waybill scan cannot be looked up, so the screen asks for the
		// site to be entered by hand.
		offline();
		scan("300000000001");
		assertEquals("网络未连接,请手动输入", ShadowToast.getTextOfLatestToast());
		// The next eight-digit scan is taken as the site code, and the row's site name is checked
		// without waiting.
		scan("02100101");
		assertEquals("上海浦东网点", rowText(list, 0, R.id.tv2));
		assertEquals(3L, SlipMainEntityDao.query("ewbNo='300000000001'").get(0).getSlipTypeId().longValue());
		click(wd, R.id.upload);
		// Uploading offline saves the row with status 4 and clears the list all the same.
		assertEquals("数据已保存，来网时自动上传！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(4, SlipMainEntityDao.query("ewbNo='300000000001'").get(0).getLoadStatic());
	}

	@Test
	public void numberNeedsATypeAndAKnownWaybill() throws Exception {
		WrongDeclareActivity wd = open(login(), R.id.another_tv, R.id.another_wrongDeclare);
		// A scan before any reason is chosen is refused.
		scan("300000000001");
		assertEquals("请先选择差错类型", ShadowToast.getTextOfLatestToast());
		click(wd, R.id.wrongReason1);
		pick(1);
		scan("300000000009");
		// The fixture has no duty site for this waybill, so no row is listed and nothing is
		// stored.
		waitForToast("未查询到运单300000000009的责任网点");
		assertEquals(0, ((ListView) wd.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(0, SlipMainEntityDao.query("").size());
	}

	/** A small photo at this path, as the camera app leaves it. */
	private static String jpeg(File file) throws Exception {
		// Creates missing folders and writes a 64×48 JPEG at quality 90, overwriting any existing
		// file; returns the path.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	/**
	 * The photo screen: a cancelled shot leaves no path, a deleted photo leaves its row, and a shot
	 * that returns to a screen rebuilt after the process ended is refused.
	 */
	@Test
	public void photoScreenKeepsOnlyTakenPhotos() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		login();
		ArrayList<SlipMainEntity> rows = new ArrayList<>();
		// Both rows are stored first, so the screen's updates have database rows to change; the
		// photo path is set only on the first object, after its insert.
		for (String ewb : new String[]{"300000000001", "300000000002"}) {
			SlipMainEntity sme = new SlipMainEntity();
			sme.setEwbNo(ewb);
			sme.setSlipTypeId(2L);
			SlipMainEntityDao.insertSite(sme);
			rows.add(sme);
		}
		rows.get(0).setAttachmentPath(jpeg(new File(AppConfig.IMG_PATH, "1.jpg")));
		Intent intent = new Intent(app, PhotographActivity.class).putExtra("data", rows);
		// the request as the system keeps it, for a new process
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent kept = Intent.CREATOR.createFromParcel(parcel);
		ActivityController<PhotographActivity> c = Robolectric.buildActivity(PhotographActivity.class, intent).setup();
		TableLayout table = (TableLayout) c.get().findViewById(R.id.table);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The second row takes a shot that is cancelled, so it must keep no path.
		table.getChildAt(1).findViewById(R.id.selected).performClick();
		clickText(c.get(), "拍照");
		shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Deselects the second row and selects the first, whose photo is deleted after the confirm
		// dialog.
		table.getChildAt(1).findViewById(R.id.selected).performClick();
		table.getChildAt(0).findViewById(R.id.selected).performClick();
		clickText(c.get(), "删除");
		ArriveSteps.confirm();
		assertNull(((ImageButton) table.getChildAt(0).findViewById(R.id.img)).getDrawable());
		assertNull(SlipMainEntityDao.query("ewbNo='300000000001'").get(0).getAttachmentPath());
		assertNull(SlipMainEntityDao.query("ewbNo='300000000002'").get(0).getAttachmentPath());

		// A shot is pending when the screen is saved and destroyed, as the system may do while the
		// camera runs.
		clickText(c.get(), "拍照");
		Bundle state = new Bundle();
		c.saveInstanceState(state).pause().stop().destroy();
		PhotographActivity rebuilt = Robolectric.buildActivity(PhotographActivity.class, kept).setup(state).get();
		// The result arrives with request code 0 at the rebuilt screen and is refused with a
		// toast.
		shadowOf(rebuilt).callOnActivityResult(0, Activity.RESULT_OK, null);
		assertEquals("操作异常", ShadowToast.getTextOfLatestToast());
	}

	/** A page left before its photo came keeps no recycled photo. */
	@Test
	public void pageLeftWhileItsPhotoLoads() throws Exception {
		// There are three photos so that page 3 is not loaded at first; the wait below expects
		// only pages 1 and 2 to be loaded.
		ArrayList<String> paths = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			paths.add(jpeg(new File(AppConfig.IMG_PATH, i + ".jpg")));
		}
		ShowImgActivity show = Robolectric.buildActivity(ShowImgActivity.class, new Intent(app, ShowImgActivity.class)
				.putExtra("data", paths).putExtra("img", paths.get(0))).setup().get();
		final ViewPager pager = (ViewPager) show.findViewById(R.id.viewpager);
		final List<ImageView> pages = ((ShowImgAdapter) pager.getAdapter()).getViewList();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pages.get(0).getBackground() instanceof BitmapDrawable && pages.get(1).getBackground() instanceof BitmapDrawable;
			}
		});
		// page 3 opened: its photo decoded, not yet shown, when the user goes back to page 1
		ThreadPoolExecutor pool = (ThreadPoolExecutor) App.getCachePool();
		while (pool.getActiveCount() > 0) {
			Thread.sleep(20);
		}
		long done = pool.getCompletedTaskCount();
		pager.setCurrentItem(2, false);
		while (pool.getCompletedTaskCount() == done) {
			Thread.sleep(20);
		}
		// Leaving page 3 before idle() runs the main thread's queued work means that decode's
		// result arrives for a page already left.
		pager.setCurrentItem(0, false);
		idle();
		Drawable shown = pages.get(2).getBackground();
		// A null background is accepted; what fails is a recycled bitmap left on the page.
		assertTrue(shown == null || !((BitmapDrawable) shown).getBitmap().isRecycled());
	}

	/** A photo file gone from the card shows nothing and lets the viewer close. */
	@Test
	public void missingPhotoLetsTheViewerClose() throws Exception {
		// This file is never written.
		String gone = AppConfig.IMG_PATH + "gone.jpg";
		ArrayList<String> paths = new ArrayList<>();
		paths.add(gone);
		ActivityController<ShowImgActivity> c = Robolectric.buildActivity(ShowImgActivity.class,
				new Intent(app, ShowImgActivity.class).putExtra("data", paths).putExtra("img", gone)).setup();
		final ImageView page = ((ShowImgAdapter) ((ViewPager) c.get().findViewById(R.id.viewpager)).getAdapter()).getViewList().get(0);
		// Even for the missing file, the page is expected to end with a BitmapDrawable background;
		// the screen must then pause, stop and be destroyed without throwing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.getBackground() instanceof BitmapDrawable;
			}
		});
		c.pause().stop().destroy();
	}
}
