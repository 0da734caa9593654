/*
 * Stores who scanned, at which site, when, from which source and on which device, plus a local id,
 * an upload failure reason, a load status and a last-send time. Subclasses call init() from their
 * constructors to stamp these fields from the AppData singleton; without that call the fields stay
 * null or 0. Being Serializable, these fields are part of every serialized subclass.
 */
package com.pelvaro.expresspda.entity;

import com.pelvaro.expresspda.app.AppData;

import java.io.Serializable;
import java.util.Date;

/**
 * 扫描信息存储类--包括了扫描时间，扫描人，扫描站点，还有是从哪一台PDA中进行扫描.
 *
 */
public class BaseEntity implements Serializable {

    /**
     * <p>
     * Title: 系列化码
     * </p>
     */
    private static final long serialVersionUID = 4510862802469813031L;
    /**
     * Null until setId is called; nothing in this class assigns it.
     */
    private Long id;

    /**
     * Set on every new instance, so an entity that was never sent already reports a reason.
     */
    private String failReason = "还未上传";
    //静态标志，1扫描成功，2扫描不成功--这里的不成功，是指数据的获取都没能获取到
    //3扫描正常，但是一些数据可能获取失败,但是这个一般也是1
    private int loadStatic;
    //上次发送数据时间,可控制接下来发送时间
    protected long lastTime;
    //扫描人
    private String scanMan;
    //扫描人id
    private Integer scanManId;
    //扫描站点
    private String scanSite;
    //扫描站点信息
    private Integer scanSiteId;
    //扫描时间
    private Long scanTime;
    //最后一个扫描的信息扫描源--主要有手机,pda,电脑
    private Integer scanSourceId;
    //最后一次扫描时的设备号
    private String deviceCode;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Overwrites every scan field with the current session values and the current time, so calling
     * it again restamps the entity. It requires AppData to hold a user and a site; otherwise the
     * chained getters throw NullPointerException.
     */
    public void init() {
        AppData appData = AppData.getAppData();
        this.scanMan = appData.getUser().getEmployeeName();
        this.scanManId = appData.getUser().getEmployeeId();
        this.scanSiteId = appData.getSite().getSiteId();
        this.scanSite = AppData.getAppData().getSite().getSiteName();
        this.scanTime = new Date().getTime();
        // A fixed source id is written for every entity built through init; callers that need
        // another source must set it afterwards.
        this.scanSourceId = 278;
        deviceCode = appData.getDeviceNo();
        // Comes from the same clock as scanTime, so right after init both hold practically the
        // same millisecond value.
        this.lastTime = System.currentTimeMillis();
    }


    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public int getLoadStatic() {
        return loadStatic;
    }

    public void setLoadStatic(int loadStatic) {
        this.loadStatic = loadStatic;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getScanMan() {
        return scanMan;
    }

    public void setScanMan(String scanMan) {
        this.scanMan = scanMan;
    }

    public Integer getScanManId() {
        return scanManId;
    }

    public void setScanManId(Integer scanManId) {
        this.scanManId = scanManId;
    }

    public String getScanSite() {
        return scanSite;
    }

    public void setScanSite(String scanSite) {
        this.scanSite = scanSite;
    }

    public Integer getScanSiteId() {
        return scanSiteId;
    }

    public void setScanSiteId(Integer scanSiteId) {
        this.scanSiteId = scanSiteId;
    }

    public Long getScanTime() {
        return scanTime;
    }

    public void setScanTime(Long scanTime) {
        this.scanTime = scanTime;
    }

    public Integer getScanSourceId() {
        return scanSourceId;
    }

    public void setScanSourceId(Integer scanSourceId) {
        this.scanSourceId = scanSourceId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
