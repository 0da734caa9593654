/*
 * Holds app-wide constants and a few mutable static settings: storage paths under the external
 * storage directory, timer intervals, server address parts, console and exit passwords, and
 * user-facing messages. Intervals are in milliseconds: 1000*60*5 is 300,000 ms (5 minutes),
 * 1000*60*60*24 is 86,400,000 ms (one day), 1000*60*30 is 1,800,000 ms (30 minutes). The paths and
 * DEFULT_URL are concatenated once when the class initialises, so later assignments to SERVER_IP
 * or DEFULT_PROT do not change DEFULT_URL. Debug starts true and App.init overwrites it from the
 * APK's debuggable flag.
 */
package com.pelvaro.expresspda.app;

import android.os.Environment;

/**这里放静态变量配置**/
public class AppConfig {

	/*
	* Debug 调试信息，上线前必须关闭
	* */
	public static boolean Debug=true;
	/**
	 * 数据库名称
	 */
	public static final String DB_NAME = "ExpressPda.db";
	/** 数据库存放路径 */
	public static final String DB_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
		+ "/ane/expressPda/database/";
	//APP更新的路径
	public static final String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/ane/expressPda/ane.apk";
	/**保存现场所需常量*/
	public static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/ane/expressPda/";
	/**
	 * Unlike the other paths it is not final; it resolves to the img/ folder under PATH.
	 */
	public static String IMG_PATH = PATH + "img/";
	/**打印的两个code**/
	public static final String PRINT_CODE1="HDT";
	public static final String PRINT_CODE2="JLP";

	/**控制台进入的密码（默认值，设置 SERVER_ADDRESS_PASSWORD 可改）*/
	public static String SERVER_ADDRESS_PASSWORD="123456";

	/**
	 * 退出程序输入的密码（默认值，设置 APP_EXIT_CODE 可改）
	 */
     public static String APP_EXIT_CODE="2016";
	/**
	 * 控制台里面退出APP（默认值，设置 APP_EXIT_PASSWORD 可改）
	 */
	public static String APP_EXIT_PASSWORD="123456";
 
	/** 上传离线数据定时操作5分钟*/
	public final static long Upload_Off_Data = 1000 * 60 * 5;
	/**上传离线数据间隔**/
	public static long UPLOAD_TIME= 1000*60*5;
	/**
	 * 上传服务的标示
	 */
	public static final String UPLOAD_SERVICE = "com.pelvaro.expresspda.service.UploadService";
	/**广播接受所需常量*/
	public final static String SCAN_ACTION = "android.intent.action.SCANRESULT";
	/**闹钟定时，每隔一天*/
	public static final long Alarm_Time=1000*60*60*24;
	/**APP自动更新时间30分钟**/
	public static final long Update_Time=1000*60*30;
	//服务器IP地址
	public static String SERVER_IP="pda-server.example";
	//服务器默认端口
	public static String DEFULT_PROT="";
    //默认请求地址
	public static String DEFULT_URL ="http://" + SERVER_IP + ":"+DEFULT_PROT+"/webservice/pdaServerRest/operate";
    //秘钥提示
	public static final String KEY = "ane";
	/** 秘钥显示隐藏用*/
	public static final boolean KEY_HIND = true;
	public static final String SECRET ="YOUR_SECRET";

	/**提示信息*/
	public static final String NOT_LOGIN = "请先登录！";
	public static final String OFF_UPLOAD = "数据已保存，来网时自动上传！";
	public static final String ADD_OFF_DATA = "数据上传失败，是否转存离线数据列表";
	public static final String CONNECT_ERROR = "网络请求超时,请检查网络！";
	public static final String REQUEST_ERROR = "网络请求错误";
	public static final String OPERATION_ERROR = "操作异常";
	public static final String PARSE_ERROR = "数据解析异常";
	public static final String CAR_ERROR = "未查询到车辆信息，请更新数据并核对信息是否正确";
	public static final String SITE_ERROR = "未查询到网点信息，请确认或者更新网点数据！";
	public static final String NULL_ERROR = "不能为空";
	public static final String CODE_ERROR = "位数不对";
	/**称重的两个code**/
	public static final String WEIGHT_CODE1="BTD";
	public static final String WEIGHT_CODE2="QH0";


}
