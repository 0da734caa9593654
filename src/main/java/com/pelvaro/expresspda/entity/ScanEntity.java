/*
 * Serves as the base class for scanned items, stamping each instance at construction with the
 * current time and the logged-in employee's id, and holding a parent id, a load flag and a failure
 * reason.
 */
package com.pelvaro.expresspda.entity;

import com.pelvaro.expresspda.app.AppData;

import java.io.Serializable;

public class ScanEntity implements Serializable{

    private static final long serialVersionUID = 3160301939289364589L;

    public Long getMainId() {
        return mainId;
    }

    public void setMainId(Long mainId) {
        this.mainId = mainId;
    }

    private int loadStatic;

    /**
     * lastTime and scanTime come from two separate clock reads, so they can differ by a
     * millisecond.
     */
    private long lastTime = System.currentTimeMillis();

  private   Long scanTime=System.currentTimeMillis();
    /**
     * Runs in every constructor, including each subclass's, so AppData must already hold a user
     * when any scan entity is built; if getUser() returns null, this line throws
     * NullPointerException.
     */
    private  Integer scanManId= AppData.getAppData().getUser().getEmployeeId();


    public long getLastTime() {
        return lastTime;}

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public Integer getScanManId() {
        return scanManId;
    }

    public void setScanManId(Integer scanManId) {
        this.scanManId = scanManId;
    }

    public Long getScanTime() {
        return scanTime;
    }

    public void setScanTime(Long scanTime) {
        this.scanTime = scanTime;
    }

    public int getLoadStatic() {
        return loadStatic;
    }

    public void setLoadStatic(int loadStatic) {
        this.loadStatic = loadStatic;
    }
    private Long mainId;

    /**
     * Defaults to text meaning "not yet uploaded", so an item shows that reason until a real
     * failure reason is set.
     */
    private String itemFailReason="还未上传";

    public String getItemFailReason() {
        return itemFailReason;
    }

    public void setItemFailReason(String itemFailReason) {
        this.itemFailReason = itemFailReason;
    }
}
