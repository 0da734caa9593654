/*
 * Shows numbered placeholder rows whose count is the size of a linked list. getView inflates
 * currency_list_item1, caches its tv1 to tv3 views in a ViewHolder kept as the row tag, and on
 * each bind writes the 1-based position into the first field and clears the other two.
 */
package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvaro.expresspda.R;

import java.util.LinkedList;

public class CurrencyoneAdapter<T> extends BaseAdapter {
	private LinkedList<T> mData;
	private Context mContext;

	public CurrencyoneAdapter(LinkedList<T> mData, Context mContext) {
		this.mData = mData;
		this.mContext = mContext;
	}

	public void setList(T t) {
		// Only asks the list view to redraw from the list's current size; the argument is not
		// kept.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookups run only for a fresh row; recycled rows take their holder
		// back from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.currency_list_item1,
					null);
			holder = new ViewHolder();
			holder.currency_tv = (TextView) convertView
					.findViewById(R.id.tv1);
			holder.currency_tv1 = (TextView) convertView
					.findViewById(R.id.tv2);
			holder.currency_tv2 = (TextView) convertView
					.findViewById(R.id.tv3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 4 shows "5"; clearing the other two fields stops a recycled row showing stale
		// text.
		holder.currency_tv.setText(position + 1 + "");
		holder.currency_tv1.setText("");
		holder.currency_tv2.setText("");
		return convertView;
	}

	class ViewHolder {
		TextView currency_tv;
		TextView currency_tv1;
		TextView currency_tv2;
	}
}
