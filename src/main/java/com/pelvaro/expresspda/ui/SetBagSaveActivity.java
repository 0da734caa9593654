/*
 * Lists saved bags read from the database and lets the operator pick one to resume in
 * SetpackageActivity. The list is stretched to the height of all its rows, so its rows can be read
 * back as child views. The execute button takes the first row whose radio is checked, writes the
 * whole list under the "bag" preference key, passes the chosen entity in the intent and closes
 * this screen. Tapping a row calls adapter.execute on that entity.
 */
package com.pelvaro.expresspda.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.pelvaro.aneutils.SPTools;
import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.PackageSaveAdapter;
import com.pelvaro.expresspda.base.BaseActivity;
import com.pelvaro.expresspda.db.dao.PackageEntityDao;
import com.pelvaro.expresspda.entity.PackageEntity;

import java.util.List;

public class SetBagSaveActivity extends BaseActivity {
	private ListView listview;
	private Button execute ;
	private PackageSaveAdapter adapter;
	private List<PackageEntity> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_bag_save);
		initView();
		title("集包暂存");
		initData();
		setEvent();
	}
	private void setEvent() {
		
	}
	private void initData() {
		// Only bags flagged _save=1 whose bag and item loadStatic are both 0 are listed.
		list = PackageEntityDao.query(" where _save=1 and PackageEwbsItemVO.loadStatic=0 and PackageEntity.loadStatic=0");
		adapter = new PackageSaveAdapter(list,this);
		listview.setAdapter(adapter);
		setListViewHeightBasedOnChildren(listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.execute((PackageEntity) adapter.getItem(position));
			}
		});
	}
	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		execute = (Button) findViewById(R.id.execute);
		execute.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.execute:
			if(listview.getCount()!=0){
				Intent intent = new Intent(context, SetpackageActivity.class);
				int position = 0;
				int rowCount = listview.getCount();
				for(int i=0;i<rowCount;i++){
					// getChildAt returns only laid-out rows, and initData sizes the list to its
					// full content height so that each row gets one.
					RadioButton rdoBtn = (RadioButton) listview.getChildAt(i).findViewById(R.id.radio);
					if(rdoBtn.isChecked()){
						// If no radio is checked, position stays 0 and the first bag is used.
						position = i;
						break;
					}
				}
				PackageEntity entity = (PackageEntity) adapter.getItem(position);
				if(entity==null){
					toask("请先选择要执行的集包");
				}else{
					// The whole pending list is written under "bag", not just the chosen entity;
					// SetBagChangerActivity.saveData appends to the same key.
					SPTools.getInstance().saveSetValue("bag", JSONObject.toJSONString(list));
					intent.putExtra("bag",entity);
					startActivity(intent);
					finish();
				}
	
			}
			break;
		}
	}
	
	public void setListViewHeightBasedOnChildren(ListView listView){
		Adapter  listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
       
        // Sums each row's unconstrained measured height, then adds one divider per gap plus 10
        // pixels. For example, rows of 60, 60 and 80 with a divider of 2 give 200+4+10=214, and
        // with no rows the result is 10 minus one divider.
        int totalHeight = 0;  
        int viewCount = listAdapter.getCount();
        for (int i = 0; i < viewCount; i++) {  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();
        }  

        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))+10;  
        listView.setLayoutParams(params);  
	}
}
