/*
 * Groups the load items for one trip number, with scan metadata stamped by init() at construction.
 */
package com.pelvaro.expresspda.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * LoadTruckEntity -装车实体类 - 集成 BaseEntity（扫描信息存储类
 */
public class LoadTruckEntity extends BaseEntity {

    //集成了基本类 - 包含扫描时间，扫描人，扫描站点，时间来源串
    // 车次号--（编号吧）
    private String carNum;

    /**
     * Starts as an empty list, so getLoadTruckItems returns null only if setLoadTruckItems was
     * given null. The setter keeps the caller's list itself, so later changes to that list show
     * here.
     */
    private List<LoadTruckItemEntity> loadTruckItems = new ArrayList<LoadTruckItemEntity>();

    public LoadTruckEntity() {
        super();
        init();
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public List<LoadTruckItemEntity> getLoadTruckItems() {
        return loadTruckItems;
    }

    public void setLoadTruckItems(List<LoadTruckItemEntity> loadTruckItems) {
        this.loadTruckItems = loadTruckItems;
    }

    @Override
    public String toString() {
        return "LoadTruckEntity{" +
                "carNum='" + carNum + '\'' +
                ", loadTruckItems=" + loadTruckItems +
                '}';
    }
}
