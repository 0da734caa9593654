package com.pelvaro.expresspda.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.pelvaro.expresspda.R;

/**
 * 全局唯一的加载框. A new showProgress closes the previous one first.
 */
public class Progress {

	private static Dialog dialog;

	/**
	 * 显示加载框，msg 为空（null 或 ""）时显示默认的"加载中".
	 */
	public static void showProgress(Activity activity, String msg) {
		dismissProgress();
		dialog = DialogUtils.createLoadingDialog(activity);
		TextView tipTextView = (TextView) dialog.findViewById(R.id.tipTextView);
		if (tipTextView != null && msg != null && msg.length() > 0) {
			tipTextView.setText(msg);
		}
		dialog.show();
	}

	/**
	 * 关闭加载框；没有显示时什么也不做.
	 */
	public static void dismissProgress() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				// the activity may already be gone
				e.printStackTrace();
			}
			dialog = null;
		}
	}
}
