/*
 * Shows an optional heading from the "textView" extra above a list of TempData1 rows taken from
 * the serializable "data" extra and displayed by Temp1Adapter. The heading view is bound by
 * ViewUtils.inject, which must run after setContentView so that R.id.text exists.
 */
package com.pelvaro.expresspda.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.Temp1Adapter;
import com.pelvaro.expresspda.base.BaseActivity;
import com.pelvaro.expresspda.entity.TempData1;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ShowData1Activty extends BaseActivity{
	@ViewInject(R.id.text)
	private TextView text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_data1);
		ViewUtils.inject(this);
		init();
	}
	
	private void init() {
		// Without the extra, the layout's own text is kept.
		if(getIntent().getStringExtra("textView")!=null){
			text.setText(getIntent().getStringExtra("textView"));
		}
		@SuppressWarnings("unchecked")
		List<TempData1> datas = (List<TempData1>) getIntent().getSerializableExtra("data");
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new Temp1Adapter(datas,this));
	}
}
