/*
 * Shows offline scan detail rows with bill number, scan time and reason, and uses DelAdapter's tap
 * selection. Deleting first flags each selected record in the database and then removes it from
 * the list.
 */
package com.pelvaro.expresspda.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.OffDataDetailEntity;

import java.util.List;

public class OffDataDetailAdapter extends DelAdapter<OffDataDetailEntity> {

	public OffDataDetailAdapter(List<OffDataDetailEntity> arr, Context context) {
		super(arr, context);
	}

	@Override
	public View getLayout() {
		return View.inflate(context, R.layout.off_detail_list_item, null);
	}

	@Override
	public ViewHolder findView(View v, ViewHolder h) {
		// Including tv1 here means the bill number replaces the row number MyBaseAdapter writes.
		h.textViews = new TextView[] { (TextView) v.findViewById(R.id.tv1),
				(TextView) v.findViewById(R.id.tv2),
				(TextView) v.findViewById(R.id.tv3) };
		return h;
	}

	@Override
	public void setTextViewText(TextView textView, OffDataDetailEntity obj) {
		switch (textView.getId()) {
		case R.id.tv1:
			textView.setText(obj.getBillNo());
			break;
		case R.id.tv2:
			textView.setText(obj.getScanTime());
			break;
		case R.id.tv3:
			textView.setText(obj.getReason());
			break;
		}
	}

	@Override
	public List<OffDataDetailEntity> delData() {

		// This has to run before super.delData, which clears delList. Each selected record gets
		// loadStatic set to 1 in its own table, matched on its id column and value.
		for (OffDataDetailEntity odde : delList) {
			ContentValues cv = new ContentValues();
			cv.put("loadStatic", 1);
			App.getDBInstance().updateSQL(
					" " + odde.getIdName() + "=" + odde.getCloumId(), cv,
					odde.getTableName());

		}
		// The parent removes the items from the list, resets their rows and returns them.
		return super.delData();
	}
}
