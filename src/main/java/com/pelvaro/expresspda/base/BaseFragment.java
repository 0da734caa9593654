package com.pelvaro.expresspda.base;

import android.app.Fragment;
import android.view.View;

/**
 * 主界面各页签 Fragment 的父类. Subclasses register themselves as click listener and call
 * super.onClick first.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {

	}
}
