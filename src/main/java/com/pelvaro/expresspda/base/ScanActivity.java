/*
 * Adds scanner input and local status updates on top of BaseActivity. Scans arrive as broadcasts
 * and are passed to scanData, which subclasses override. Releasing the back key finishes the
 * screen. The update helpers set loadStatic, to 1 in delData and 2 in uploadData, in the table
 * named by an entity's simple class name. getData loads the pending rows of each entity type
 * through AppData, and the network-status helpers keep one Boolean per screen class through
 * ObjectUtil.
 */
package com.pelvaro.expresspda.base;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.entity.BaseEntity;
import com.pelvaro.expresspda.entity.LoadTruckEntity;
import com.pelvaro.expresspda.entity.PackageEntity;
import com.pelvaro.expresspda.entity.ScanEntity;
import com.pelvaro.expresspda.entity.SplitPackEntity;
import com.pelvaro.expresspda.entity.UnLoadCarEntity;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pelvaro.expresspda.utils.ObjectUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for scanning screens. It takes scanner broadcasts while in front and changes the loadStatic
 * column of stored scan rows.
 */
public abstract class ScanActivity extends BaseActivity {

    /**
     * Created in onCreate. The network-status helpers use it, so they must not run before
     * onCreate.
     */
    protected ObjectUtil objectUtil;

    public abstract int count();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        objectUtil = new ObjectUtil();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ANEAction.RECEIVE_SCAN_ACTION);// 广播，扫描返回数据
		// Scans reach scanData only between onResume and onPause.
		this.registerReceiver(dataReceiver, myIntentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Caught so that a pause with no matching registration does not crash the screen.
			this.unregisterReceiver(dataReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing the back key finishes the screen through back and returns true, which consumes
		// the event. Other keys get the default handling.
		boolean isBack = true;
		if (keyCode == ANEKeyEvent.Key_HangUp
				&& event.getAction() == KeyEvent.ACTION_UP) {
			back(null);
		} else {
			isBack = super.onKeyUp(keyCode, event);
		}
		return isBack;
	}

	/**
	 * 返回程序的退出 返回回调
	 */
	@Override
	public void back(View view) {
		this.finish();
	}

	/**
	 * 获得最新的扫描数据
	 */
	public void scanData(String scanData) {

	}

	/**
	 * 扫描返回的数据
	 */
	private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ANEAction.RECEIVE_SCAN_ACTION)) {
				// The extra is null when the broadcast carries no data, and scanData receives it
				// as is.
				String scanData = intent.getStringExtra("data");
				scanData(scanData);
			}
		}
	};

    /**
     * 删除数据
     */
    protected void delData(List list, String[] whereValue, String column) {
        // The first element's simple class name picks the table, and that element must be a
        // BaseEntity or ScanEntity. Matching rows whose loadStatic is 0, 3, 4 or 5 are set to 1.
        if (list.size() == 0) {
            LogUtil.dLog("集合为空");
        } else {
            if (list.get(0) instanceof BaseEntity) {
                updateStatusAll(whereValue, column, 1, list.get(0).getClass().getSimpleName());
            } else if (list.get(0) instanceof ScanEntity) {
                updateStatusAll(whereValue, column, 1, list.get(0).getClass().getSimpleName());
            } else {
                LogUtil.dLog("不属于扫描数据");
            }
        }
    }

    /**
     * 更新状态
     */
    protected void updateStatus(String whereValue, String column, int status, String tableName) {
        // 转义单引号，避免拼接 SQL 时被截断
        String whereSql = column + " ='" + String.valueOf(whereValue).replace("'", "''") + "'";
        ContentValues values = new ContentValues();
        values.put("loadStatic", status);
        App.getDBInstance().updateSQL(whereSql, values, tableName);

    }

    /**
     * For ["A","B"] this builds "column in ('A','B',) ", removes the last comma, then adds the
     * status filter. Only rows at loadStatic 0, 3, 4 (queued, not yet uploaded) or 5 change.
     */
    protected void updateStatusAll(String[] whereValue, String column, int status, String tableName) {
        StringBuffer stringBuffer = new StringBuffer(column + " in (");
        for (int i = 0; i < whereValue.length; i++) {
            stringBuffer.append("'" + String.valueOf(whereValue[i]).replace("'", "''") + "'");
            if (i != whereValue.length)
                stringBuffer.append(",");
        }
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        stringBuffer.append(") and loadStatic in ( 0,3,4,5)");
        ContentValues values = new ContentValues();
        values.put("loadStatic", status);
        App.getDBInstance().updateSQL(stringBuffer.toString(), values,
                tableName);
    }

    /**
     * 上传更新状态
     */
    protected void uploadData(List list, String[] whereValues, String column) {
        // Marks rows as uploaded (2). The list must not be empty, since its first element names
        // the table.
        updateStatusAll(whereValues, column, 2, list.get(0).getClass().getSimpleName());
    }

    /**
     * 上传更新状态
     */
    protected void uploadData(Object object, String whereValue, String column) {
        // Single-value form: the object's class names the table, and every row with that value is
        // set to 2.
        updateStatus(whereValue, column, 2, object.getClass().getSimpleName());
    }

    //获得焦点
    public void getFocus(View view) {
        view.requestFocus();
    }

    //====数据库 操作 数据绑定====

    /**
     * 获得界面的需要的实体类 取最后一个
     **/
    protected <T extends BaseEntity> T getActivityData(Class<T> clz) throws Exception {
        // Returns the last element of getData's list. An empty result throws
        // IndexOutOfBoundsException.
        List<T> list = getData(clz);
        return list.get(list.size() - 1);
    }

    /**
     * 获得界面的需要的实体类 集合
     **/
    protected <T extends BaseEntity> List<T> getActivityDataList(final Class<T> clz) throws Exception {
        return getData(clz);
    }

    /**
     * 保存实体  不在建议使用
     **/
    @Deprecated
    protected boolean saveActivityData(Serializable bData) {
        // Always returns false and stores nothing.
        return false;
    }

    /**
     * 保存实体 的网络状呢
     **/
    protected boolean saveActivityNetWorkStatus(Boolean bNetWork) {
        boolean saved = false;
        try {
            // The key joins the subclass's simple name with "NetWorkStatus", so each screen type
            // keeps its own flag. The result is false when the save threw.
            objectUtil.saveAppData(getClass().getSimpleName() + "NetWorkStatus", bNetWork);
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saved;
    }

    /**
     * 获得网络状态
     */
    protected Boolean getActivityNetWorkStatus() {
        Boolean obj = null;
        try {
            // Null when nothing was saved or the read failed.
            obj = objectUtil.getAppData(getClass().getSimpleName() + "NetWorkStatus", Boolean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 获得 T
     **/
    public <T> List<T> getData(Class<T> clzz) {
        // Each entity type passes AppData its own filter on loadStatic for the entity and its item
        // table. Types not listed fall back to loadStatic=0 on the entity alone.
        List<T> list = new ArrayList<>();
        if (clzz.equals(SplitPackEntity.class)) {
            List sList = AppData.getAppData().getDataMap(clzz, "query", " where " + clzz.getSimpleName() + ".loadStatic in(0,5)"
                    + "  and " + clzz.getSimpleName()
                    + ".packBarCode is not null  and SplitPackSubItemEntity.loadStatic=0 ORDER BY SplitPackSubItemEntity.scanTime DESC");
            // Exactly one packed header is returned as is. Zero or several fall through to the
            // unpacked path.
            if (sList.size() == 1) {
                list.addAll(sList);
            } else {
                // Reads the pending items that have no pack barcode. Each sub-item of the first
                // result becomes its own SplitPackEntity with the current site id and status 3, so
                // three sub-items give three entities of one item each.
                List itemList = AppData.getAppData().getDataMap(clzz, "queryItem", "  loadStatic=0 and packBarCode is null"
                );
                if (itemList.size() >= 1 && itemList.get(0).getClass().equals(SplitPackEntity.class)) {
                    SplitPackEntity spe = (SplitPackEntity) itemList.get(0);
                    if (spe.getSubItemLst().size() > 0) {
                        for (int i = 0; i < spe.getSubItemLst().size(); i++) {
                            SplitPackEntity itemPack = new SplitPackEntity();
                            itemPack.setSplitSiteId((long) AppData.getAppData().getSite().getSiteId());
                            itemPack.getSubItemLst().add(spe.getSubItemLst().get(i));
                            itemPack.setStatus(3);
                            list.add((T) itemPack);
                        }
                    }
                }
            }
        } else if (clzz.equals(LoadTruckEntity.class)) {
            list.addAll(AppData.getAppData().getDataMap(clzz, " where " + clzz.getSimpleName() + ".loadStatic=0 and LoadTruckItemEntity.loadStatic=0"));
        } else if (clzz.equals(UnLoadCarEntity.class)) {
            list.addAll(AppData.getAppData().getDataMap(clzz, " where " + clzz.getSimpleName() + ".loadStatic in(0,5) and UnLoadCarItemEntity.loadStatic in(0,5) ORDER BY UnLoadCarItemEntity.scanTime DESC"));
        } else if (clzz.equals(PackageEntity.class)) {
            list.addAll(AppData.getAppData().getDataMap(clzz, " where " + clzz.getSimpleName() + ".loadStatic=0 and PackageEwbsItemVO.loadStatic=0 and _save=0"));
        } else {
            list.addAll(AppData.getAppData().getDataMap(clzz, clzz.getSimpleName() + ".loadStatic=0 "));
        }
        return list;
    }

}
