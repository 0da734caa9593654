/*
 * Runs one background worker that drains a bounded queue of upload type keys and sends each type's
 * pending local rows (loadStatic=4) to the server, one row at a time. putTask queues a key once,
 * and run takes keys only while AppData reports a login. executeTask maps the key to an entity
 * class, loads rows with getData, posts each row and writes the outcome back. A success sets
 * loadStatic to 2 through the int overloads of uploadData, updateStatus, update and updateAll; a
 * failure only stores the server's reason through the String overloads, so the row keeps
 * loadStatic=4 and is picked up again the next time that type runs. ListenerManager is told after
 * each row except confirmation slips, and again whenever the queue empties.
 */
package com.pelvaro.expresspda.utils;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.common.Api;
import com.pelvaro.expresspda.common.Constants;
import com.pelvaro.expresspda.common.VolleyUntil;
import com.pelvaro.expresspda.entity.AutoUpload;
import com.pelvaro.expresspda.entity.BaseEntity;
import com.pelvaro.expresspda.entity.LeaveStockEntity;
import com.pelvaro.expresspda.entity.LoadTruckEntity;
import com.pelvaro.expresspda.entity.PackageEntity;
import com.pelvaro.expresspda.entity.PdaArrivePackage;
import com.pelvaro.expresspda.entity.ProblemEwbEntity;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.entity.ResultInfo;
import com.pelvaro.expresspda.entity.SentEwbNoEntity;
import com.pelvaro.expresspda.entity.SlipMainEntity;
import com.pelvaro.expresspda.entity.SplitPackEntity;
import com.pelvaro.expresspda.entity.SplitPackSubItemEntity;
import com.pelvaro.expresspda.entity.UnLoadCarEntity;
import com.pelvaro.expresspda.entity.UploadStatus;
import com.pelvaro.expresspda.entity.WeighEntity;
import com.pelvaro.expresspda.listener.ListenerManager;
import com.pelvaro.expresspda.service.UploadService;
import com.pda.common.util.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class UploadThread extends Thread {

	public static final String threadName = "UploadThread";

	private Context mContext;

	/**
	 * Bounded FIFO of type keys, such as the Constants service names; its capacity is fixed at
	 * construction, so put blocks once it holds taskSize keys.
	 */
	private BlockingQueue<String> task;

	public UploadThread(Context mContext, int taskSize) {
		super(threadName);
		this.mContext = mContext;
		task = new ArrayBlockingQueue<String>(taskSize);
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * A key already waiting in the queue is ignored, so repeated requests for one type become a
	 * single run; a key that run has already taken is no longer in the queue and can be added
	 * again.
	 */
	public void putTask(String type) {
		
		LogUtil.dLog("添加任务:"+type);
		
		// 如果任务已经存在就不再添加
		if (task.contains(type)) {
			LogUtil.dLog("任务已存在");
			return;
		}
		try {
			// put blocks while the queue is full; if the calling thread is interrupted, the key is
			// dropped after the stack trace is printed.
			this.task.put(type);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the key was still waiting, which cancels that pending run; a type
	 * that is already executing is not affected.
	 */
	public boolean removeTask(String type) {
		boolean flag = false;

		if (task.contains(type)) {
			task.remove(type);
			flag = true;
		} else {
			LogUtil.dLog("任务不存在");
		}
		return flag;
	}

	@Override
	public void run() {
		// The loop never exits: any exception from a task or a listener is caught below and the
		// next pass begins.
		while (true) {
			try {
				if (!AppData.getAppData().bLogin) {
					// Before login the thread checks again every 60000 ms (one minute) instead of
					// taking tasks, so keys queued in the meantime keep waiting.
					sleep(60000);
					LogUtil.dLog("还未登录，线程挂起1分钟");
					continue;
				} else {
					// take blocks until a key arrives; the empty check that follows notifies
					// listeners with null data and a null type, so pages can refresh once the
					// backlog is done.
					executeTask(task.take());
					// 通知页面
					if (task.size() == 0)
						ListenerManager.getObj().onDataUploadSuccessListener(null, null);
				}

			} catch (Exception e) {
				// 页面回调出错（如队列空时的 null 回调）也不结束线程
				e.printStackTrace();
				LogUtil.dLog("执行失败");
			}
		}
	}

	/**
	 * 上传执行
	 * 
	 * @param type
	 */
	public void executeTask(String type) {
		// The type key must be present in UploadService.typeClasses; getData then returns only
		// rows still marked loadStatic=4.
		List<?> datas = getData(UploadService.typeClasses.get(type));

		// 无数据
		if (datas.size() == 0) {
			return;
		}

		for (Object o : datas) {

			// 获取数据
			List<Object> jo = new ArrayList<Object>();
			// Each row is wrapped in its own one-element list, so the status helpers below treat
			// every row the same way through their List branch.
			jo.add(o);
			String params = "";
			ResultBean res = null;

			// Unload and load truck requests send the bare object as JSON, while every other type
			// sends a JSON array holding that one object, e.g. [{...}] rather than {...}.
			if (Constants.UnloadTruckService.equals(type) || Constants.LoadTruckService.equals(type)) {
				params = JSONObject.toJSONString(o);
			} else {
				params = JSONObject.toJSONString(jo);
			}
			try {
				// The call is synchronous on this worker thread, so rows are posted strictly one
				// after another.
				res = VolleyUntil.postJsonRequestSync(type, params);
				LogUtil.webLog(res.toString());

				// 上传返回确认单特殊处理
				if (Constants.SlipTypeScanService.equals(type) && res.isResult()) {
					// Confirmation slips are settled per waybill from the ResultInfo success and
					// fail lists instead of the generic result below; the continue at the end
					// skips the generic status write and the per-row listener call.
					String strResult = res.getResultInfo();
					ResultInfo msg = JSONObject.parseObject(strResult, ResultInfo.class);

					SlipMainEntity entity = (SlipMainEntity) o;

					// 成功的单号，补传附件
					for (ResultInfo.Ewb succEntity : msg.getSuccessEwb()) {
						// A slip with no local attachment path, or a waybill for which the server
						// returns no attachment path, counts as uploaded at once.
						if (StringUtils.isEmpty(entity.getAttachmentPath()) || StringUtils.isEmpty(succEntity.getAttachmentPath())) {
							// 没有附件：已上传
							updateStatus(entity, 2);
							continue;
						}

						// Sends the local image as compressed, Base64-encoded bytes to the
						// attachment path the server returned; the slip is marked loadStatic 2
						// only when that call succeeds, otherwise the reason is stored and the row
						// stays pending.
						ResultBean fileRes = Api.uploadFileService(succEntity.getAttachmentPath(), Base64.encode(ImgUtils.getCompressImageBytes(entity.getAttachmentPath(), 100)));

						if (fileRes.isResult()) {
							updateStatus(entity, 2);
						} else {
							entity.setFailReason(fileRes.getReason());
							updateStatus(entity, fileRes.getReason());
						}
					}

					// 不成功
					for (ResultInfo.Ewb errEntity : msg.getFailEwb()) {
						// 真正失败
						entity.setFailReason(errEntity.getResultReason());
						// Every failed waybill overwrites the same slip's failReason, so when
						// several fail, the last reason in the list is the one kept.
						updateStatus(entity, errEntity.getResultReason());
					}
					continue;
				}

				// 执行状态
				if (res.isResult()) {
					// On success the in-memory AutoUpload flag becomes SUCCESS and the database
					// rows move from loadStatic 4 to 2, so getData no longer returns them.
					for (Object j : jo) {
						if (j instanceof AutoUpload) {
							AutoUpload autoUpload = (AutoUpload) j;
							autoUpload.setUploadStatus(UploadStatus.SUCCESS);
						}
					}
					uploadData(jo, 2);
				} else {
					// 更新数据失败原因
					for (Object j : jo) {
						// On failure only failReason and the in-memory FAIL flag change;
						// loadStatic stays 4, so the row is tried again the next time this type is
						// queued.
						if (j instanceof BaseEntity) {
							BaseEntity baseEntity = (BaseEntity) j;
							baseEntity.setFailReason(res.getReason());
							
						}
						if (j instanceof AutoUpload) {
							AutoUpload autoUpload = (AutoUpload) j;
							autoUpload.setUploadStatus(UploadStatus.FAIL);
						}
					}
					uploadData(jo, res.getReason());
				}
				// Passes the one-row list and the type key so listeners can refresh that record.
				ListenerManager.getObj().onDataUploadSuccessListener(jo, type);
			} catch (Exception e) {
				// An exception for one row, such as a network failure, is logged and the loop
				// moves on to the next row, leaving this one pending.
				e.printStackTrace();
				LogUtil.dLog("上传异常");
			}
		}
	}

	/**
	 * 获取待上传的数据
	 */
	public <T> List<T> getData(Class<T> clzz) {

		// Header rows are always filtered on loadStatic=4; for load trucks, unload trucks and
		// packages, detail rows marked loadStatic=1 are also left out.
		List<T> list = new ArrayList<T>();
		if (clzz.equals(SplitPackEntity.class)) {
			// Split packs are read twice: queryMain returns the pending main records and queryItem
			// the pending sub items.
			List<T> sList = AppData.getAppData().getDataMap(clzz, "queryMain", clzz.getSimpleName() + ".loadStatic=4 ");
			
			List<T> itemList = AppData.getAppData().getDataMap(clzz, "queryItem", "  loadStatic=4");
				
				list.addAll(sList);
				// The sub-item result is added only when it comes back as exactly one
				// SplitPackEntity that really holds sub items, so an empty container is never
				// uploaded.
				if( itemList.size()==1 && itemList.get(0).getClass().equals(SplitPackEntity.class)){
					SplitPackEntity spe= (SplitPackEntity) itemList.get(0);
					if(spe.getSubItemLst().size()>0){
						list.addAll(itemList);
					}
				}
			
		} else if (clzz.equals(LoadTruckEntity.class)) {
			// 删除的明细（loadStatic=1）不上传
			list.addAll(AppData.getAppData().getDataMap(clzz, " where " + clzz.getSimpleName() + ".loadStatic=4 and LoadTruckItemEntity.loadStatic<>1"));
		} else if (clzz.equals(UnLoadCarEntity.class)) {
			// 同在线上传：只传已扫的（status>0），未扫的应卸集包不上传
			list.addAll(AppData.getAppData().getDataMap(clzz, " where " + clzz.getSimpleName() + ".loadStatic=4 and UnLoadCarItemEntity.loadStatic<>1 and UnLoadCarItemEntity.status>0"));
		} else if (clzz.equals(PackageEntity.class)) {
			// Packages follow the same pattern: pending headers whose PackageEwbsItemVO details
			// are not marked loadStatic=1.
			list.addAll(AppData.getAppData().getDataMap(clzz, " where " + clzz.getSimpleName() + ".loadStatic=4 and PackageEwbsItemVO.loadStatic<>1"));
		} else {
			list.addAll(AppData.getAppData().getDataMap(clzz, clzz.getSimpleName() + ".loadStatic=4 "));
		} 

		return list;
	}

	/**
	 * 更改数据状态
	 */
	public void uploadData(Object o, int status) {
		// Accepts either the one-row list built by executeTask or a single entity, and applies the
		// same loadStatic value to each.
		if (o instanceof List<?>) {
			List<Object> tmp = (List<Object>) o;
			updateStatusAll(tmp, status);
		} else {
			updateStatus(o, status);
		}
	}

	/**
	 * 更新状态
	 * 
	 * @param o
	 * @param status
	 */
	public void updateStatus(Object o, int status) {

		// 根据不同的类型取得对应的标识ID,更新status状态
		String className = "";
		// Picks the key column and the table by entity type, naming the table after the class's
		// simple name; an object of any other type changes nothing.
		if (o instanceof PdaArrivePackage) {
			PdaArrivePackage arriObj = (PdaArrivePackage) o;
			className = arriObj.getClass().getSimpleName();
			update("billNo", arriObj.getBillNo(), status, className);

		} else if (o instanceof WeighEntity) {
			WeighEntity wtObj = (WeighEntity) o;
			className = wtObj.getClass().getSimpleName();
			update("ewbNo", wtObj.getEwbNo(), status, className);
		} else if (o instanceof SplitPackEntity) {
			SplitPackEntity spObj = (SplitPackEntity) o;

			className = spObj.getClass().getSimpleName();
			// A split pack with a bar code updates its own row; one without updates its sub-item
			// rows by waybill number in the sub-item table, whose name comes from the first item,
			// so the sub list must hold at least one entry here.
			if (spObj.getPackBarCode() != null) {
				update("packBarCode", spObj.getPackBarCode(), status, className);
			} else {
				String[] value = new String[spObj.getSubItemLst().size()];

				for (int i = 0; i < spObj.getSubItemLst().size(); i++) {
					value[i] = spObj.getSubItemLst().get(i).getEwbNo();
				}

				className = spObj.getSubItemLst().get(0).getClass().getSimpleName();
				updateAll("ewbNo", value, status, className);
			}

		} else if (o instanceof UnLoadCarEntity) {
			UnLoadCarEntity ulObj = (UnLoadCarEntity) o;

			className = ulObj.getClass().getSimpleName();

			// The header row is matched by its _id, then all detail rows by pack bar code in the
			// detail table; the first item names that table, so the item list must not be empty.
			update("_id", ulObj.getId() + "", status, className);

			String[] value = new String[ulObj.getUnLoadCarItemList().size()];

			for (int i = 0; i < ulObj.getUnLoadCarItemList().size(); i++) {
				value[i] = ulObj.getUnLoadCarItemList().get(i).getPackBarCode();
			}

			className = ulObj.getUnLoadCarItemList().get(0).getClass().getSimpleName();
			updateAll("packBarCode", value, status, className);

		} else if (o instanceof SentEwbNoEntity) {
			SentEwbNoEntity sentenObj = (SentEwbNoEntity) o;
			className = sentenObj.getClass().getSimpleName();

			update("ewbNo", sentenObj.getEwbNo(), status, className);

		} else if (o instanceof LoadTruckEntity) {
			LoadTruckEntity loadTruckObj = (LoadTruckEntity) o;

			className = loadTruckObj.getClass().getSimpleName();

			update("_id", loadTruckObj.getId() + "", status, className);

			String[] value = new String[loadTruckObj.getLoadTruckItems().size()];

			for (int i = 0; i < loadTruckObj.getLoadTruckItems().size(); i++) {
				value[i] = loadTruckObj.getLoadTruckItems().get(i).getPackBarCode();
			}
			className = loadTruckObj.getLoadTruckItems().get(0).getClass().getSimpleName();
			updateAll("packBarCode", value, status, className);

		} else if (o instanceof PackageEntity) {
			PackageEntity packageObj = (PackageEntity) o;

			className = packageObj.getClass().getSimpleName();
			update("packageCode", packageObj.getPackageCode(), status, className);

		} else if (o instanceof LeaveStockEntity) {
			LeaveStockEntity leaveStockEntity = (LeaveStockEntity) o;

			className = leaveStockEntity.getClass().getSimpleName();
			update("billNo", leaveStockEntity.getBillNo(), status, className);

		} else if (o instanceof ProblemEwbEntity) {
			ProblemEwbEntity problemEwbEntity = (ProblemEwbEntity) o;

			className = problemEwbEntity.getClass().getSimpleName();

			update("billNo", problemEwbEntity.getBillNo(), status, className);

		} else if (o instanceof SlipMainEntity) {
			SlipMainEntity slipMainEntity = (SlipMainEntity) o;

			className = slipMainEntity.getClass().getSimpleName();

			update("ewbNo", slipMainEntity.getEwbNo(), status, className);

		}
	}

	private void updateStatusAll(List<Object> o, int status) {
		for (Object obj : o) {
			updateStatus(obj, status);
		}
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles single quotes so that a value like O'Neil becomes O''Neil inside the quoted SQL
		// literal; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 更新数据状态
	 * 
	 * @param cloum
	 *            数据库字段
	 * @param whereValue
	 *            where后的条件
	 * @param value
	 *            更新的值
	 */
	public void update(String cloum, String whereValue, int value, String tableName) {
		// The loadStatic=4 guard limits the change to rows still pending: update("ewbNo", "A1", 2,
		// "WeighEntity") builds ewbNo ='A1' and loadStatic=4 and sets loadStatic to 2, and running
		// it a second time matches nothing.
		String whereSql = cloum + " ='" + escapeSql(whereValue) + "' and loadStatic=4";
		ContentValues cv = new ContentValues();
		cv.put("loadStatic", value);

		App.getDBInstance().updateSQL(whereSql, cv, tableName);
	}

	/**
	 * 批量更新
	 * 
	 * @param cloum
	 *            字段
	 * @param whereValues
	 *            where后的条件
	 * @param value
	 *            更新的值
	 */
	private void updateAll(String cloum, String[] whereValues, int value, String tableName) {
		// For the values P1 and P2 the loop builds packBarCode in ('P1','P2', and deleteCharAt
		// then drops the trailing comma before ") and loadStatic = 4" is appended.
		StringBuffer whereSql = new StringBuffer(cloum + " in (");

		for (int i = 0; i < whereValues.length; i++) {
			whereSql.append("'" + escapeSql(whereValues[i]) + "',");
		}

		whereSql.deleteCharAt(whereSql.length() - 1);

		whereSql.append(") and loadStatic = 4");

		ContentValues initValues = new ContentValues();

		initValues.put("loadStatic", value);

		App.getDBInstance().updateSQL(whereSql.toString(), initValues, tableName);
	}
	
	
	// ////////////////////////失败原因
	private void uploadData(Object o, String status) {
		// The failure counterpart of uploadData(Object, int): it routes to the String overloads,
		// which write the reason text and leave loadStatic unchanged.
		if (o instanceof List<?>) {
			List<Object> tmp = (List<Object>) o;
			updateStatusAll(tmp, status);
		} else {
			updateStatus(o, status);
		}
	}

	/**
	 * 更新失败原因
	 * 
	 * @param o
	 * @param status
	 */
	private void updateStatus(Object o, String status) {

		// 根据不同的类型取得对应的标识ID,更新失败原因
		String className = "";
		// Uses the same key columns as the int version, but unload and load trucks update only the
		// header row and leave their detail rows untouched.
		if (o instanceof PdaArrivePackage) {
			PdaArrivePackage arriObj = (PdaArrivePackage) o;
			className = arriObj.getClass().getSimpleName();
			update("billNo", arriObj.getBillNo(), status, className);

		} else if (o instanceof WeighEntity) {
			WeighEntity weighEntity = (WeighEntity) o;
			className = weighEntity.getClass().getSimpleName();
			update("ewbNo", weighEntity.getEwbNo(), status, className);
		} else if (o instanceof SplitPackEntity) {
			SplitPackEntity spObj = (SplitPackEntity) o;

			className = spObj.getClass().getSimpleName();
			// The main row is written only for a non-empty bar code and the sub items only when
			// the list has entries, so either one or both may be updated.
			if (spObj.getPackBarCode() != null && !spObj.getPackBarCode().isEmpty()) {
				update("packBarCode", spObj.getPackBarCode(), status, className);
			}
			if (spObj.getSubItemLst().size() > 0) {
				String[] value = new String[spObj.getSubItemLst().size()];
				for (int i = 0; i < spObj.getSubItemLst().size(); i++) {
					value[i] = spObj.getSubItemLst().get(i).getEwbNo();
				}
				className = spObj.getSubItemLst().get(0).getClass().getSimpleName();
				updateAll("ewbNo", value, status, className);
			}

		} else if (o instanceof UnLoadCarEntity) {
			UnLoadCarEntity ulObj = (UnLoadCarEntity) o;

			className = ulObj.getClass().getSimpleName();

			update("_id", ulObj.getId() + "", status, className);

		} else if (o instanceof SentEwbNoEntity) {
			SentEwbNoEntity sentenObj = (SentEwbNoEntity) o;
			className = sentenObj.getClass().getSimpleName();

			update("ewbNo", sentenObj.getEwbNo(), status, className);

		} else if (o instanceof LoadTruckEntity) {
			LoadTruckEntity loadTruckObj = (LoadTruckEntity) o;

			className = loadTruckObj.getClass().getSimpleName();

			update("_id", loadTruckObj.getId() + "", status, className);

		} else if (o instanceof PackageEntity) {
			PackageEntity packageObj = (PackageEntity) o;
			className = packageObj.getClass().getSimpleName();
			update("packageCode", packageObj.getPackageCode(), status, className);

		} else if (o instanceof LeaveStockEntity) {
			LeaveStockEntity leaveStockEntity = (LeaveStockEntity) o;

			className = leaveStockEntity.getClass().getSimpleName();
			update("billNo", leaveStockEntity.getBillNo(), status, className);

		} else if (o instanceof ProblemEwbEntity) {
			ProblemEwbEntity problemEwbEntity = (ProblemEwbEntity) o;

			className = problemEwbEntity.getClass().getSimpleName();

			update("billNo", problemEwbEntity.getBillNo(), status, className);

		} else if (o instanceof SlipMainEntity) {
			SlipMainEntity slipMainEntity = (SlipMainEntity) o;

			className = slipMainEntity.getClass().getSimpleName();

			update("ewbNo", slipMainEntity.getEwbNo(), status, className);

		}
	}

	private void updateStatusAll(List<Object> o, String status) {
		for (Object obj : o) {
			updateStatus(obj, status);
		}
	}

	/**
	 * 更新失败原因
	 * 
	 * @param cloum
	 *            数据库字段
	 * @param whereValue
	 *            where后的条件
	 * @param value
	 *            更新的值
	 */
	private void update(String cloum, String whereValue, String value, String tableName) {
		// Writes the reason into failReason and leaves loadStatic at 4, which keeps the row in the
		// next getData result.
		String whereSql = cloum + " ='" + escapeSql(whereValue) + "' and loadStatic=4";
		ContentValues cv = new ContentValues();
		cv.put("failReason", value);
		App.getDBInstance().updateSQL(whereSql, cv, tableName);
	}

	/**
	 * 批量更新失败原因
	 * 
	 * @param cloum
	 *            字段
	 * @param whereValues
	 *            where后的条件
	 * @param value
	 *            更新的值
	 */
	private void updateAll(String cloum, String[] whereValues, String value, String tableName) {
		StringBuffer whereSql = new StringBuffer(cloum + " in (");

		for (int i = 0; i < whereValues.length; i++) {
			whereSql.append("'" + escapeSql(whereValues[i]) + "',");
		}

		whereSql.deleteCharAt(whereSql.length() - 1);

		whereSql.append(") and loadStatic = 4");

		ContentValues initValues = new ContentValues();

		// The split-pack sub-item table stores its reason in itemFailReason; every other table
		// uses failReason.
		if (tableName.equals(SplitPackSubItemEntity.class.getSimpleName())) {
			initValues.put("itemFailReason", value);
		} else if (!tableName.equals(SplitPackSubItemEntity.class.getSimpleName())) {
			initValues.put("failReason", value);
		} else {
			initValues.put("itemFailReason", value);
		}

		App.getDBInstance().updateSQL(whereSql.toString(), initValues, tableName);
	}
}
