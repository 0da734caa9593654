/*
 * Writes timestamped log lines to a per-day file under the external-storage log directory, saves
 * and reads whole text files under a data directory, prunes old logs, and zips the storage root so
 * it can be mailed. exportTxt and getExportFile build the same per-day path, so the file returned
 * by one is the file the other appends to. deleteFile removes log entries whose last-modified
 * time, passed through TimeUtils.getTempTime, exceeds the fifteen-day span. sendAbnormalLog runs
 * on App's cache pool: it removes any earlier archive, zips the directory with Ant's Zip task, and
 * mails the archive only if it is non-empty.
 */
package com.pelvaro.expresspda.utils;

import android.os.Environment;

import com.pelvaro.aneutils.TimeUtils;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Zip;
import org.apache.tools.ant.types.FileSet;

public class FileHandle {
	/**
	 * 1000*60*60*24 is 86,400,000 ms (one day), which still fits in an int; the final 15L makes
	 * the product long, giving 1,296,000,000 ms, or fifteen days.
	 */
	private static final long FILETIME = 1000 * 60 * 60 * 24 * 15L;
	private static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ane/log/";
	private static final String ZIP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ane";
	private static final String SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ane/data/";

	/**
	 * 导出到Txt
	 */
	public static void exportTxt(String str) {
		BufferedWriter bw = null;
		try {
			File saveDir = new File(FILE_PATH);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			// The name carries the day, so all calls on one day append to one file and the next
			// day starts a new one.
			File file = new File(saveDir, "pdalog" + TimeUtils.getCurrentTimeInStringByDay() + ".log");
			if (!file.exists()) {
				file.createNewFile();
			}
			// The true flag opens the file in append mode, so earlier entries for the day are
			// kept.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
			// Each entry is the message, a tab, the current time and a CRLF line end.
			bw.write(str + "\t" + TimeUtils.getCurrentTimeInString() + "\r\n");

			bw.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the directory and an empty file if they are missing, so the caller gets today's log
	 * file even before anything has been logged to it.
	 */
	public static File getExportFile() throws Exception {
		File saveDir = new File(FILE_PATH);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		File file = new File(saveDir, "pdalog" + TimeUtils.getCurrentTimeInStringByDay() + ".log");
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * 保存文件。
	 * 
	 * @param file
	 * @param str
	 */
	public static boolean exportSaveTxt(String file, String str) throws Exception {
		File saveDir = new File(SAVE_PATH);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		// The caller gives a bare name, so "orders" becomes SAVE_PATH/orders.txt.
		File saveFile = new File(saveDir, file + ".txt");
		if (!saveFile.exists()) {
			saveFile.createNewFile();
		}
		// There is no append flag, so each save replaces the whole file; the method returns true
		// whenever it does not throw.
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(saveFile), "UTF-8"));
		bw.write(str);
		bw.flush();
		bw.close();
		return true;
	}

	/**
	 * 读取保存的文件
	 * 
	 * @param file
	 */
	public static String importSaveTxt(String file) throws Exception {
		StringBuffer buffer = new StringBuffer();
		File saveDir = new File(SAVE_PATH);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		File saveFile = new File(saveDir, file + ".txt");
		if (saveFile.exists()) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(saveFile), "UTF-8"));
			String line;
			// readLine strips line ends and lines are joined with no separator, so a file holding
			// "a", newline, "b" comes back as "ab"; a missing file gives an empty string.
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			reader.close();
		}
		return buffer.toString();
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 */
	public static boolean deleteSaveTxt(String file) throws Exception {
		File saveDir = new File(SAVE_PATH);
		if (saveDir.exists()) {
			File saveFile = new File(saveDir, file + ".txt");
			if (saveFile.exists()) {
				// The result of delete is ignored, so the method reports true whether or not
				// anything was removed.
				saveFile.delete();
			}
		}
		return true;
	}

	private static long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			// The size comes from the stream's available() count; a missing file gives 0.
			size = fis.available();
		}
		return size;
	}

	/**
	 * 删除日志目录下超过保存期限的文件
	 */
	public static void deleteFile() {
		File saveDir = new File(FILE_PATH);
		if (saveDir.exists()) {
			// 获取目录下所以文件
			try {
				File files[] = saveDir.listFiles();
				for (final File log : files) {
					if (TimeUtils.getTempTime(log.lastModified()) > FILETIME) {
						log.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 自动发送异常日志
	 */
	public static void sendAbnormalLog() {
		App.getCachePool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// The archive is named after the current user's employee number and sits
					// inside ZIP_PATH, the same directory that is being zipped.
					String zipName = ZIP_PATH + "/ane" + AppData.getAppData().getUser().getEmployeeNo() + ".zip";
					File zipFile = new File(zipName);
					File srcdir = new File(ZIP_PATH);
					if (!srcdir.exists()) {
						srcdir.mkdir();
					}
					// Removes an archive left by an earlier run before the new one is built.
					if (zipFile.exists()) {
						zipFile.delete();
					}
					Project prj = new Project();
					Zip zip = new Zip();
					zip.setProject(prj);
					zip.setDestFile(zipFile);
					FileSet fileSet = new FileSet();
					fileSet.setProject(prj);
					if (srcdir.isDirectory()) {
						fileSet.setDir(srcdir);
					} else {
						fileSet.setFile(srcdir);
					}
					zip.addFileset(fileSet);
					zip.execute();
					// The archive is mailed only if the zip step produced a non-empty file.
					if (zipFile.exists() && zipFile.length() > 0) {
						SendEmail<MyAuthenticator> send = new SendEmail<MyAuthenticator>();
						send.send(zipFile);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
