/*
 * Raw-typed variant of DelAdapter: it extends MyBaseAdapter without a type argument, so bound
 * items arrive as Object and are cast to T when selected. delData removes the selected items and
 * returns nothing. The selection lists are private, so subclasses reach them only through
 * getDelList and setDelList.
 */
package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;

import com.pelvaro.expresspda.R;

import java.util.ArrayList;
import java.util.List;

public abstract class DelBaseAdapter<T> extends MyBaseAdapter {
	private List<T> delList = new ArrayList<T>();
	private List<View> delViews = new ArrayList<View>();

	public DelBaseAdapter(Context context) {
		super(context);
	}

	public DelBaseAdapter(List arr, Context context) {
		super(arr, context);
	}

	public List<T> getDelList() {
		return delList;
	}

	public void setDelList(List<T> delList) {
		// Replaces only the item selection; delViews keeps whatever views were painted before.
		this.delList = delList;
	}

	public void delData() {
		// Removal has to come before clear, since clearing first would leave nothing to remove.
		arr.removeAll(delList);
		delList.clear();
		for (View view : delViews) {
			view.setBackgroundResource(R.color.app_bg);
		}
		delViews.clear();
		notifyDataSetChanged();
	}

	@Override
	protected void setViewEvent(View v, final Object obj) {
		super.setViewEvent(v, obj);
		v.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on an unselected item adds it and paints the row; a second tap removes it
				// and restores the plain background.
				if (delList.indexOf(obj) == -1) {
					delList.add((T) obj);
					delViews.add(v);
					v.setBackgroundResource(R.color.selected);
				} else {
					delList.remove(obj);
					delViews.remove(v);
					v.setBackgroundResource(R.color.app_bg);
				}
			}
		});
		// A recycled view shows the selection of the item it now holds.
		v.setBackgroundResource(delList.contains(obj) ? R.color.selected : R.color.app_bg);
	}
}
