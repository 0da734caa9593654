/*
 * Intent action strings for the scanner. ScanActivity registers for RECEIVE_SCAN_ACTION and reads
 * the scanned text from its data extra.
 */
package com.pelvaro.expresspda.base;

public class ANEAction {
    //扫描数据
    public static final String RECEIVE_SCAN_ACTION = "com.android.receive_scan_action";
    /**
     * 打开设置界面
     */
    public static final String SERVIEC_SETTINGS = "com.android.service_settings";
    /**
     * 发送获得PDA品牌广播
     */
    public static final String RECEIVE_GET_PDA_BRAND = "com.android.receive_get_pda_brand";
    public static final String RECEIVE_PDA_BRAND = "com.android.receive_pda_brand";
}
