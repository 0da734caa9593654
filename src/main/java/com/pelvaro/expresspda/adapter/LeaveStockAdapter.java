/*
 * Lists leave-stock entries with bill number and stay reason and colours each row by upload
 * status: failed red, uploaded green, not uploaded plain. DelAdapter's tap selection is layered
 * over that colour.
 */
package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.entity.LeaveStockEntity;

import java.util.List;

public class LeaveStockAdapter extends DelAdapter<LeaveStockEntity> {

	public LeaveStockAdapter(List<LeaveStockEntity> arr, Context context) {
		super(arr, context);
	}

	@Override
	public View getLayout() {
		return View.inflate(context, R.layout.scan_list_item, null);
	}

	@Override
	public ViewHolder findView(View v, ViewHolder h) {
		// tv1 is left out of the array, so it keeps the row number MyBaseAdapter writes.
		h.textViews = new TextView[] { (TextView) v.findViewById(R.id.tv2),
				(TextView) v.findViewById(R.id.tv3) };
		return h;
	}

	@Override
	public void setTextViewText(TextView textView, LeaveStockEntity obj) {
		switch (textView.getId()) {
		case R.id.tv2:
			textView.setText(obj.getBillNo());
			break;
		case R.id.tv3:
			textView.setText(obj.getStayReasonName());
			break;
		}
	}

	@Override
	protected void setViewEvent(View v, final LeaveStockEntity obj) {
		super.setViewEvent(v, obj);
		// The status colour is painted first; the selection check at the end repaints selected
		// items over it.
		switch (obj.getUploadStatus()) {
		case FAIL:
			v.setBackgroundResource(R.color.red);
			break;
		case SUCCESS:
			v.setBackgroundResource(R.color.green);
			break;
		case NO_UPLOAD:
			v.setBackgroundResource(R.color.app_bg);
			break;
		}
		// This listener replaces the one DelAdapter set in super.setViewEvent, so deselecting
		// restores the status colour instead of the plain background.
		v.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delList.indexOf(obj) == -1) {
					delList.add(obj);
					delViews.add(v);
					v.setBackgroundResource(R.color.selected);
				} else {
					delList.remove(obj);
					delViews.remove(v);
					switch (obj.getUploadStatus()) {
					case FAIL:
						v.setBackgroundResource(R.color.red);
						break;
					case SUCCESS:
						v.setBackgroundResource(R.color.green);
						break;
					case NO_UPLOAD:
						v.setBackgroundResource(R.color.app_bg);
						break;
					}
				}
			}
		});
		// Only selected rows are repainted here; unselected rows keep the status colour set above.
		if(delList.contains(obj)) {
			v.setBackgroundResource(R.color.selected);
		}
	}
}
