/*
 * Records problem parcels by pairing each scanned or typed waybill or collection code with a
 * reason picked from a dropdown loaded from the local database, then stores, queues and lists the
 * entry. selected holds the picked reason and is set only by the popup's item click. confirmNo
 * requires selected and copies its id into each entity, while the name comes from the reason
 * field. Upload results arrive through the ListenerManager callback and replace matching rows in
 * the list.
 */
package com.pelvaro.expresspda.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.PopAdapter;
import com.pelvaro.expresspda.adapter.ProblemAdapter;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.app.CodeingRule;
import com.pelvaro.expresspda.base.ScanActivity;
import com.pelvaro.expresspda.db.dao.ProblemEwbEntityDao;
import com.pelvaro.expresspda.db.dao.QuestionEntityDao;
import com.pelvaro.expresspda.entity.ProblemEwbEntity;
import com.pelvaro.expresspda.entity.QuestionEntity;
import com.pelvaro.expresspda.listener.ListenerManager;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.pelvaro.expresspda.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 问题件扫描
 */
public class WenTiScanActivity extends ScanActivity implements
		ListenerManager.OnDataUploadSuccessListener {
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.ewbNo)
	private EditText et_ewbNo;
	@ViewInject(R.id.reason)
	private EditText et_reason;
	@ViewInject(R.id.tv_lenght)
	private TextView tv_lenght;
	/**
	 * Entries added on this screen; confirmNo checks duplicates against it.
	 */
	private List<ProblemEwbEntity> list;
	private ProblemAdapter adapter;
	/**
	 * Loaded once in initData; null or empty makes the reason button ask for a download.
	 */
	private List<QuestionEntity> reasons;
	/**
	 * Stays set after each confirm, so several bills can share one reason without reopening the
	 * popup.
	 */
	private QuestionEntity selected = null;

	@Override
	public int count() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wen_ti_scan);
		title(getResources().getString(R.string.wenti_scna));
		ViewUtils.inject(this);
		initData();
		ListenerManager.getObj().setOnDataUploadSuccessListener(this);
	}

	@Override
	public void scanData(String scanResult) {
		super.scanData(scanResult);
		switch (CodeingRule.codeingRule(scanResult)) {
		// Waybill and collection codes go through the same confirm. The normal sound plays after
		// confirmNo, even when it rejected the entry.
		case CodeingRule.EWBNO:
		case CodeingRule.COLLECTION_CODE:
			et_ewbNo.setText(scanResult);
			confirmNo();
			SoundAndVibratorUtil.playScanNormal();
			break;
		default:
			SoundAndVibratorUtil.playScanAbnormal();
			break;
		}

	}

	/**
	 * 初始化
	 */
	private void initData() {
		// 设置边缘滑动模式
		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		hindKey(et_ewbNo, et_reason);
		list = new ArrayList<ProblemEwbEntity>();
		adapter = new ProblemAdapter(list, this);
		listview.setAdapter(adapter);
		reasons = QuestionEntityDao.query("");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@OnClick(R.id.btn_reason)
	public void onReasonClick(View v) {
		if (reasons == null || reasons.size() == 0) {
			toask("请先下载问题件原因");
		} else {
			showPopupWindow(this, et_reason, reasons);
		}
	}

	@OnClick(R.id.btn)
	public void OnEwbConfirmClick(View v) {
		// The input passes if either rule matches; the length error shows only when both fail.
		if (!CodeingRule.checkCodeing(CodeingRule.EWBNO, et_ewbNo)
				&& !CodeingRule.checkCodeing(CodeingRule.COLLECTION_CODE, et_ewbNo)) {
			toask("位数不对");
		} else {
			confirmNo();
		}
	}

	/**
	 * 判断运单号是否可以加到列表里面
	 */
	private void confirmNo() {
		// A reason must be chosen from the popup first (text restored into the field without a
		// choice does not count). Duplicates are checked only against this screen's list by bill
		// number, and a duplicate clears the input.
		if (!Utils.isEmpty(et_reason) && selected != null) {
			for (ProblemEwbEntity p : list) {
				if (p.getBillNo()
						.equals(et_ewbNo.getText().toString())) {
					toask("重复扫描");
					et_ewbNo.setText("");
					return;
				}
			}
			ProblemEwbEntity entity = new ProblemEwbEntity();
			entity.setBillNo(et_ewbNo.getText().toString());
			// The name comes from the field text, which the popup set from selected.
			entity.setProblemTypeName(et_reason.getText().toString());
			// The reason id is stored both as an int and as the code string: id 12 gives
			// problemTypeId 12 and problemTypeCode 12. parseInt throws if the id is not numeric.
			entity.setProblemTypeId(Integer.parseInt(selected.getProblemTypeId()));
			entity.setProblemTypeCode(selected.getProblemTypeId());
			list.add(entity);
			tv_lenght.setText("" + list.size());
			// Saved locally and queued for upload keyed by billNo before the list redraws.
			ProblemEwbEntityDao.insertSite(entity);
			AppData.getAppData().addUploadData("problemEwbScanService", entity, "billNo", entity.getBillNo());
			adapter.notifyDataSetChanged();
			// Only the bill field is cleared; the reason and selected stay for the next scan.
			et_ewbNo.setText("");
		} else {
			toask("请选择原因");
		}
	}

	/**
	 * 删除
	 * 
	 * @param view
	 */
	@OnClick(R.id.del)
	public void OnDelClick(View view) {
		List<ProblemEwbEntity> delList = adapter.delData();
		String[] whereValues = new String[delList.size()];
		for (int i = 0; i < delList.size(); i++) {
			whereValues[i] = delList.get(i).getBillNo();
		}
		// The selected entries are deleted by their bill numbers on the billNo column.
		delData(delList, whereValues, "billNo");
		tv_lenght.setText("" + list.size());
	}

	@Override
	public void onDataUploadSuccessListener(final List list, String uploadType) {
		// Called on the upload thread (type null when its queue is empty): the list and the adapter
		// change on the UI thread.
		if ("problemEwbScanService".equals(uploadType)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WenTiScanActivity.this.list.removeAll(list);
					WenTiScanActivity.this.list.addAll(list);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * 弹出原因选择列表
	 * 
	 * @param context
	 * @param v
	 */
	public void showPopupWindow(Context context, final View v,
			List<QuestionEntity> arr) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_window, null);
		final ListView listView = (ListView) contentView
				.findViewById(R.id.listview);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setVerticalScrollBarEnabled(true);
		// This local adapter shadows the field of the same name inside this method and its click
		// listener.
		final PopAdapter adapter = new PopAdapter(arr, context);
		adapter.setWidth(v.getWidth());
		listView.setAdapter(adapter);
		// The popup matches the anchor's width and is five anchor heights tall, so a 40-pixel
		// field gives a 200-pixel list; focusable is true.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				v.getWidth(), v.getHeight() * 5, true);
		popupWindow.setTouchable(true);
		// The background drawable lets a touch outside the popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// selected is set before the text, so a later confirmNo sees both the chosen
				// reason and a non-empty field.
				selected = (QuestionEntity) adapter.getItem(position);
				if (v instanceof EditText) {
					((EditText) v).setText(selected
							.getProblemTypeName());
				}
				popupWindow.dismiss();
			}
		});
	}
}
