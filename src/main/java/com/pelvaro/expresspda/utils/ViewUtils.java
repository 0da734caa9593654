package com.pelvaro.expresspda.utils;

import android.widget.EditText;

/**
 * 控件工具（不是 xUtils 的 ViewUtils）.
 */
public class ViewUtils {

	/**
	 * 光标移到文字末尾.
	 */
	public static void setSelectionLast(EditText et) {
		et.setSelection(et.getText().length());
	}
}
