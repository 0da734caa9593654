/*
 * Holds one vehicle row: its id, code, plate number, remark, creator and modifier ids and times,
 * and status, plus the download time it inherits. isNormal counts a vehicle as confirmed only when
 * the code is non-empty. A screen can therefore clear the selection by setting the code to "" or
 * null and leave the other fields as they are.
 */
package com.pelvaro.expresspda.entity;

/**
 * 车辆基础数据，对应表 BasicVehicleCodeEntity，主键 vehicleId.
 */
public class BasicVehicleCodeEntity extends DownloadEntity {

	private static final long serialVersionUID = 1L;

	private long vehicleId;// 车辆id
	private String vehicleCode;// 车辆编码（11位）
	private String vehicleNumber;// 车牌号（7位）
	private String remark;// 备注
	private long createdBy;
	private long createdTime;
	private long modifiedBy;
	private long modifiedTime;
	/**
	 * An int that defaults to 0 on a new object, so a vehicle built in code is not valid until it
	 * is set to 1.
	 */
	private int rdStatus;// 状态，1有效

	public long getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(long vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getVehicleCode() {
		return vehicleCode;
	}

	public void setVehicleCode(String vehicleCode) {
		this.vehicleCode = vehicleCode;
	}

	public String getVehicleNumber() {
		return vehicleNumber;
	}

	public void setVehicleNumber(String vehicleNumber) {
		this.vehicleNumber = vehicleNumber;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public long getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(long modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public int getRdStatus() {
		return rdStatus;
	}

	public void setRdStatus(int rdStatus) {
		this.rdStatus = rdStatus;
	}

	/**
	 * 是否已确认车辆：车辆编码不为空. Screens reset the car with setVehicleCode("") or null.
	 */
	public boolean isNormal() {
		// For example, a null code gives false, "" gives false, and any code of one or more
		// characters gives true. The plate number plays no part.
		return vehicleCode != null && vehicleCode.length() > 0;
	}
}
