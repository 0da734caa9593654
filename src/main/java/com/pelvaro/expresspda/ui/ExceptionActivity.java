/*
 * Shows an error screen that saves the Throwable passed as the "ex" intent extra into a new
 * timestamped text file under AppConfig.PATH + "Log/", then shows that file's path. Its two button
 * handlers either return to LoginActivity or exit the app through AppManager.
 */
package com.pelvaro.expresspda.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.app.AppConfig;
import com.pelvaro.expresspda.app.AppManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class ExceptionActivity extends Activity {

	private String fileName;
	private File file;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception);
		initData();
	}

	private void initData() {
		// 1.创建文件
		fileName = "ErrorLog" + System.currentTimeMillis() + ".txt";
		// The folder is made first, because createNewFile fails when the parent directory does not
		// exist.
		File dirs = new File(AppConfig.PATH + "Log/");
		if (!dirs.exists()) {
			dirs.mkdirs();
		}
		// The millisecond timestamp in fileName gives each launch its own file.
		file = new File(AppConfig.PATH + "Log/" + fileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 2.写入文件
		Throwable ex = (Throwable) getIntent().getSerializableExtra("ex");
		// Without an "ex" extra the file stays empty and the path text is never set.
		if (ex != null) {
			StringBuffer sb = new StringBuffer();
			// Each message gets a CRLF line end; a null message is appended as the text "null".
			sb.append(ex.getLocalizedMessage()+"\r\n");
			sb.append(ex.getMessage()+"\r\n");
			try {
				FileOutputStream fos = new FileOutputStream(file, true);
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
						fos, "UTF-8"));
				bw.append(sb.toString());
				// close flushes the buffered text, and the path is shown only after the write has
				// succeeded.
				bw.close();
				TextView tv= (TextView) findViewById(R.id.tv);
				tv.setText("文件已保存至:"+file.getAbsolutePath());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void backLogin(View view){
		startActivity(new Intent(this, LoginActivity.class));
		// finish removes this screen so Back from the login screen does not return to it.
		finish();
	}
	public void exitClick(View view){
		AppManager.getAppManager().AppExit(this);
	}
}
