/*
 * Lists numbered placeholder rows for a currency screen. getCount takes the row count from the
 * linked list. getView inflates currency_list_item only when no row is being recycled, caches its
 * four text views in a ViewHolder kept as the view tag, and on every bind writes the 1-based row
 * number and blanks the other three fields.
 */
package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvaro.expresspda.R;

import java.util.LinkedList;

public class CurrencyAdapter<T> extends BaseAdapter {
	private LinkedList<T> mData;
	private Context mContext;

	public CurrencyAdapter(LinkedList<T> mData, Context mContext) {
		this.mData = mData;
		this.mContext = mContext;
	}

	public void setList(T t) {
		// Redraws the rows from the current size of the list given to the constructor; the
		// argument itself is not stored.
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
		// A null convertView means there is no row to recycle, so the inflate and the four lookups
		// happen once here and are reused through the tag afterwards.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.currency_list_item,
					null);
			holder = new ViewHolder();
			holder.currency_tv = (TextView) convertView
					.findViewById(R.id.currency_tv);
			holder.currency_tv1 = (TextView) convertView
					.findViewById(R.id.currency_tv1);
			holder.currency_tv2 = (TextView) convertView
					.findViewById(R.id.currency_tv2);
			holder.currency_tv3 = (TextView) convertView
					.findViewById(R.id.currency_tv3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 0 shows "1"; the other fields are blanked on every bind so a recycled row never
		// keeps text from the row it showed before.
		holder.currency_tv.setText(position + 1 + "");
		holder.currency_tv1.setText("");
		holder.currency_tv2.setText("");
		holder.currency_tv3.setText("");
		return convertView;
	}

	class ViewHolder {
		TextView currency_tv;
		TextView currency_tv1;
		TextView currency_tv2;
		TextView currency_tv3;
	}
}
