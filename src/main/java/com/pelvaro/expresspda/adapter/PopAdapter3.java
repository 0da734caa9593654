/*
 * Fills a popup list with slip type names from a list of SlipTypeEntity, one text view per row,
 * cached through a ViewHolder tag. A nonzero width, set in the constructor or by setWidth, fixes
 * each label's width in pixels.
 */
package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.entity.SlipTypeEntity;

import java.util.List;

public class PopAdapter3 extends BaseAdapter {

	private Context context;
	private List<SlipTypeEntity> list;
	private int width;
	

	public List<SlipTypeEntity> getList() {
		return list;
	}

	public void setList(List<SlipTypeEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Passing 0 as the width keeps the layout's own width.
	 */
	public PopAdapter3(List<SlipTypeEntity> list, int width,Context context) {
		this.list = list;
		this.context = context;
		this.width = width;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		SlipTypeEntity ste = list.get(position);
		
		ViewHolder h;
		if(v == null) {
			v = View.inflate(context, R.layout.pop_list_textview, null);
			h= new ViewHolder();
			h.tv = (TextView) v.findViewById(R.id.date);
			v.setTag(h);
		}else {
			h = (ViewHolder) v.getTag();
		}
		h.tv.setText(ste.getSlipTypeName());
		// setWidth does not trigger a redraw, so a new width shows only on rows bound after the
		// change.
		if(width!=0) {
			h.tv.setWidth(width);
		}
		return v;
	}

	class ViewHolder {
		TextView tv;
	}
}
