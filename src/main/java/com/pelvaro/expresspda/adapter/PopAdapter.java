/*
 * Fills a popup list with one-line labels built from a list of mixed items. The label is a
 * StayWarehouseEntity's dict name, a QuestionEntity's problem type name or a plain String; any
 * other item shows a not-found message. An optional width is applied to the label.
 */
package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.entity.QuestionEntity;
import com.pelvaro.expresspda.entity.StayWarehouseEntity;

import java.util.List;

public class PopAdapter extends BaseAdapter {

	private Context context;
	private List arr;
	private int width;
	

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public List getArr() {
		return arr;
	}

	/**
	 * Swaps the list and redraws, so the same popup can show a different set of choices.
	 */
	public void setArr(List arr) {
		this.arr = arr;
		notifyDataSetChanged();
	}

	public PopAdapter() {
	}

	public PopAdapter(List arr, Context context) {
		this.arr = arr;
		this.context = context;
	}

	@Override
	public int getCount() {
		return arr.size();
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
		// Fallback text meaning data not found; it is kept when the item matches none of the types
		// checked below.
		String str = "未找到数据";
		if(arr.get(position) instanceof StayWarehouseEntity) {
			str = ((StayWarehouseEntity)arr.get(position)).getDictName();
		}else if(arr.get(position) instanceof QuestionEntity) {
			str = ((QuestionEntity)arr.get(position)).getProblemTypeName();
		}else if(arr.get(position) instanceof String) {
			str = (String)arr.get(position);
		}
		ViewHolder h;
		if(v == null) {
			// Inflation and the lookup of the date text view happen only for a fresh row.
			v = View.inflate(context, R.layout.pop_list_textview, null);
			h= new ViewHolder();
			h.tv = (TextView) v.findViewById(R.id.date);
			v.setTag(h);
		}else {
			h = (ViewHolder) v.getTag();
		}
		h.tv.setText(str);
		// A width of 0 keeps the layout's own width; setWidth(300) fixes every label at 300
		// pixels.
		if(width!=0) {
			h.tv.setWidth(width);
		}
		return v;
	}

	class ViewHolder {
		TextView tv;
	}
}
