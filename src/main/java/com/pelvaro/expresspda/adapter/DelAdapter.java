/*
 * Adds tap-to-select deletion on top of MyBaseAdapter. Each row's click toggles its item in
 * delList and its view in delViews and paints it selected or plain; delData then removes every
 * selected item from the backing list, resets the painted views, refreshes and returns what was
 * removed.
 */
package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;

import com.pelvaro.expresspda.R;

import java.util.ArrayList;
import java.util.List;

public abstract class DelAdapter<T> extends MyBaseAdapter<T> {
	public List<T> delList = new ArrayList<T>();
	public List<View> delViews = new ArrayList<View>();

	public DelAdapter(List<T> arr, Context context) {
		super(arr, context);
	}

	public List<T> getDelList() {
		return delList;
	}

	public List<T> delData() {
		// The copy is taken before delList is cleared so the caller still receives the removed
		// items.
		List<T> list = new ArrayList<T>();
		list.addAll(delList);
		arr.removeAll(delList);
		delList.clear();
		for (View view : delViews) {
			view.setBackgroundResource(R.color.app_bg);
		}
		delViews.clear();
		notifyDataSetChanged();
		return list;
	}

	public void setDelList(List<T> delList) {
		this.delList = delList;
	}

	@Override
	protected void setViewEvent(View v, final T obj) {
		super.setViewEvent(v, obj);
		v.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Membership goes by the item's equals, so the check and remove below match any
				// equal item.
				if (delList.indexOf(obj) == -1) {
					delList.add(obj);
					delViews.add(v);
					v.setBackgroundResource(R.color.selected);
				} else {
					delList.remove(obj);
					delViews.remove(v);
					v.setBackgroundResource(R.color.app_bg);
				}
			}
		});
		// A recycled view is repainted to match the selection state of the item it now shows.
		if(delList.contains(obj)) {
			v.setBackgroundResource(R.color.selected);
		}else {
			v.setBackgroundResource(R.color.app_bg);
		}
	}
}
