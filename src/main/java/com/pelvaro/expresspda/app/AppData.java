/*
 * Process-wide singleton holding session and configuration data: device number, version, server
 * address, the two reason arrays, the logged-in user and site, and the application context.
 * App.initAppData fills most of it at startup; the remaining fields start at their declared
 * defaults until other code sets them. It also offers reflective queries that locate a Dao class
 * from an entity class, and helpers that mark offline rows with loadStatic 0 as 4 (pending upload)
 * and then notify ListenerManager of the given type.
 */
package com.pelvaro.expresspda.app;

import android.content.ContentValues;
import android.content.Context;

import com.pelvaro.expresspda.entity.BaseEntity;
import com.pelvaro.expresspda.entity.ServerAddress;
import com.pelvaro.expresspda.entity.SiteEntity;
import com.pelvaro.expresspda.entity.UserEntity;
import com.pelvaro.expresspda.entity.WeighEntity;
import com.pelvaro.expresspda.listener.ListenerManager;
import com.pelvaro.expresspda.utils.LogUtil;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**App中各种数据***/
public class AppData implements Serializable{
	private static final long serialVersionUID = 4698900593887517707L;
	/** 服务器端口*/
	@Deprecated
	public static final String SERVER_PROT = "server_prot";
	/**控制台或服务器地址信息**/
	public static final String SERVER_ADDRESS="SERVER_ADDRESS";
	/**
	 * 公司设置的秘钥
	 */
	public static final String PASSWORD="password";
	/**APP 请求接口动地址 **/
	@Deprecated
	public static final String BASE_URL = "base_url";
	/**用户代号,仅供记录使用  **/
	@Deprecated
	public static final String USER_CODE = "userCode";
	/**用户名称 **/
	public static final String USER_NAME = "userName";
	/**网点代号**/
	@Deprecated
	public static final String SITE_CODE = "siteCode";
	/** 设备标识 */
	public static final String DEVICE_NO = "deviceNo";
	/**
	 * 单例模式的AppContext，全局属于单例模式
	 */
	private volatile static AppData appData;
	/**
	 * 服务器端口
	 */
	public String serverProt ="8080";
	/**
	 * 公网下载更新地址
	 */
	public String downloadAddress;
	/**
	 * 公网下载更新地址端口
	 */
	public String downloadAddressProt;
	/**
	 * 公网上传地址
	 */
	public String uploadAddress;
	/**
	 * 公网上传地址端口
	 */
	public String uploadAddressProt;
	/**
	 *问题件反馈的原因
	 */
	private String[] wentiReason;
	/**
	 * 留仓反馈的原因
	 */
	private String[] liucangReason;

	/**
	 *请求接口地址
	 */
    @Deprecated
	private String base_url;
	/**
	 * 服务器地址信息
	 */
	private ServerAddress serverAddress;

	/**
	 * 用户代号默认000000
	 */
	@Deprecated
	private String userCode="000000";
	/**
	 *用户名称默认 admin
	 */
	private String userName="admin";
	/**
	 *用户实体 管理员用户
	 */
	private UserEntity user;
	/**
	 * 管理员网点实体
	 */
	private SiteEntity site;
	/**
	 * 用户id 默认0
	 */
	private int userId=0;
	/**
	 * 网点id
	 */
	@Deprecated
	private int siteId;
	/**
	 * 网点名称
	 */
	@Deprecated
	private String siteName;
	/**
	 * 网点代号
	 */
	@Deprecated
	private String siteCode;
	/**
	 *初始IMEI设备标识
	 */
	private String deviceNo;
	/**
	 * 登陆时间
	 */
	private Long loginTime;
	/**
	 * 设置的密码
	 */
	private String password;
	/**
	 * APP版本号
	 */
	private String appVersionCode;
	/**
	 * APP 版本名称
	 */
	private String appVersionName;
	/**
	 * 整个应用的context
	 */
	private Context context;
	/**
	 * 是否登录
	 */
	public boolean bLogin;

	/**
	 * Private, so instances come only from getAppData.
	 */
	private AppData(){

	}

	@Override
	public String toString() {
		return "AppData{" +
				"serverProt='" + serverProt + '\'' +
				", downloadAddress='" + downloadAddress + '\'' +
				", downloadAddressProt='" + downloadAddressProt + '\'' +
				", uploadAddress='" + uploadAddress + '\'' +
				", uploadAddressProt='" + uploadAddressProt + '\'' +
				", wentiReason=" + Arrays.toString(wentiReason) +
				", liucangReason=" + Arrays.toString(liucangReason) +
				", base_url='" + base_url + '\'' +
				", serverAddress=" + serverAddress +
				", userCode='" + userCode + '\'' +
				", userName='" + userName + '\'' +
				", user=" + user +
				", site=" + site +
				", userId=" + userId +
				", siteCode='" + siteCode + '\'' +
				", deviceNo='" + deviceNo + '\'' +
				", loginTime=" + loginTime +
				", password='" + password + '\'' +
				", appVersionCode='" + appVersionCode + '\'' +
				", appVersionName='" + appVersionName + '\'' +
				", siteId=" + siteId +
				", context=" + context +
				", siteName='" + siteName + '\'' +
				'}';
	}

	public String[] getLiucangReason() {
		return liucangReason;
	}

	/**
	 * Stores the array reference as passed; App.initAppData supplies it from the liucang_reason
	 * resource.
	 */
	public void setLiucangReason(String[] liucangReason) {
		this.liucangReason = liucangReason;
	}

	public String[] getWentiReason() {
		return wentiReason;
	}

	public void setWentiReason(String[] wentiReason) {
		this.wentiReason = wentiReason;
	}

	/**
	 * 获取数据库的数据
	 *
	 * @used 此方法为通用，不适用有关联表的数据
	 *        方法名默认为Class名字加“Dao"调用其中的query方法查询数据 所以聚合操作不适用使用此方法！！
	 */
	public <T> List<T> getDataMap(Class<T> clazz, String whereSql) {
		// Starts empty, so any of the four caught reflection failures returns an empty list
		// instead of null.
		List<T> list = new ArrayList<T>();
		try {
			// The Dao class name comes from the entity: SiteEntity resolves to
			// com.pelvaro.expresspda.db.dao.SiteEntityDao (WeighEntity: WeightEntityDao).
			Class<?> daoClass = Class.forName("com.pelvaro.expresspda.db.dao."
					+ (clazz == WeighEntity.class ? "WeightEntity" : clazz.getSimpleName()) + "Dao");
			// Needs a public method named query taking exactly one String; getMethod also finds
			// public methods inherited by the Dao.
			Method method = daoClass.getMethod("query", String.class);
			// Unchecked cast: the Dao's result is taken to be a List of T, and a wrong element
			// type only fails later when elements are read.
			list = (List<T>) method
					.invoke(daoClass.getInterfaces(), whereSql);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 获取数据 可指定方法名字
	 *
	 * @param clazz
	 *            实体类
	 * @param method_name
	 *            方法名
	 * @param whereSql
	 *            where条件
	 */
	public <T> List<T> getDataMap(Class<T> clazz, String method_name,
								  String whereSql) {
		// Same empty-list fallback and Dao naming as the method above, including the WeighEntity
		// special case.
		List<T> list = new ArrayList<T>();
		try {
			Class<?> daoClass = Class.forName("com.pelvaro.expresspda.db.dao."
					+ (clazz == WeighEntity.class ? "WeightEntity" : clazz.getSimpleName()) + "Dao");
			// method_name may name any public Dao method with a single String parameter, letting
			// callers use queries other than query.
			Method method = daoClass.getMethod(method_name, String.class);
			list = (List<T>) method
					.invoke(daoClass.getInterfaces(), whereSql);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 将离线数据放入待上传
	 * @param type
	 *            对应上传时请求中的type类型
	 * @param obj
	 *            移入的数据类型 其类必须继承BaseEntity
	 * @param cloum
	 *            更改哪个字段
	 * @param whereValue
	 *            操作值类型为String
	 */
	public void addUploadData(String type, BaseEntity obj, String cloum,
							  String whereValue) {
		// Single quotes in the value are doubled for SQL: cloum "code" and value A'1 give code
		// ='A''1' and loadStatic=0, so only rows still at 0 are moved.
		String whereSql = cloum + " ='" + String.valueOf(whereValue).replace("'", "''") + "'"
				+ " and loadStatic=0";
		ContentValues initValues = new ContentValues();
		//4 表示待上传
		initValues.put("loadStatic", 4);
		try {
			// The table name is the entity's simple class name, so a SiteEntity object updates
			// table SiteEntity.
			App.getDBInstance().updateSQL(whereSql,
					initValues, obj.getClass().getSimpleName());
		} catch (Exception e) {
			// Any update failure is only printed and logged; the caller gets no signal.
			e.printStackTrace();
			LogUtil.dLog("更新离线数据失败");

		}
		// Fires whether or not any row changed and even after a failed update.
		ListenerManager.getObj().onAddDataListener(type);
	}

	/**
	 * 批量将离线数据放入待上传
	 */
	public void addUploadDataAll(String type, List obj, String cloum,
								 String[] whereValues) {
		// For values {"A","B"} the loop builds code in ('A','B', and the step after it drops the
		// trailing comma.
		StringBuffer whereSql = new StringBuffer(cloum + " in (");
		for (int i = 0; i < whereValues.length; i++) {
			whereSql.append("'" + String.valueOf(whereValues[i]).replace("'", "''") + "',");
		}
		whereSql.deleteCharAt(whereSql.length() - 1);
		// Result for the example: code in ('A','B') and loadStatic = 0.
		whereSql.append(") and loadStatic = 0");
		ContentValues initValues = new ContentValues();
		//4 表示待上传
		initValues.put("loadStatic", 4);
		try {
			App.getDBInstance().updateSQL(whereSql.toString(),
					initValues, obj.get(0).getClass().getSimpleName());

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.dLog("更新离线数据失败");

		}
		// Notifies listeners once for the whole batch, regardless of the update's outcome.
		ListenerManager.getObj().onAddDataListener(type);

	}
	/**
	 * 批量将离线数据放入待上传，可指定表名
	 * @param nameTable
	 *            表名
	 */
	public void addUploadDataAll(String type, List obj, String cloum,
								 String[] whereValues,String nameTable ) {
		// Builds the same IN clause as the method above; only the target table differs.
		StringBuffer whereSql = new StringBuffer(cloum + " in (");
		for (int i = 0; i < whereValues.length; i++) {
			whereSql.append("'" + String.valueOf(whereValues[i]).replace("'", "''") + "',");
		}
		whereSql.deleteCharAt(whereSql.length() - 1);
		whereSql.append(") and loadStatic = 0");
		ContentValues initValues = new ContentValues();
		//4 表示待上传
		initValues.put("loadStatic", 4);
		try {
			// Table is taken from nameTable rather than from the list's first element.
			App.getDBInstance().updateSQL(whereSql.toString(),
					initValues, nameTable);

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.dLog("更新离线数据失败");

		}
		ListenerManager.getObj().onAddDataListener(type);

	}

	public ServerAddress getServerAddress() {
		return serverAddress;
	}

	/**
	 * App.initAppData sets this at startup, either parsed from the saved JSON or a new default
	 * ServerAddress.
	 */
	public void setServerAddress(ServerAddress serverAddress) {
		this.serverAddress = serverAddress;
	}

	public SiteEntity getSite() {
		return site;
	}

	public void setSite(SiteEntity site) {
		this.site = site;
	}

	public UserEntity getUser() {
		return user;
	}

	public void setUser(UserEntity user) {
		this.user = user;
	}

	public int getUserId() {
		return userId;
	}

	/**
	 * Starts at 0 until set.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * App.initAppData passes the Application itself.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	@Deprecated
	public int getSiteId() {
		return siteId;
	}

	@Deprecated
	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	@Deprecated
	public String getSiteName() {
		return siteName;
	}

	@Deprecated
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	@Deprecated
	public String getBase_url() {
		return base_url;
	}

	@Deprecated
	public void setBase_url(String base_url) {
		this.base_url = base_url;
	}

	@Deprecated
	public String getUserCode() {
		return userCode;
	}

	@Deprecated
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Deprecated
	public String getSiteCode() {
		return siteCode;
	}

	@Deprecated
	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	/**
	 * Set at startup from ScanApi.getDeviceNo.
	 */
	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	public Long getLoginTime() {
		return loginTime;
	}

	/**
	 * A Long, so it stays null until a value is set.
	 */
	public void setLoginTime(Long loginTime) {
		this.loginTime = loginTime;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getAppVersionCode() {
		return appVersionCode;
	}

	/**
	 * Filled at startup from Utils.getVersionCode.
	 */
	public void setAppVersionCode(String appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}
	/**
	 * 创建单例模式的AppData，双重检验锁
	 */
	public static AppData getAppData(){
		// Double-checked locking: the volatile field plus the second null check inside the lock
		// ensure only one AppData is created even when several threads race on the first call.
		if(appData==null){
			synchronized (AppData.class){
				if(appData==null)
				appData=new AppData();
			}
		}
		return appData;
	}
}
