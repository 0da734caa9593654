/*
 * Counts, for a chosen date range, the records on this device for several scan operations and
 * shows each count in its own label. The range is held in six EditText fields, year, month and day
 * for the start and the end. initData fills them with yesterday and tomorrow, and clicking a field
 * opens a popup list whose choice is written back into it. find checks that every field is filled,
 * turns the fields into start and end millis and runs showData, which calls query once per entity
 * class. query returns "user/all" item counts for loading and unloading; every other class goes to
 * PdaDataUtils.queryScanRecord.
 */
package com.pelvaro.expresspda.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.PopAdapter2;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.base.BaseActivity;
import com.pelvaro.expresspda.db.dao.LoadTruckEntityDao;
import com.pelvaro.expresspda.db.dao.UnLoadCarEntityDao;
import com.pelvaro.expresspda.entity.LeaveStockEntity;
import com.pelvaro.expresspda.entity.LoadTruckEntity;
import com.pelvaro.expresspda.entity.PackageEntity;
import com.pelvaro.expresspda.entity.PdaArrivePackage;
import com.pelvaro.expresspda.entity.SentEwbNoEntity;
import com.pelvaro.expresspda.entity.SlipMainEntity;
import com.pelvaro.expresspda.entity.SplitPackEntity;
import com.pelvaro.expresspda.entity.UnLoadCarEntity;
import com.pelvaro.expresspda.entity.WeighEntity;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pelvaro.expresspda.utils.PdaDataUtils;
import com.pelvaro.expresspda.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;
import java.util.List;

/**
 * 建数查询
 */
public class JianShuActivity extends BaseActivity {
	private static final int START_MONTH = 9;
	private static final int START_DAY = 8;
	private static final int START_YEAR = 7;
	private static final int END_MONTH = 10;
	private static final int END_DAY = 11;
	private static final int END_YEAR = 12;

	private String[] months;
	private String[] years;
	private ScrollView scrollView;
	private EditText et_startY,et_startM,et_startD,et_endY,et_endM,et_endD;
	private TextView userName;
	private TextView daobao;
	private TextView chengzhong;
	private TextView fajian;
	private TextView zhuangche;
	private TextView xieche;
	private TextView chaibao;
	private TextView jibao;
	private TextView ziti;
	private TextView wenti;
	private TextView liucang;
	/**
	 * Set in onCreate and used only to build the year list; initData uses its own local now for
	 * the default range.
	 */
	private long now;
	/**
	 * Written by find and read by query as exclusive bounds on scanTime, so they hold the range
	 * from the last accepted search.
	 */
	private long start,end;
	private String year;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jian_shu);
		title(getString(R.string.jianshu_query));
		ViewUtils.inject(this);
		now = System.currentTimeMillis();
		initView();
		initData();
	}

	private void initData() {
		userName.setText(AppData.getAppData().getUser().getEmployeeName());
		// The result must parse as an integer, because the years list is built from it with
		// Integer.parseInt.
		year = Utils.getData(now, 1);
		months = new String[12];
		// months holds "1" to "12", the one-based form the month fields show.
		for (int i = 1; i <= 12; i++) {
			months[i - 1] = i + "";
		}
		// The year popup offers only the previous year and this one; for a value N the list is N-1
		// then N.
		years = new String[] { (Integer.parseInt(year) - 1) + "", year };
		// The default range runs from yesterday to tomorrow. For example, on 5 March the fields
		// show 4 March to 6 March.
		long now = System.currentTimeMillis();
		Calendar startDate = Calendar.getInstance();
		// One day is 1000*60*60*24 = 86,400,000 ms, which still fits in an int before it is added
		// to the long.
		startDate.setTimeInMillis(now-(1000*60*60*24));
		Calendar endDate = Calendar.getInstance();
		endDate.setTimeInMillis(now+(1000*60*60*24));
		
		et_startY.setText(startDate.get(Calendar.YEAR)+"");
		// Calendar.MONTH counts from 0, so 1 is added to match the values in months.
		et_startM.setText((startDate.get(Calendar.MONTH)+1)+"");
		et_startD.setText(startDate.get(Calendar.DAY_OF_MONTH)+"");
		
		
		et_endY.setText(endDate.get(Calendar.YEAR)+"");
		et_endM.setText((endDate.get(Calendar.MONTH)+1)+"");
		et_endD.setText(endDate.get(Calendar.DAY_OF_MONTH)+"");
	}

	private void bindHourData(Spinner sp) {
		// Fills a spinner with the hours 0 to 23, each shown by the simple_spinner_item layout.
		Integer[] arr = new Integer[24];
		for (int i = 0; i < 24; i++) {
			arr[i] = i;
		}
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this,
				R.layout.simple_spinner_item, R.id.text1, arr);
		sp.setAdapter(adapter);

	}

	private void bindData() {
	}

	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		/**
		 * 取消滑动到底部的阴影
		 */
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		et_startM = (EditText) findViewById(R.id.et_startM);
		// Clicks on all six date fields go to this activity's onClick, which picks the popup to
		// show by view id.
		et_startM.setOnClickListener(this);
		et_startY = (EditText) findViewById(R.id.et_startY);
		et_startY.setOnClickListener(this);
		et_startD = (EditText) findViewById(R.id.et_startD);
		et_startD.setOnClickListener(this);
		et_endM = (EditText) findViewById(R.id.et_endM);
		et_endD = (EditText) findViewById(R.id.et_endD);
		et_endY = (EditText) findViewById(R.id.et_endY);
		et_endM.setOnClickListener(this);
		et_endD.setOnClickListener(this);
		et_endY.setOnClickListener(this);

		userName = (TextView) findViewById(R.id.userName);
		daobao = (TextView) findViewById(R.id.daobao);
		chengzhong = (TextView) findViewById(R.id.chengzhong);
		fajian = (TextView) findViewById(R.id.fajian);
		zhuangche = (TextView) findViewById(R.id.zhuangche);
		xieche = (TextView) findViewById(R.id.xieche);
		chaibao = (TextView) findViewById(R.id.chaibao);
		jibao = (TextView) findViewById(R.id.jibao);
		ziti = (TextView) findViewById(R.id.ziti);
		wenti = (TextView) findViewById(R.id.wenti);
		liucang = (TextView) findViewById(R.id.liucang);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.et_startY:
			showPopupWindow(v, years, START_YEAR);
			break;
		case R.id.et_startM:
			// A month can be picked only once a year is filled, and a day only once a month is
			// filled; each check looks only at the field just before it.
			if(Utils.isEmpty(et_startY)){
				toask("请先选择年份");
				break;
			}
			showPopupWindow(v, months, START_MONTH);
			break;
		case R.id.et_startD:
			if(Utils.isEmpty(et_startM)){
				toask("请先选择月份");
				break;
			}
			
			// The day list is built from the year and the month currently shown in et_startY and
			// et_startM.
			showPopupWindow(v, Utils.getDayArr(et_startY.getText().toString(), et_startM.getText().toString()), START_DAY);
			break;
		case R.id.et_endY:
			showPopupWindow(v, years, END_YEAR);
			break;
		case R.id.et_endM:
			if(Utils.isEmpty(et_endY)){
				toask("请先选择年份");
				break;
			}
			showPopupWindow(v, months, END_MONTH);
			break;
		case R.id.et_endD:
			if(Utils.isEmpty(et_endM)){
				toask("请先选择月份");
				break;
			}
			showPopupWindow(v, Utils.getDayArr(et_endY.getText().toString(), et_endM.getText().toString()), END_DAY);
			break;
		default:
			break;
		}
	}
	
	@OnClick(R.id.query)
	public void find(View view){
		// All six fields must be filled before any time is computed.
		if(Utils.isEmpty(et_startY)||
				Utils.isEmpty(et_startM)||
				Utils.isEmpty(et_startD)||
				Utils.isEmpty(et_endY)||
				Utils.isEmpty(et_endM)||
				Utils.isEmpty(et_endD)){
			toask("请选择时间");
			return;
		}
		
		start = Utils.getMilliByYMD(et_startY.getText().toString(), et_startM.getText().toString(), et_startD.getText().toString());
		// These log lines only record the raw field text; they do not affect the query.
		LogUtil.dLog("开始时间"+et_startY.getText().toString()+et_startM.getText().toString()+et_startD.getText().toString());
		end = Utils.getMilliByYMD(et_endY.getText().toString(), et_endM.getText().toString(), et_endD.getText().toString());
		LogUtil.dLog("结束时间"+et_endY.getText().toString()+et_endM.getText().toString()+et_endD.getText().toString());
		// The start must be strictly before the end, so picking the same day for both is refused,
		// while the default yesterday-to-tomorrow range passes.
		if(start>=end){
			toask("查询时间不能小于一天");
			return;
		}
		showData();
	}

	private void showData() {
		// Each label gets the string query returns for one entity class, either a count or the
		// failure text.
		daobao.setText(query(PdaArrivePackage.class));
		chengzhong.setText(query(WeighEntity.class));
		fajian.setText(query(SentEwbNoEntity.class));
		zhuangche.setText(query(LoadTruckEntity.class));
		xieche.setText(query(UnLoadCarEntity.class));
		chaibao.setText(query(SplitPackEntity.class));
		jibao.setText(query(PackageEntity.class));
		wenti.setText(query(SlipMainEntity.class));
		liucang.setText(query(LeaveStockEntity.class));
	}

	private void showPopupWindow(final View v, String[] arr, final int type) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_window, null);
		ListView listView = (ListView) contentView.findViewById(R.id.listview);
		/**
		 * 取消滑动到底的阴影
		 */
		listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		listView.setVerticalScrollBarEnabled(true);
		final PopAdapter2 adapter = new PopAdapter2(arr, context);
		// Adapter rows and the popup both take the clicked field's width, so the list lines up
		// under it.
		adapter.setWidth(v.getWidth());
		listView.setAdapter(adapter);

		// 参数2,3：指的是PopupWindow的宽度和高度
		final PopupWindow popupWindow = new PopupWindow(contentView,
				v.getWidth(), v.getHeight() * 5, true);
		popupWindow.setTouchable(true);
		// 设置点击窗口外边窗口消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAsDropDown(v);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The chosen item's text is written only when the anchor is an EditText, and
					// the popup then closes either way.
					if(v instanceof EditText)
					((EditText) v).setText(""
							+ adapter.getItem(position));
				popupWindow.dismiss();
			}
		});
	}

	public String query(@SuppressWarnings("rawtypes") Class clz) {
		//判断是否是查询到了装卸车
		if(clz.equals(LoadTruckEntity.class)){
			int user = 0;
			int all = 0;
			List<LoadTruckEntity> userList = LoadTruckEntityDao.query(" where LoadTruckEntity.scanManId='"+AppData.getAppData().getUser().getEmployeeId()+"' and LoadTruckEntity.loadStatic=2 and "+end+">LoadTruckEntity.scanTime and LoadTruckEntity.scanTime>"+start);
			List<LoadTruckEntity> allList = LoadTruckEntityDao.query(" where LoadTruckEntity.loadStatic=2 and "+end+">LoadTruckEntity.scanTime and LoadTruckEntity.scanTime>"+start);
			for(LoadTruckEntity l:userList){
				user += l.getLoadTruckItems().size();
			}
			for(LoadTruckEntity l:allList){
				all += l.getLoadTruckItems().size();
			}
			// The result is "user/all"; for example, this user's two records with 3 and 4 items
			// and 10 items in all give "7/10".
			return user+"/"+all;
		}
		// Unloading uses the same item count and filters as loading, but on the UnLoadCarEntity
		// table and its item list.
		if(clz.equals(UnLoadCarEntity.class)){
			int user = 0;
			int all = 0;
			List<UnLoadCarEntity> userList = UnLoadCarEntityDao.query(" where UnLoadCarEntity.scanManId='"+AppData.getAppData().getUser().getEmployeeId()+"' and UnLoadCarEntity.loadStatic=2 and "+end+">UnLoadCarEntity.scanTime and UnLoadCarEntity.scanTime>"+start);
			List<UnLoadCarEntity> allList = UnLoadCarEntityDao.query(" where UnLoadCarEntity.loadStatic=2 and "+end+">UnLoadCarEntity.scanTime and UnLoadCarEntity.scanTime>"+start);
			for(UnLoadCarEntity l:userList){
				user += l.getUnLoadCarItemList().size();
			}
			for(UnLoadCarEntity l:allList){
				all += l.getUnLoadCarItemList().size();
			}
			return user+"/"+all;
		}
		// Every other class is counted by PdaDataUtils.queryScanRecord over the same range, and
		// any exception there yields the fallback text.
		try {
			return PdaDataUtils.queryScanRecord(clz, start, end);
		} catch (Exception e) {
		}

		return "查询失败";
	}
}
