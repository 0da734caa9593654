/*
 * Displays the TempData2 list passed as the serializable "data" extra in a ListView through
 * Temp2Adapter, reading no other input.
 */
package com.pelvaro.expresspda.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.Temp2Adapter;
import com.pelvaro.expresspda.base.BaseActivity;
import com.pelvaro.expresspda.entity.TempData2;

import java.util.List;

public class ShowData2Activity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_data2);
		init();
	}
	private void init() {
		@SuppressWarnings("unchecked")
		List<TempData2> datas = (List<TempData2>) getIntent().getSerializableExtra("data");
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new Temp2Adapter(datas,this));
	}
}
