/*
 * Lists saved packages. Each row shows the 1-based position, the package code, the destination
 * site name, a colour and size decoded from the package code by CodeingRule, and the number of
 * packet items. execute reopens a package: it sets its _save column to 0 in the database, starts
 * SetpackageActivity with the package and closes the current screen.
 */
package com.pelvaro.expresspda.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.app.CodeingRule;
import com.pelvaro.expresspda.db.dao.PackageEntityDao;
import com.pelvaro.expresspda.entity.PackageEntity;
import com.pelvaro.expresspda.ui.SetpackageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PackageSaveAdapter extends BaseAdapter {
	private Context context;

	HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	private List<PackageEntity> list;

	public PackageSaveAdapter(List<PackageEntity> list, Context context) {
		// A null list is replaced by an empty one, so getCount and getView never see null.
		this.list = list==null?new ArrayList<PackageEntity>():list;
		this.context = context;
	}

	public boolean isNull() {
		// There is no setter and the constructor never stores null, so in practice this reports
		// whether the list is empty.
		if (list == null || list.size() == 0) {
			return true;
		}
		return false;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		PackageEntity bag = list.get(position);

		final ViewHolder holder;
		
		// The six text views are looked up once for each new row and then reused from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.package_save_list_item, null);
			holder = new ViewHolder();
			holder.textViews = new TextView[]{
					(TextView) convertView.findViewById(R.id.tv1),
					(TextView) convertView.findViewById(R.id.tv2),
					(TextView) convertView.findViewById(R.id.tv3),
					(TextView) convertView.findViewById(R.id.tv4),
					(TextView) convertView.findViewById(R.id.tv5),
					(TextView) convertView.findViewById(R.id.tv6)};

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textViews[0].setText((position + 1)+"");
		holder.textViews[1].setText(bag.getPackageCode());
		holder.textViews[2].setText(bag.getDespSiteName());
		// The rule code chooses the colour label (yellow, green or red) and the size label (large,
		// medium or small). For example COLLECTION_CODE_G_M shows green and medium, and any code
		// not listed shows unknown in both fields.
		switch (CodeingRule.pacakgeRule(bag.getPackageCode())) {
		case CodeingRule.COLLECTION_CODE_Y_L:
			holder.textViews[3].setText("黄");
			holder.textViews[4].setText("大");
			
			break;
		case CodeingRule.COLLECTION_CODE_Y_M:
			holder.textViews[3].setText("黄");
			holder.textViews[4].setText("中");	
		
			break;
		case CodeingRule.COLLECTION_CODE_Y_S:
			
			holder.textViews[3].setText("黄");
			holder.textViews[4].setText("小");

			break;
		case CodeingRule.COLLECTION_CODE_G_L:
			holder.textViews[3].setText("绿");
			holder.textViews[4].setText("大");

			
			break;
		case CodeingRule.COLLECTION_CODE_G_M:
			holder.textViews[3].setText("绿");
			holder.textViews[4].setText("中");
		
			break;
		case CodeingRule.COLLECTION_CODE_G_S:
			
			holder.textViews[3].setText("绿");
			holder.textViews[4].setText("小");

			
			break;
		case CodeingRule.COLLECTION_CODE_R_L:
			holder.textViews[3].setText("红");
			holder.textViews[4].setText("大");
		
			break;
		case CodeingRule.COLLECTION_CODE_R_M:
			holder.textViews[3].setText("红");
			holder.textViews[4].setText("中");
			
			break;
		case CodeingRule.COLLECTION_CODE_R_S:
			holder.textViews[3].setText("红");
			holder.textViews[4].setText("小");
			
			break;
		default:
			holder.textViews[3].setText("未知");
			holder.textViews[4].setText("未知");
			break;
		}
		// Shows the number of packet items, e.g. a package holding three items shows "3".
		holder.textViews[5].setText(bag.getPacketItems().size()+"");
		return convertView;
	}

	public void execute(PackageEntity bag) {
		ContentValues cv = new ContentValues();
		// Sets _save to 0 on rows with this package code. The code is quoted with sqlEscapeString,
		// so a quote inside it cannot break the where clause.
		cv.put("_save", 0);
		PackageEntityDao.update(cv," packageCode=" + DatabaseUtils.sqlEscapeString(bag.getPackageCode()));
		
		Intent intent = new Intent(context,SetpackageActivity.class);
		intent.putExtra("bag", bag);
		// The package travels to the new screen as the bag extra. The current screen is then
		// finished, which needs the context to be an Activity or the cast fails.
		context.startActivity(intent);
		((Activity) context).finish();
	}

	class ViewHolder {
		TextView[] textViews;
	}
}
