package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvaro.expresspda.R;

/**
 * Drop-down list of plain strings (years, months, days). getItem returns the string itself.
 */
public class PopAdapter2 extends BaseAdapter {

	private Context context;
	private String[] arr;
	private int width;

	/**
	 * Width in pixels, 0 keeps the layout width. It applies to rows bound afterwards.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public PopAdapter2(String[] arr, Context context) {
		this.arr = arr;
		this.context = context;
	}

	@Override
	public int getCount() {
		return arr.length;
	}

	@Override
	public Object getItem(int position) {
		return arr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder h;
		if(v == null) {
			v = View.inflate(context, R.layout.pop_list_textview, null);
			h= new ViewHolder();
			h.tv = (TextView) v.findViewById(R.id.date);
			v.setTag(h);
		}else {
			h = (ViewHolder) v.getTag();
		}
		h.tv.setText(arr[position]);
		if(width!=0) {
			h.tv.setWidth(width);
		}
		return v;
	}

	class ViewHolder {
		TextView tv;
	}
}
