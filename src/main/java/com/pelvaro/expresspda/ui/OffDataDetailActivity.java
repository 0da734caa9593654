/*
 * Turns the offline records passed in the intent under "data" into a uniform list of detail rows
 * and shows them in a ListView through OffDataDetailAdapter. onCreate binds the layout and views,
 * then initData converts the records with getData and attaches the adapter. Each row carries the
 * source record's class simple name as its table name and the record's id. The delete button acts
 * on the rows the adapter has marked, and only after a confirmation dialog.
 */
package com.pelvaro.expresspda.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.adapter.OffDataDetailAdapter;
import com.pelvaro.expresspda.base.BaseActivity;
import com.pelvaro.expresspda.entity.LeaveStockEntity;
import com.pelvaro.expresspda.entity.LoadTruckEntity;
import com.pelvaro.expresspda.entity.OffDataDetailEntity;
import com.pelvaro.expresspda.entity.PackageEntity;
import com.pelvaro.expresspda.entity.PdaArrivePackage;
import com.pelvaro.expresspda.entity.SentEwbNoEntity;
import com.pelvaro.expresspda.entity.SlipMainEntity;
import com.pelvaro.expresspda.entity.SplitPackEntity;
import com.pelvaro.expresspda.entity.SplitPackSubItemEntity;
import com.pelvaro.expresspda.entity.UnLoadCarEntity;
import com.pelvaro.expresspda.utils.DialogUtils;
import com.pelvaro.expresspda.utils.PdaDataUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class OffDataDetailActivity extends BaseActivity {
	@ViewInject(R.id.listview)
	private ListView listView;
	private OffDataDetailAdapter adapter;
	/**
	 * Built once in initData from the intent extra; this same list object is the one handed to the
	 * adapter.
	 */
	private List<OffDataDetailEntity> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_off_data_detail);
		title("数据详情");
		// Must run after setContentView, because it binds listView from the inflated layout, and
		// before initData, which sets the adapter on listView.
		ViewUtils.inject(this);
		initData();
	}
	
	private void initData(){
		// The extra must be a List; its elements may be of several entity types, which getData
		// flattens into rows.
		list = getData((List)getIntent().getSerializableExtra("data"));
		adapter = new OffDataDetailAdapter(list, this);
		listView.setAdapter(adapter);
	}
	
	@OnClick(R.id.del)
	public void delClick(View v){
		// When the adapter reports no marked rows, nothing is deleted and no dialog opens.
		if(adapter.getDelList().size() == 0){
			toask("请选择需要删除的数据");
		}else{
			DialogUtils.showMakeSureDialog(this, "是否删除", new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Deleting the marked rows is left to the adapter, and is reached only through
					// the listener given to the confirmation dialog.
					adapter.delData();
				}
			});
		}
	}
	
	/**
	 * Tests each element against the supported entity types in turn and copies its bill or code
	 * field, fail reason, class simple name, id and scan time into one OffDataDetailEntity.
	 * Elements of any other type produce no row. Every mapped record needs a scan time, since
	 * longValue is called on it.
	 */
	List<OffDataDetailEntity> getData(List list){
		List<OffDataDetailEntity> listData = new ArrayList<OffDataDetailEntity>();
		for(Object obj:list){
			if(obj instanceof PdaArrivePackage){
				PdaArrivePackage pap = (PdaArrivePackage) obj;
				OffDataDetailEntity odde = new OffDataDetailEntity();
				odde.setBillNo(pap.getBillNo());
				odde.setReason(pap.getFailReason());
				odde.setTableName(pap.getClass().getSimpleName());
				odde.setCloumId(pap.getId());
				odde.setScanTime(pap.getScanTime().longValue());
				listData.add(odde);
			}else if(obj instanceof SplitPackEntity){
				SplitPackEntity spe = (SplitPackEntity)obj;
				// A split pack with no barcode still contributes its sub-items, just no row of its
				// own. Example: a pack with a barcode and two sub-items yields three rows; the
				// same pack without a barcode yields two.
				if(spe.getPackBarCode()!=null){
					OffDataDetailEntity odde = new OffDataDetailEntity();
					odde.setBillNo(spe.getPackBarCode());
					odde.setReason(spe.getFailReason());
					odde.setTableName(spe.getClass().getSimpleName());
					odde.setCloumId(spe.getId());
					odde.setScanTime(spe.getScanTime().longValue());
					listData.add(odde);
				}
				List<SplitPackSubItemEntity> items = spe.getSubItemLst();
				for(SplitPackSubItemEntity spsie:items){
					OffDataDetailEntity odde = new OffDataDetailEntity();
					odde.setBillNo(spsie.getEwbNo());
					odde.setReason(spsie.getItemFailReason());
					odde.setTableName(spsie.getClass().getSimpleName());
					odde.setCloumId(spsie.getId());
					odde.setScanTime(spsie.getScanTime().longValue());
					// Sub-item rows name their id column "_idItem", while every other row here
					// leaves the id name unset.
					odde.setIdName("_idItem");
					listData.add(odde);
				}
			}else if(obj instanceof UnLoadCarEntity){
				UnLoadCarEntity ulce = (UnLoadCarEntity)obj;
				OffDataDetailEntity odde = new OffDataDetailEntity();
				// For unload records, the bill number column shows the vehicle number looked up
				// from the stored car number, not a waybill number.
				odde.setBillNo(PdaDataUtils.getCarInfo(ulce.getCarNum()).getVehicleNumber());
				odde.setReason(ulce.getFailReason());
				odde.setTableName(ulce.getClass().getSimpleName());
				odde.setCloumId(ulce.getId());
				odde.setScanTime(ulce.getScanTime().longValue());
				listData.add(odde);
			}else if(obj instanceof LoadTruckEntity){
				LoadTruckEntity lte = (LoadTruckEntity)obj;
				OffDataDetailEntity odde = new OffDataDetailEntity();
				odde.setBillNo(PdaDataUtils.getCarInfo(lte.getCarNum()).getVehicleNumber());
				odde.setReason(lte.getFailReason());
				odde.setTableName(lte.getClass().getSimpleName());
				odde.setCloumId(lte.getId());
				odde.setScanTime(lte.getScanTime().longValue());
				listData.add(odde);
			}else if(obj instanceof PackageEntity){
				PackageEntity pe = (PackageEntity) obj;
				OffDataDetailEntity odde = new OffDataDetailEntity();
				odde.setBillNo(pe.getPackageCode());
				odde.setReason(pe.getFailReason());
				odde.setTableName(pe.getClass().getSimpleName());
				odde.setCloumId(pe.getId());
				odde.setScanTime(pe.getScanTime().longValue());
				listData.add(odde);
			}else if(obj instanceof LeaveStockEntity){
				LeaveStockEntity lse = (LeaveStockEntity) obj;
				OffDataDetailEntity odde = new OffDataDetailEntity();
				odde.setBillNo(lse.getBillNo());
				odde.setReason(lse.getFailReason());
				odde.setTableName(lse.getClass().getSimpleName());
				odde.setCloumId(lse.getId());
				odde.setScanTime(lse.getScanTime().longValue());
				listData.add(odde);
			}else if(obj instanceof SlipMainEntity){
				SlipMainEntity sme = (SlipMainEntity) obj;
				OffDataDetailEntity odde = new OffDataDetailEntity();
				odde.setBillNo(sme.getEwbNo());
				odde.setReason(sme.getFailReason());
				odde.setTableName(sme.getClass().getSimpleName());
				odde.setCloumId(sme.getId());
				odde.setScanTime(sme.getScanTime().longValue());
				listData.add(odde);
			}else if(obj instanceof SentEwbNoEntity){
				SentEwbNoEntity sene = (SentEwbNoEntity) obj;
				OffDataDetailEntity odde = new OffDataDetailEntity();
				odde.setBillNo(sene.getEwbNo());
				odde.setReason(sene.getFailReason());
				odde.setTableName(sene.getClass().getSimpleName());
				odde.setCloumId(sene.getId());
				odde.setScanTime(sene.getScanTime().longValue());
				listData.add(odde);
			}
		}
		// Rows keep the order of the input list, and a split pack's own row comes before its
		// sub-items.
		return listData;
	}
}
