/*
 * Runs a scanning screen for changing what a collection bag holds. The operator confirms a bag
 * code, which confirmBagCode queries from the server and uses to replace the held PackageEntity,
 * and then scans waybill numbers that addData marks with status 1 and moves to the front. Scans
 * come in through scanData and follow the same paths as the two confirm buttons, and changing a
 * confirmed bag code goes through reBuild, which asks before clearing. The field bagCode is the
 * shared gate, and waybill input is refused while it is null. Upload sends a copy of the bag
 * holding only bean.changerList() items: success clears local state, and failure flags the
 * returned waybills red.
 */
package com.pelvaro.expresspda.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.pelvaro.aneutils.SPTools;
import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.MyBaseAdapter;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.app.CodeingRule;
import com.pelvaro.expresspda.base.ScanActivity;
import com.pelvaro.expresspda.common.Api;
import com.pelvaro.expresspda.common.HttpListener;
import com.pelvaro.expresspda.db.dao.PackageEntityDao;
import com.pelvaro.expresspda.entity.PackageEntity;
import com.pelvaro.expresspda.entity.PackageEwbsItemVO;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.utils.DialogUtils;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pelvaro.expresspda.utils.ObjectUtil;
import com.pelvaro.expresspda.utils.Progress;
import com.pelvaro.expresspda.utils.SoundAndVibratorUtil;
import com.pelvaro.expresspda.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SetBagChangerActivity extends ScanActivity {
	private EditText et_bagCode,et_waybillCode;
	private Button btn_bag_confirm,btn_waybill_confirm,btn_del,btn_upload;
	private TextView tv_lenght;
	private ListView listview;
	private ObjectUtil objectUtil;
	private Adapter adapter;
	/**
	 * Confirmed bag code. It is set by initData or by a successful confirmBagCode and reset to
	 * null by clear(); null blocks waybill entry and lets the next bag code be queried without the
	 * clear prompt.
	 */
	private String bagCode = null;
	private String siteCode = null;
	private String siteName = null;
	/**
	 * The bag being edited. confirmBagCode replaces it with the server's copy, and onStop,
	 * addData, delData and upload save it with saveActivityData.
	 */
	private PackageEntity bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_bag_changer);
        title(getString(R.string.setBagChanger));
        initview();
        initData();
        initEvent();
	}
	@Override
	public int count() {
		return adapter.getArr().size();
	}
	@Override
	public void scanData(String data) {
		super.scanData(data);
		// A bag-code scan that differs from the confirmed bag goes through reBuild's prompt, while
		// a first or matching one is queried at once. A waybill scan needs a confirmed bag and a
		// non-empty field, and any other classification plays the abnormal sound.
		switch(CodeingRule.codeingRule(data)){
		case CodeingRule.COLLECTION_CODE:
			et_bagCode.setText(data);
			if(bagCode!=null&&!bagCode.equals(et_bagCode.getText().toString())){ 
				reBuild();
			}else{
				confirmBagCode(et_bagCode.getText().toString());
				SoundAndVibratorUtil.playScanNormal();
			}
			break;
		case CodeingRule.EWBNO:
			et_waybillCode.setText(data);
			if(bagCode==null){
				toask("请先确认集包号");
			}else if(Utils.isEmpty(et_waybillCode)){
				toask("运单号不能为空");
			}else{
				addData(et_waybillCode.getText().toString());
				SoundAndVibratorUtil.playScanNormal();
			}
			break;
		default:SoundAndVibratorUtil.playScanAbnormal();break;
		}
	}
	private void initData() {
		objectUtil = new ObjectUtil();
		// Restores the bag from getActivityData. If that read or bean.init() throws, it falls back
		// to an empty bag of package type "20" with bagCode left null, so waybill scans stay
		// blocked until a bag is confirmed.
		try {
			bean = getActivityData(PackageEntity.class);
			bean.init();
			bean.setOperType(1);
			bagCode = bean.getPackageCode();
			siteName = bean.getDespSiteName();
			et_bagCode.setText(bagCode);
			tv_lenght.setText(""+bean.noChangerList().size());
		} catch (Exception e) {
			e.printStackTrace();
			bean = new PackageEntity();
			bean.setPackageType("20");
			bean.setOperType(1);
		}
		// The list shows bean.noChangerList(), and siteName is still null in the fallback case.
		adapter=new Adapter(bean.noChangerList(),this,siteName);
		listview.setAdapter(adapter);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Saves whatever bean holds when the screen stops, including an emptied bag after clear().
		saveActivityData(bean);
	}
	private void initEvent() {
		btn_bag_confirm.setOnClickListener(this);
		btn_waybill_confirm.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
	}
	private void reSite() {
		
	}
	private void initview() {
		tv_lenght = (TextView) findViewById(R.id.tv_lenght);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		btn_bag_confirm = (Button) findViewById(R.id.bag_confirm);
		btn_waybill_confirm = (Button) findViewById(R.id.waybill_confirm);
		btn_del = (Button) findViewById(R.id.btn_del);
		btn_upload = (Button) findViewById(R.id.upload);
		et_bagCode = (EditText) findViewById(R.id.bagCode);
		et_waybillCode = (EditText) findViewById(R.id.waybillCode);
		hindKey(et_bagCode, et_waybillCode);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bag_confirm:
			// Unlike the scan path, the button first checks the field against CodeingRule's length
			// rule, then makes the same change-or-confirm choice.
			if(!CodeingRule.checkCodeing(CodeingRule.COLLECTION_CODE, et_bagCode)){
				toask("位数不对");
			}
			else if(bagCode!=null&& !bagCode.equals(et_bagCode.getText().toString())){
				reBuild();
			}else{
				confirmBagCode(et_bagCode.getText().toString());
			}
			
			break;
		case R.id.btn_del:
			delData();
			break;
		case R.id.waybill_confirm:
			if(bagCode==null){
				toask("请先确认集包号");
			}else if(CodeingRule.checkCodeing(CodeingRule.EWBNO, et_waybillCode)){
				addData(et_waybillCode.getText().toString());
			}else{
				toask("位数不对");
			}
			break;
		case R.id.save:
			saveData();
			break;
		case R.id.upload:
			uploadData();
			break;
		}
	}
	private void saveData() {
		// Copies the confirmed code onto the bag, appends it to the JSON list stored under the
		// "bag" preference key, rewrites that key and closes the screen.
		bean.setPackageCode(bagCode);
		SPTools sp =SPTools.getInstance();
		List<PackageEntity> list = JSONObject.parseArray(sp.getStringValue("bag"),PackageEntity.class);
		list.add(bean);
		sp.saveSetValue("bag", JSONObject.toJSONString(list));
		finish();
	}
	private void uploadData() {
		// Error flags from an earlier failed upload are reset first, so only the next failure's
		// waybills turn red.
		for(PackageEwbsItemVO vo: bean.getPacketItems()){
			vo.setbError(false);
		}
		// Builds a copy of the bag whose items are bean.changerList() with operType 1 and sends it
		// as a one-element list.
		PackageEntity changer = new PackageEntity();
			changer.setPackageCode(bean.getPackageCode());
			changer.setDespSiteId(bean.getDespSiteId());
			changer.setDespSiteName(bean.getDespSiteName());
			changer.setDespSiteCode(bean.getDespSiteCode());
			changer.setPackageId(bean.getPackageId());
			changer.setPackageType(bean.getPackageType());
			changer.setPacketItems(bean.changerList());
			changer.setPackageId(bean.getPackageId());
			changer.setOperType(1);
			List<PackageEntity> params = new ArrayList<PackageEntity>();
			params.add(changer);
		try {
			Progress.showProgress(this, "");
			Api.packageCollectionService(params, new HttpListener() {
				@Override
				public void onSuccess(ResultBean result) {
					super.onSuccess(result);
					Progress.dismissProgress();
					if(result.isResult()){
						
						// clear() resets the field bagCode but not bean's own package code, so the
						// three-argument uploadData below still receives the uploaded bag's code.
						// That call is a different overload, not a recursive call.
						clear();
						adapter.setArr(bean.noChangerList());
						tv_lenght.setText(""+bean.noChangerList().size());
						uploadData(bean, bean.getPackageCode(), "packageCode");
						saveActivityData(bean);
						
					}else{
						toask(result.getReason());
						// On failure, a non-empty resultInfo is parsed as a JSON array of rejected
						// waybill numbers for setErrorEwb to mark and move to the top.
						if(!result.getResultInfo().equals("")){
							List<String> errors = JSONArray.parseArray(result.getResultInfo(), String.class);
							adapter.setErrorEwb(errors);
						}
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					toask("连接服务器失败，请稍后再试");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns to the unconfirmed state: items removed, bag and site fields null, and the bag field
	 * editable again after confirmBagCode locked it. The other package fields on bean are left as
	 * they were.
	 */
	private void clear() {
		bean.getPacketItems().clear();
		siteName = null;
		siteCode = null;
		bagCode = null;
		et_bagCode.setText("");
		et_bagCode.setEnabled(true);
		et_waybillCode.setText("");
	}
	private void delData() {
		// adapter.delData() sets status 0 on the selected items and hands back a copy of the
		// selection before the database update.
		List<PackageEwbsItemVO> delList = adapter.delData();
		//删除工单之间的联系
		PackageEntityDao.updateItemLoadStatic(delList, 1, bean.getPackageCode());
		// The list is rebuilt from bean rather than edited in place, and the count and saved data
		// are updated to match.
		adapter.setArr(bean.noChangerList());
		tv_lenght.setText(""+bean.noChangerList().size());
		saveActivityData(bean);
	}
	/**
	 * Nothing is cleared unless the user confirms; the new code, read from the text field before
	 * clear() empties it, is then queried.
	 */
	private void reBuild() {
		final String code = et_bagCode.getText().toString();
		DialogUtils.showAlertDialog(this, "更改集包号会清空当前数据，是否更改",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clear();
				// The count and list are refreshed to the emptied bag before the new query runs,
				// so a failed query leaves an empty screen with no confirmed bag.
				tv_lenght.setText(""+bean.noChangerList().size());
				adapter.setArr(bean.noChangerList());
				confirmBagCode(code);
			}
		});
	}
	private void addData(String ewbNo) {
		// A listed waybill already at status 1 is a duplicate scan. Otherwise it is set to 1 and
		// moved to index 0. Returning right after the remove and add stops the for-each loop from
		// going on over the changed list.
		for(PackageEwbsItemVO p : bean.getPacketItems()){
			if(p.getEwbNo().equals(ewbNo)){
				if(p.getStatus()==1){
					toask("重复扫描");
				}else{
					p.setStatus(1);
					bean.getPacketItems().remove(p);
					bean.getPacketItems().add(0,p);
					adapter.setArr(bean.noChangerList());
					saveActivityData(bean);
				}
				return;
			}
		}
		// A new waybill gets the device site's name and the bag's package id, goes to the front,
		// and is written to the database through saveData(bean). Only this path clears the waybill
		// field.
		PackageEwbsItemVO ewb = new PackageEwbsItemVO();
		ewb.setEwbNo(ewbNo);
		ewb.setStatus(1);
		ewb.setSiteName(AppData.getAppData().getSite().getSiteName());
		ewb.setGroupPackId(bean.getPackageId());
		bean.getPacketItems().add(0,ewb);
		tv_lenght.setText(""+bean.noChangerList().size());
		saveData(bean);
		adapter.setArr(bean.noChangerList());
		et_waybillCode.setText("");
		saveActivityData(bean);
	}
	private void saveData(PackageEntity bean) {
		// Wraps the bag in a one-element list because PackageEntityDao.insertSite takes a list.
		List<PackageEntity> dbList = new ArrayList<PackageEntity>();
		dbList.add(bean);
		PackageEntityDao.insertSite(dbList);
	}
	private void confirmBagCode(final String bagCode) {
		try {
			Progress.showProgress(this, "查询中");
			Api.packageQueryServiceImpl(bagCode, new HttpListener() {
				@Override
				public void onSuccess(ResultBean result) {
					super.onSuccess(result);
					Progress.dismissProgress();
					if(result.isResult()){
						// The field bagCode is set on any successful result, while bean is
						// replaced only when resultInfo is present.
						SetBagChangerActivity.this.bagCode = bagCode;
						LogUtil.dLog(result.getResultInfo()!=null);
						adapter.setDespSiteName(bagCode);
						if(result.getResultInfo()!=null){
							// The server's bag replaces bean entirely, and after syncStatus the
							// adapter gets the full getPacketItems() list rather than
							// noChangerList().
							bean = JSON.parseObject(result.getResultInfo(), PackageEntity.class);
							bean.syncStatus();
							bean.setOperType(1);
							siteName = bean.getDespSiteName();
							adapter.setArr(bean.getPacketItems());
							adapter.setDespSiteName(siteName);
							et_waybillCode.requestFocus();
							et_bagCode.setText(bagCode);
							// The bag field stays locked until clear() enables it again.
							et_bagCode.setEnabled(false);
							getFocus(et_waybillCode);
							tv_lenght.setText(""+bean.noChangerList().size());
						}else{
							toask("未查询到集包数据");
						}
					}else{
						toask(result.getReason());
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					toask("网络请求超时,请检查网络！");
				}
		});
		} catch (Exception e) {
			e.printStackTrace();
			toask("数据解析异常");
		}
	}
	/**
	 * Rows show the waybill number and despSiteName. Tapping a row toggles it in delList for
	 * delData.
	 */
	public class Adapter extends MyBaseAdapter<PackageEwbsItemVO>{
		/**
		 * Parallel to delList: the row views highlighted on selection, kept so that delData can
		 * reset their backgrounds.
		 */
		private List<PackageEwbsItemVO> delList = new ArrayList<PackageEwbsItemVO>();
		private List<View> delViews= new ArrayList<View>();
		public List<PackageEwbsItemVO> getDelList() {
			return delList;
		}
		public void setDelList(List<PackageEwbsItemVO> delList) {
			this.delList = delList;
		}
		private String despSiteName;
		public Adapter(List<PackageEwbsItemVO> arr, Context context,String despSiteName) {
			super(arr, context);
			this.despSiteName=despSiteName;
		}
		public String getDespSiteName() {
			return despSiteName;
		}
		public void setDespSiteName(String despSiteName) {
			this.despSiteName = despSiteName;
		}
		@Override
		public View getLayout() {
			return View.inflate(context, R.layout.scan_list_item, null);
		}
		@Override
		public ViewHolder findView(View v, ViewHolder h) {
			h.textViews=new TextView[]{(TextView) v.findViewById(R.id.tv2),(TextView) v.findViewById(R.id.tv3)};
			return h;
		}
		@Override
		public void setTextViewText(TextView textView, PackageEwbsItemVO obj) {
			switch(textView.getId()){
			case R.id.tv2:
				textView.setText(obj.getEwbNo());
				break;
			case R.id.tv3:
				textView.setText(despSiteName);
				break;
			}
		}
		/**
		 * Returns a copy of the selection because delList itself is emptied before returning. Each
		 * selected item is set to status 0 first.
		 */
		public List<PackageEwbsItemVO> delData(){
			List<PackageEwbsItemVO> list = new ArrayList<PackageEwbsItemVO>();
			for(PackageEwbsItemVO p : delList){
				p.setStatus(0);
			}
			list.addAll(delList);
			delList.clear();
			for(View view:delViews){
				view.setBackgroundResource(R.color.app_bg);
			}
			notifyDataSetChanged();
			return list;
		}
		@Override
		protected void setViewEvent(final View v, final PackageEwbsItemVO obj) {
			super.setViewEvent(v, obj);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selection is found through the item's equals via indexOf. Deselecting
					// restores the same colour rule as below, with app_bg as the fallback.
					if(delList.indexOf(obj)==-1){
						delList.add(obj);
						delViews.add(v);
						v.setBackgroundResource(R.color.selected);
					}else{
						delList.remove(obj);
						delViews.remove(v);
						// the second character of the bag code selects the row colour
						if(obj.isbError()){
							v.setBackgroundResource(R.color.red);
						}else if(bagCode.charAt(1)=='1'){
							v.setBackgroundResource(R.color.green);
						}else if(bagCode.charAt(1)=='2'){
							v.setBackgroundResource(R.color.yellow);
						}else{
							v.setBackgroundResource(R.color.app_bg);
						}						
					}
				}
			});
			// For example, an unflagged row in bag "01..." turns green. If the second character is
			// neither '1' nor '2', no background is set here.
			if(obj.isbError()){
				v.setBackgroundResource(R.color.red);
			}else{
				LogUtil.dLog(bagCode);
				if(bagCode.charAt(1)=='1'){
					v.setBackgroundResource(R.color.green);
				}else if(bagCode.charAt(1)=='2'){
					v.setBackgroundResource(R.color.yellow);
				}
			}
		}
		public void setErrorEwb(List<String> errors) {
			// Marks each item whose ewbNo appears in errors, then moves the matches to the front
			// in list order. For example, items A,B,C with errors [C,A] end as A,C,B.
			List<PackageEwbsItemVO> errorList = new ArrayList<PackageEwbsItemVO>();
			for(PackageEwbsItemVO p:arr){
				for(String s:errors){
					if(p.getEwbNo().equals(s)){
						errorList.add(p);
						p.setbError(true);
					}
				}
			}
			arr.removeAll(errorList);
			arr.addAll(0, errorList);
			notifyDataSetChanged();
		}
	}
}
