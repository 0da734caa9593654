/*
 * Binds attendance punch records into rows through MyBaseAdapter's template. findView registers
 * tv1 to tv3, setTextViewText fills each one by its view id with site name, stipulated time and
 * punch time, and setViewEvent gives the inner layout a selector and colours the row by whether
 * the punch came after the stipulated time.
 */
package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.entity.AttendanceOriginalEntity;

import java.text.SimpleDateFormat;
import java.util.List;

public class DaKaAdapter extends MyBaseAdapter<AttendanceOriginalEntity> {

	public DaKaAdapter(List<AttendanceOriginalEntity> arr, Context context) {
		super(arr, context);
	}

	@Override
	public View getLayout() {
		return View.inflate(context, R.layout.daka_list_item, null);
	}

	@Override
	public ViewHolder findView(View v, ViewHolder h) {
		// Because tv1 is in this array, MyBaseAdapter first writes the row number into it and
		// setTextViewText then overwrites it with the punch site name.
		h.textViews = new TextView[] { (TextView) v.findViewById(R.id.tv1),
				(TextView) v.findViewById(R.id.tv2),
				(TextView) v.findViewById(R.id.tv3) };
		return h;
	}

	@Override
	public void setTextViewText(TextView textView, AttendanceOriginalEntity obj) {
		// A formatter is built per call; times show as 24-hour hour and minute, e.g. 14:05.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		switch (textView.getId()) {
		case R.id.tv1:
			textView.setText(obj.getPunchSiteName());
			break;
		case R.id.tv2:
			textView.setText(sdf.format(obj.getStipulateTime()));
			break;
		case R.id.tv3:
			// A punch time of epoch zero counts as no recorded punch time, so the original punch
			// time is shown instead.
			if (obj.getPunchTime().getTime() != 0) {
				textView.setText(sdf.format(obj.getPunchTime()));
			} else {
				textView.setText(sdf.format(obj.getOriginalPunchTime()));
			}
			break;
		}
	}

	@Override
	protected void setViewEvent(View v, AttendanceOriginalEntity obj) {
		super.setViewEvent(v, obj);
		// The selector goes on the inner layout while setColor paints the row root, so both
		// backgrounds apply.
		v.findViewById(R.id.layout).setBackgroundResource(R.drawable.list_selector);
		setColor(v,obj);
	}

	private void setColor(View v, AttendanceOriginalEntity obj) {
		// Red only when the punch time is strictly later: stipulated 08:30 and punched 08:45 gives
		// red, punched at exactly 08:30 gives green, and a punch time of epoch zero also gives
		// green.
		if(obj.getStipulateTime().getTime() < obj.getPunchTime().getTime()) {
			v.setBackgroundResource(R.color.red_bg);
		}else {
			v.setBackgroundResource(R.color.green_bg);
		}
	}
}
