package com.pelvaro.expresspda.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.app.ShowImgAdapter;
import com.pelvaro.expresspda.base.BaseActivity;

import java.util.List;

/**
 * Full-screen photo viewer. Pages through the paths in the "data" extra and opens on the one in
 * the "img" extra.
 */
public class ShowImgActivity extends BaseActivity {
	private ShowImgAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_img);
		init();
	}

	private void init() {
		@SuppressWarnings("unchecked")
		List<String> imgs = (List<String>) getIntent().getSerializableExtra("data");
		String img = getIntent().getStringExtra("img");
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new ShowImgAdapter(imgs, this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(imgs.indexOf(img));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pages' bitmaps are freed only when the screen goes away.
		adapter.destroyBitmap();
	}
}
