package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.entity.BasicVehicleCodeEntity;

import java.util.List;

/**
 * Vehicle list of CarTextView's drop-down. Each row shows the plate number, which is also the text
 * put into the field when the row is picked.
 */
public class CarTextAdapter extends BaseAdapter {

	private Context context;
	private List<BasicVehicleCodeEntity> list;
	private int width;

	/**
	 * Replacing the list triggers a redraw.
	 */
	public void setList(List<BasicVehicleCodeEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Width in pixels, 0 keeps the layout width. It applies to rows bound afterwards.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public CarTextAdapter(List<BasicVehicleCodeEntity> list, Context context) {
		this.list = list;
		this.context = context;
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
		ViewHolder h;
		if(v == null) {
			v = View.inflate(context, R.layout.pop_list_textview, null);
			h= new ViewHolder();
			h.tv = (TextView) v.findViewById(R.id.date);
			v.setTag(h);
		}else {
			h = (ViewHolder) v.getTag();
		}
		h.tv.setText(list.get(position).getVehicleNumber());
		if(width!=0) {
			h.tv.setWidth(width);
		}
		return v;
	}

	class ViewHolder {
		TextView tv;
	}
}
