/*
 * Lets the user attach camera photos to the SlipMainEntity records passed in the intent under
 * "data", one record at a time, and remove them again. initData builds one table row per record
 * and wires up the row's image and checkbox plus the record's refresh and destroy listeners, so
 * later changes to a record show on screen when its reFresh is called. Ticking a checkbox sets the
 * record's selected flag, which photograph, the delete action and onActivityResult all read
 * through getSelectedData. The camera app writes the photo to a file under AppConfig.IMG_PATH, and
 * the path is saved to the record and the database only after the camera reports success.
 */
package com.pelvaro.expresspda.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.app.AppConfig;
import com.pelvaro.expresspda.base.BaseActivity;
import com.pelvaro.expresspda.db.dao.SlipMainEntityDao;
import com.pelvaro.expresspda.entity.SlipMainEntity;
import com.pelvaro.expresspda.utils.DialogUtils;
import com.pelvaro.expresspda.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotographActivity extends BaseActivity {
	@ViewInject(R.id.table)
	private TableLayout table;
	/**
	 * Shared by every row's listeners, the delete action and the photo result; each record's
	 * selected flag is the only selection state.
	 */
	private ArrayList<SlipMainEntity> dataList;
	/**
	 * Set by photograph and read back in onActivityResult.
	 */
	private Uri imageUri;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photograph);
		setTitle(getString(R.string.photograph));
		ViewUtils.inject(this);
		initData();
	}
	private void initData(){
		File path = new File(AppConfig.IMG_PATH);
		// Makes sure the image directory exists before any photo file is created in it.
		if(!path.exists()){
			path.mkdirs();
		}
		dataList = (ArrayList<SlipMainEntity>) getIntent().getSerializableExtra("data");
		for(final SlipMainEntity sme:dataList){
			View tableRow = View.inflate(this, R.layout.photograph_table_item, null);
			tableRow.setTag(false);
			TextView tv_no = (TextView) tableRow.findViewById(R.id.tv_no);
			tv_no.setText(sme.getEwbNo());
			final ImageButton img = (ImageButton) tableRow.findViewById(R.id.img);
			if(sme.thumbnail()!=null){
				img.setImageBitmap(sme.thumbnail());
			}
			//点击查看大图
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Taps on a record with no photo are ignored. Otherwise the viewer gets every
					// non-empty path in list order plus the tapped one; for example, records with
					// paths a, none and c give the list [a, c].
					if(!StringUtils.isEmpty(sme.getAttachmentPath())){
					List<String> imgs = new ArrayList<String>();
					for(int i=0;i< dataList.size();i++){
						if(!StringUtils.isEmpty(dataList.get(i).getAttachmentPath())){
							imgs.add(dataList.get(i).getAttachmentPath());
						}
					}
					Intent intent = new Intent(PhotographActivity.this,ShowImgActivity.class);
					intent.putExtra("data", (Serializable)imgs);
					intent.putExtra("img", sme.getAttachmentPath());
					startActivity(intent);
					}
				}
			});
			
			final CheckBox selected = (CheckBox) tableRow.findViewById(R.id.selected);
			selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Selection lives on the record, not on the checkbox, so getSelectedData reads
					// it from dataList.
					sme.setSelected(isChecked);
				}
			});
			sme.addOnReFreshListener(new SlipMainEntity.OnReFresh() {
				
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onReFresh() {
					// The image set in initData would cover the background drawn here.
					img.setImageDrawable(null);
					if(sme.thumbnail()!=null){
						// setBackground needs API 16, hence the TargetApi annotation; a record
						// with no thumbnail falls back to the plain app background colour.
						img.setBackground(new BitmapDrawable(getResources(),sme.thumbnail()));
					}else{
						img.setBackgroundResource(R.color.app_bg);
					}
				}
			});
			sme.addOnDestoryListener(new SlipMainEntity.OnDestory() {
				
				@Override
				public void onDestory() {
					if(sme.thumbnail()!=null){
						sme.thumbnail().recycle();
					}
					
				}
			});
			img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onGlobalLayout() {
					// The listener is removed on the first layout pass, so the measured image size
					// is stored on the record only once; removeOnGlobalLayoutListener also needs
					// API 16.
					img.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					sme.h = img.getMeasuredHeight();
					sme.w = img.getMeasuredWidth();
				}
			});
			table.addView(tableRow);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The OnDestory listener added in initData recycles a record's thumbnail when that record
		// fires its destroy event.
		for(SlipMainEntity sme:dataList){
			sme.onDestory();
		}
		System.gc();
	}
	
	@Override
	public void back(View v){
		exit();
	}
	private void exit(){
		// The caller receives RESULT_OK on both the back button and the back key.
		this.setResult(RESULT_OK);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * After confirmation, every ticked record loses its thumbnail and path and its row is redrawn.
	 * The whole list, ticked or not, is then written back to the database.
	 */
	public void delClick(View v){
		DialogUtils.showMakeSureDialog(this, "是否删除照片", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				for(SlipMainEntity sme:dataList){
					if(sme.isSelected()){
						if(sme.thumbnail()!=null){
							// Recycling before dropping the reference frees the bitmap's memory at
							// once instead of waiting for it to be collected.
							sme.thumbnail().recycle();
							sme.thumbnail(null);
						}
						sme.setAttachmentPath(null);
						sme.reFresh();
					}
				}
				System.gc();
				SlipMainEntityDao.updateAll(dataList);
			}
		});
	}
	/**
	 * Builds a new list of the ticked records in dataList order; the list is empty when none are
	 * ticked.
	 */
	public List<SlipMainEntity> getSelectedData(){
		List<SlipMainEntity> selectedList = new ArrayList<SlipMainEntity>();
		for(SlipMainEntity sme:dataList){
			if(sme.isSelected()){
				selectedList.add(sme);
			}
		}
		return selectedList;
	}
	/**
	 * 照相
	 * @param v
	 */
	public void photograph(View v){
		// Both zero and several ticked records stop here, because the photo must belong to exactly
		// one record.
		if(getSelectedData().size()!=1){
			toask("请勾选单个单号");
			return ;
		}
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// The current time in milliseconds names the file, so 1234 gives 1234.jpg, and the
			// name is appended directly to AppConfig.IMG_PATH.
			String imgName = System.currentTimeMillis()+".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(AppConfig.IMG_PATH+imgName);
			if(!file.exists()){
				try {
					// The empty file is created first. A failure here is only logged, and the
					// camera is still launched with this path.
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The entity takes this path, and the database stores it, only when the camera
			// returns RESULT_OK.
			imageUri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, 0);
		}else{
			toask("请确认已经插入sd卡");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is the request code used in photograph(). Unless exactly one row is ticked by now
		// and the shot's file is known (both are lost when the screen is rebuilt), nothing is
		// saved.
		if(resultCode==RESULT_OK&&requestCode==0){
			if(getSelectedData().size()!=1||imageUri==null){
				toask("操作异常");
			}else{
			// indexOf finds the first element of dataList equal to the ticked record, and that
			// element gets the photo path.
			SlipMainEntity sme = dataList.get(dataList.indexOf(getSelectedData().get(0)));
			sme.setAttachmentPath(imageUri.getPath());
			// Only this record is written to the database; reFresh then redraws its row.
			SlipMainEntityDao.update(sme);
			sme.reFresh();
			}
		}
	}
	
}
