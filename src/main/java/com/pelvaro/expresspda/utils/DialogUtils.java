/*
 * Static helpers that build this app's dialogs and drop-down lists: a loading dialog that cannot
 * be cancelled, stock two-button AlertDialogs titled 提示, a one-off PopupWindow list under a view
 * that can fill an EditText, and custom confirm dialogs inflated from ok_dialog or ok_dialog2. No
 * state is kept between calls. Every helper builds and shows a fresh window, except
 * createLoadingDialog, which returns its dialog unshown for the caller to show and dismiss. In the
 * custom confirm dialogs the dialog is cancelled before any listener runs, and the listener
 * receives the clicked button as its view.
 */
package com.pelvaro.expresspda.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.PopAdapter;

import java.util.List;

public class DialogUtils {
	/**
	 * 显示加载框
	 */
	public static Dialog createLoadingDialog(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);// 加载动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText("加载中");

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(false);// 点击返回, 不可以取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		// Returned unshown; the caller must call show() and later dismiss(), because the back key
		// cannot close it.
		return loadingDialog;

	}
	
	/**
	 * The positive button runs onClickListener; the negative button has a null listener, so it
	 * only closes the dialog. This has the same shape as the three-argument showAlertDialog.
	 */
	public static void createTextDialog(String notice,Context context,DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(notice)
				.setPositiveButton("确定",onClickListener)
				.setNegativeButton("取消", null).show();
	}
	
	/**
	 * The popup sits below v, as wide as v and five times its height. For example, a 48 px tall
	 * field gives a 240 px popup. The last constructor argument makes it focusable, so it takes
	 * input focus while open.
	 */
	public static void showPopupWindow(Context context,final View v,List arr){
		View popView = LayoutInflater.from(context).inflate(
				R.layout.pop_window, null);
		ListView listView = (ListView) popView.findViewById(R.id.listview);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setVerticalScrollBarEnabled(true);
		// arr is a raw List, so items may be any type. They reach the EditText through string
		// concatenation, which uses toString, and a null item becomes "null".
		final PopAdapter adapter = new PopAdapter(arr, context);
		adapter.setWidth(v.getWidth());
		listView.setAdapter(adapter);
		
		final PopupWindow popupWindow;
		popupWindow = new PopupWindow(popView, v.getWidth(),v.getHeight()*5, true);
		popupWindow.setTouchable(true);
		// A background drawable is set because PopupWindow needs one on older platforms to close
		// on an outside touch or a back press.
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		
		popupWindow.showAsDropDown(v);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Only an EditText anchor receives the chosen item; for any other view a pick just
				// closes the popup.
				if(v instanceof EditText)
					((EditText)v).setText(""+adapter.getItem(position));
				popupWindow.dismiss();
			}
		});
	}
	
	
	public static void showMakeSureDialog(Context context,String text,final View.OnClickListener l){
		// Builder.show() creates and shows a default dialog first. Its window content is then
		// replaced with ok_dialog and sized from the dialog_width1 and dialog_width dimensions,
		// which needs the window that show() has created.
		final AlertDialog okDialog = new AlertDialog.Builder(context).show();
		okDialog.setCancelable(true);
		
   		View view = LayoutInflater.from(context).inflate(R.layout.ok_dialog, null);
		okDialog.getWindow().setContentView(view);
		okDialog.getWindow().setLayout((int)context.getResources().getDimension(R.dimen.dialog_width1),
				(int)context.getResources().getDimension(R.dimen.dialog_width));
		TextView message_tv = (TextView) view.findViewById(R.id.message_tv);
		Button btn_ok = (Button) view.findViewById(R.id.ok_btn);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_btn);
		
		message_tv.setText(text);
		message_tv.setTextColor(Color.BLACK);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// l receives the OK button as v and must be non-null.
				okDialog.cancel();
				l.onClick(v);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; no callback runs.
				okDialog.cancel();
			}
		});
		
	}
	
	
	
	
	
	/**
	 * Same layout and sizing as the one-listener form, but cancel also calls l2. Both listeners
	 * must be non-null.
	 */
	public static void showMakeSureDialog(Context context,String text,final View.OnClickListener l1,final View.OnClickListener l2){
		final AlertDialog okDialog = new AlertDialog.Builder(context).show();
		okDialog.setCancelable(true);
		
   		View view = LayoutInflater.from(context).inflate(R.layout.ok_dialog, null);
		okDialog.getWindow().setContentView(view);
		okDialog.getWindow().setLayout((int)context.getResources().getDimension(R.dimen.dialog_width1),
				(int)context.getResources().getDimension(R.dimen.dialog_width));
		TextView message_tv = (TextView) view.findViewById(R.id.message_tv);
		Button btn_ok = (Button) view.findViewById(R.id.ok_btn);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_btn);
		
		message_tv.setText(text);
		message_tv.setTextColor(Color.BLACK);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				okDialog.cancel();
				l1.onClick(v);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				okDialog.cancel();
				l2.onClick(v);
			}
		});
	}
	
	
	/**
	 * The negative button has a null listener, so it only closes the dialog.
	 */
	public static void showAlertDialog(Context context,String message,android.content.DialogInterface.OnClickListener l){
		new AlertDialog.Builder(context).setTitle("提示")
		.setMessage(message)
		.setPositiveButton("确定",l)
		.setNegativeButton("取消", null).show();
	}
	public static void showAlertDialog(Context context,String message,android.content.DialogInterface.OnClickListener l1,android.content.DialogInterface.OnClickListener l2){
		new AlertDialog.Builder(context).setTitle("提示")
		.setMessage(message)
		.setPositiveButton("确定",l1)
		.setNegativeButton("取消", l2).show();
	}
	
	/**
	 * ok_dialog2 adds an EditText, et, whose text is checked on OK.
	 */
	public static void showMakeSureDialog2(Context context,String text,final String password,final View.OnClickListener l1){
		final AlertDialog okDialog = new AlertDialog.Builder(context).show();
		okDialog.setCancelable(true);
		
   		View view = LayoutInflater.from(context).inflate(R.layout.ok_dialog2, null);
		okDialog.getWindow().setContentView(view);
		okDialog.getWindow().setLayout((int)context.getResources().getDimension(R.dimen.dialog_width1),
				(int)context.getResources().getDimension(R.dimen.dialog_width));
		TextView message_tv = (TextView) view.findViewById(R.id.message_tv);
		final EditText editText = (EditText) view.findViewById(R.id.et);
		Button btn_ok = (Button) view.findViewById(R.id.ok_btn);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_btn);
		
		message_tv.setText(text);
		message_tv.setTextColor(Color.BLACK);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				okDialog.cancel();
				// The OK button's tag becomes Boolean true only when the entered text equals
				// password exactly. l1 is called on a mismatch too and must read v.getTag() to
				// decide.
				v.setTag(editText.getText().toString().equals(password));
				l1.onClick(v);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel closes the dialog without calling l1.
				okDialog.cancel();
			}
		});
	}

}
