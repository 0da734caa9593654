/*
 * Template for list adapters. getView fetches the item and, for a fresh row, calls getLayout and
 * findView to build a ViewHolder that it caches as the tag. Every bind writes the 1-based row
 * number to tv1, runs setTextViewText on each registered text view through setText, and finally
 * calls setViewEvent for listeners and styling. Subclasses supply the layout, the text view array
 * and the text for each view.
 */
package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvaro.expresspda.R;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected List<T> arr;
	protected Context context;

	public MyBaseAdapter(Context context) {
		this.context = context;
	}

	public MyBaseAdapter(List<T> arr, Context context) {
		this.arr = arr;
		this.context = context;
	}

	public List<T> getArr() {
		return arr;
	}

	public void setArr(List<T> arr) {
		// Replaces the backing list and redraws.
		this.arr = arr;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of throwing.
		return arr == null ? 0 : arr.size();
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		T obj = arr.get(position);
		ViewHolder h;
		if (v == null) {
			v = getLayout();
			h = new ViewHolder();
			h = findView(v, h);
			// Looked up after findView on every new row, so each subclass layout needs a view with
			// id tv1.
			h.tv1 = (TextView) v.findViewById(R.id.tv1);
			v.setTag(h);
		} else {
			h = (ViewHolder) v.getTag();
		}
		// This runs before setText, so a subclass that lists tv1 in textViews overwrites the row
		// number.
		h.tv1.setText(position + 1 + "");
		setText(h, obj);
		setViewEvent(v,obj);
		return v;
	}

	/**
	 * 一般情况下不需要覆写该方法，如需要写需要调用父类该方法
	 * @param v
	 * @param obj
	 */
	protected void setViewEvent(View v, T obj) {
		
	}

	public abstract View getLayout();

	public abstract ViewHolder findView(View v, ViewHolder h);

	public abstract void setTextViewText(TextView textView, T obj);

	public void setText(ViewHolder h, T obj) {
		// Each view is handed over in turn and the subclass picks the text by view id, so the
		// array order does not matter.
		for (int i = 0; i < h.textViews.length; i++) {
			setTextViewText(h.textViews[i], obj);
		}
	}

	public class ViewHolder {
		public TextView tv1;
		public TextView[] textViews;
	}
}
