/*
 * Shows the reference data stored on the device. Each of six clickable rows reads one table
 * through its DAO, maps the rows into a generic display record and opens a list screen with them.
 * Tables that have a code and a name become TempData1 (bianhao, names) and go to ShowData1Activty;
 * tables with only a reason become TempData2 (reason) and go to ShowData2Activity. The list
 * travels as the "data" extra. A null or empty result shows a no-data toast and opens no screen.
 */
package com.pelvaro.expresspda.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.base.BaseActivity;
import com.pelvaro.expresspda.db.dao.AbnormalsignEntityDao;
import com.pelvaro.expresspda.db.dao.BasicVehicleCodeEntityDao;
import com.pelvaro.expresspda.db.dao.QuestionEntityDao;
import com.pelvaro.expresspda.db.dao.SiteEntityDao;
import com.pelvaro.expresspda.db.dao.StayWarehouseEntityDao;
import com.pelvaro.expresspda.db.dao.UserEntityDao;
import com.pelvaro.expresspda.entity.AbnormalsignEntity;
import com.pelvaro.expresspda.entity.BasicVehicleCodeEntity;
import com.pelvaro.expresspda.entity.QuestionEntity;
import com.pelvaro.expresspda.entity.SiteEntity;
import com.pelvaro.expresspda.entity.StayWarehouseEntity;
import com.pelvaro.expresspda.entity.TempData1;
import com.pelvaro.expresspda.entity.TempData2;
import com.pelvaro.expresspda.entity.UserEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据查询
 * 
 */
public class DataQueryActivity extends BaseActivity {

	/**
	 * Array order has no effect on behaviour, because confirmClick dispatches on each row's view
	 * id.
	 */
	LinearLayout[] linearLayouts;
	int selectId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_query);
		title(getResources().getString(R.string.data_query));
		initView();
	}

	private void initView() {
		linearLayouts = new LinearLayout[6];
		int index = 0;
		linearLayouts[index++] = (LinearLayout) findViewById(R.id.site);// 网点
		linearLayouts[index++] = (LinearLayout) findViewById(R.id.user);// 员工
		linearLayouts[index++] = (LinearLayout) findViewById(R.id.yichang);// 异常件
		linearLayouts[index++] = (LinearLayout) findViewById(R.id.wenti);// 问题件
		linearLayouts[index++] = (LinearLayout) findViewById(R.id.liucang);// 留仓
		linearLayouts[index++] = (LinearLayout) findViewById(R.id.arrears);// 欠款

		for (int i = 0; i < linearLayouts.length; i++) {
			linearLayouts[i].setOnClickListener(this);
		}
		for (LinearLayout view : linearLayouts) {
			view.setOnClickListener(this);

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base class sees the click first; dispatching by id happens in confirmClick.
		confirmClick(v);
	}

	/**
	 * 确定查询
	 */
	public void confirmClick(View view) {
		switch (view.getId()) {
		case R.id.site:// 网点点击
			List<TempData1> site = querySite();

			// A null DAO result and an empty list are treated the same way: a toast, and no screen
			// is opened.
			if (site == null || site.size() == 0) {
				toask("暂无数据");
				break;
			}

			Intent siteIntent = new Intent(DataQueryActivity.this,
					ShowData1Activty.class);
			// The cast works because every query method here builds an ArrayList, which implements
			// Serializable.
			siteIntent.putExtra("data", (Serializable) site);
			startActivity(siteIntent);
			break;
		case R.id.user:// 员工点击

			List<TempData1> user = queryUser();

			if (user == null || user.size() == 0) {
				toask("暂无数据");
				break;
			}

			Intent userIntent = new Intent(DataQueryActivity.this,
					ShowData1Activty.class);
			userIntent.putExtra("data", (Serializable) user);
			startActivity(userIntent);
			break;

		case R.id.wenti:// 问题件点击
			List<TempData2> wenti = queryWenti();

			if (wenti == null || wenti.size() == 0) {
				toask("暂无数据");
				break;
			}
			Intent wentiIntent = new Intent(DataQueryActivity.this,
					ShowData2Activity.class);
			wentiIntent.putExtra("data", (Serializable) wenti);
			startActivity(wentiIntent);
			break;
		// This row lists abnormal-sign reasons, taken from each entity's slip type name.
		case R.id.yichang:// 异常处理
			List<TempData2> yicang = queryYichang();

			if (yicang == null || yicang.size() == 0) {
				toask("暂无数据");
				break;
			}
			Intent yicangIntent = new Intent(DataQueryActivity.this,
					ShowData2Activity.class);
			yicangIntent.putExtra("data", (Serializable) yicang);
			startActivity(yicangIntent);
			break;

		case R.id.liucang:// 留仓点击

			List<TempData2> liucang = queryLiucang();

			if (liucang == null || liucang.size() == 0) {
				toask("暂无数据");
				break;
			}
			Intent liucangIntent = new Intent(DataQueryActivity.this,
					ShowData2Activity.class);
			liucangIntent.putExtra("data", (Serializable) liucang);
			startActivity(liucangIntent);

			break;
		case R.id.arrears:// 欠款点击
			// The arrears row shows vehicle data from queryCar; it also passes the label text
			// under the key "textView" to the list screen.
			List<TempData1> arrears = queryCar();

			if (arrears == null || arrears.size() == 0) {
				toask("暂无数据");
				break;
			}
			Intent arrearsIntent = new Intent(DataQueryActivity.this,
					ShowData1Activty.class);
			arrearsIntent.putExtra("data", (Serializable) arrears);
			arrearsIntent.putExtra("textView", "车牌号");
			startActivity(arrearsIntent);

			break;

		}

	}

	/**
	 * Maps each row from SiteEntityDao.query into a TempData1, with the site code in bianhao and
	 * the site name in names, keeping the DAO's order. A null DAO result is returned as null.
	 */
	public List<TempData1> querySite() {
		List<SiteEntity> sites = SiteEntityDao.query("");
		if (sites == null)
			return null;

		List<TempData1> datas = new ArrayList<TempData1>();
		for (int i = 0; i < sites.size(); i++) {
			SiteEntity entity = sites.get(i);

			TempData1 tempData1 = new TempData1();
			tempData1.bianhao = entity.getSiteCode();
			tempData1.names = entity.getSiteName();
			datas.add(tempData1);
		}

		return datas;
	}

	/**
	 * Same mapping for staff: employee number in bianhao and employee name in names; a null DAO
	 * result is returned as null.
	 */
	public List<TempData1> queryUser() {
		List<UserEntity> users = UserEntityDao.query("");
		if (users == null)
			return null;

		List<TempData1> datas = new ArrayList<TempData1>();
		for (int i = 0; i < users.size(); i++) {
			UserEntity entity = users.get(i);

			TempData1 tempData1 = new TempData1();
			tempData1.bianhao = entity.getEmployeeNo();
			tempData1.names = entity.getEmployeeName();
			datas.add(tempData1);
		}

		return datas;
	}

	/**
	 * Keeps only each question entity's problem type name as reason; a null DAO result is returned
	 * as null.
	 */
	public List<TempData2> queryWenti() {
		List<QuestionEntity> questions = QuestionEntityDao.query("");
		if (questions == null)
			return null;

		List<TempData2> datas = new ArrayList<TempData2>();
		for (int i = 0; i < questions.size(); i++) {
			QuestionEntity entity = questions.get(i);

			TempData2 tempData2 = new TempData2();
			tempData2.reason = entity.getProblemTypeName();
			datas.add(tempData2);
		}

		return datas;
	}

	/**
	 * Keeps only each abnormal-sign entity's slip type name as reason; a null DAO result is
	 * returned as null.
	 */
	public List<TempData2> queryYichang() {
		List<AbnormalsignEntity> abnormalSigns = AbnormalsignEntityDao.query("");
		if (abnormalSigns == null)
			return null;

		List<TempData2> datas = new ArrayList<TempData2>();
		for (int i = 0; i < abnormalSigns.size(); i++) {
			AbnormalsignEntity entity = abnormalSigns.get(i);

			TempData2 tempData2 = new TempData2();
			tempData2.reason = entity.getSlipTypeName();
			datas.add(tempData2);
		}

		return datas;
	}

	/**
	 * Keeps only each stay-warehouse entity's dict name as reason; a null DAO result is returned
	 * as null.
	 */
	public List<TempData2> queryLiucang() {

		List<StayWarehouseEntity> stayReasons = StayWarehouseEntityDao.query("");
		if (stayReasons == null)
			return null;

		List<TempData2> datas = new ArrayList<TempData2>();
		for (int i = 0; i < stayReasons.size(); i++) {
			StayWarehouseEntity entity = stayReasons.get(i);

			TempData2 tempData2 = new TempData2();
			tempData2.reason = entity.getDictName();
			datas.add(tempData2);
		}

		return datas;
	}

	/**
	 * Puts the vehicle code in bianhao and the vehicle number in names; a null DAO result is
	 * returned as null.
	 */
	public List<TempData1> queryCar() {
		List<BasicVehicleCodeEntity> vehicles = BasicVehicleCodeEntityDao
				.query("");
		if (vehicles == null)
			return null;
		List<TempData1> datas = new ArrayList<TempData1>();
		for (int i = 0; i < vehicles.size(); i++) {
			BasicVehicleCodeEntity entity = vehicles.get(i);

			TempData1 tempData1 = new TempData1();
			tempData1.bianhao = entity.getVehicleCode();
			tempData1.names = entity.getVehicleNumber();
			datas.add(tempData1);
		}

		return datas;
	}
}
