/*
 * Holds one attendance punch record: card, machine, site and center ids, punch type, the original
 * and adjusted punch times, the stipulated time, a deduction amount, audit fields, and display
 * strings such as site and type names. A new instance gets both punch and stipulated times set to
 * the epoch and its inherited scan fields filled from the current app session by BaseEntity.init,
 * so it can only be built once that session holds a user and a site. The verify fields are
 * primitive longs and read 0 when unset, while most other ids are wrapper types that read null.
 */
package com.pelvaro.expresspda.entity;

import java.util.Date;

/**
 * 签卡实体类 - 并且 - (集成接收员工实体信息类)
 * 
 * @ClassName: AttendanceOriginalEntity
 */
public class AttendanceOriginalEntity extends BaseEntity {

	private String verifyTime;			// 验证时间
	/**
	 * Primitive, so an unset value reads as 0 rather than null.
	 */
	private long verifySiteId;			// 验证分站ID
	private long verifyUserId;			// 验证人员

	/**
	 * Wrapper ids, counts and dates from here on stay null until set, because the constructor
	 * leaves them alone.
	 */
	private Long attndRecordId;
	private Long cardId;
	private Long machineId;
	private Integer punchType;
	private Long punchSiteId;
	/**
	 * Not initialised by the constructor, so unlike punchTime it is null on a fresh instance.
	 */
	private Date originalPunchTime;
	private Date punchTime;
	private Date stipulateTime;
	private Double deductMoney;
	private Long machineCenterId;
	private Long punchCenterId;
	private Long createdBy;
	private Date createdTime;
	private Long modifyBy;
	private Date modifyTime;
	private Integer rdStatus;
	private String remark;
	private String isLate;				// 是否迟/早到
	private String punchSiteName;		// 打卡分站名称
	private String punchTypeName;		// 打卡类型名称
	private String punchTimeDate;		// 只有日期部分的打卡时间string类型
	private String cardCode;			// 员工签卡卡号
	private String punchDifferenceTime;	// 补打卡的差异时间

	/**
	 * super() runs first, then the two dates get their placeholder, then init() stamps the scan
	 * user, site, time and device; init touches only the scan fields, so the dates survive it.
	 */
	public AttendanceOriginalEntity() {
		super();
		//设置默认为 1970 电脑是纪元 时间，
		this.punchTime = new Date(0);
		// Like punchTime, a non-null placeholder, so readers of either date never get null from a
		// fresh instance.
		this.stipulateTime = new Date(0);
		// Reads the logged-in user, site and device from AppData; if the user or site there is
		// null, this throws NullPointerException and the object is never built.
		init();
	}

	public String getVerifyTime() {
		return verifyTime;
	}

	public void setVerifyTime(String verifyTime) {
		this.verifyTime = verifyTime;
	}

	public long getVerifySiteId() {
		return verifySiteId;
	}

	public void setVerifySiteId(long verifySiteId) {
		this.verifySiteId = verifySiteId;
	}

	public long getVerifyUserId() {
		return verifyUserId;
	}

	public void setVerifyUserId(long verifyUserId) {
		this.verifyUserId = verifyUserId;
	}

	public Long getAttndRecordId() {
		return attndRecordId;
	}

	public void setAttndRecordId(Long attndRecordId) {
		this.attndRecordId = attndRecordId;
	}

	public Long getCardId() {
		return cardId;
	}

	public void setCardId(Long cardId) {
		this.cardId = cardId;
	}

	public Long getMachineId() {
		return machineId;
	}

	public void setMachineId(Long machineId) {
		this.machineId = machineId;
	}

	public Integer getPunchType() {
		return punchType;
	}

	public void setPunchType(Integer punchType) {
		this.punchType = punchType;
	}

	public Long getPunchSiteId() {
		return punchSiteId;
	}

	public void setPunchSiteId(Long punchSiteId) {
		this.punchSiteId = punchSiteId;
	}

	public Date getOriginalPunchTime() {
		return originalPunchTime;
	}

	public void setOriginalPunchTime(Date originalPunchTime) {
		this.originalPunchTime = originalPunchTime;
	}

	public Date getPunchTime() {
		return punchTime;
	}

	public void setPunchTime(Date punchTime) {
		this.punchTime = punchTime;
	}

	public Date getStipulateTime() {
		return stipulateTime;
	}

	public void setStipulateTime(Date stipulateTime) {
		this.stipulateTime = stipulateTime;
	}

	public Double getDeductMoney() {
		return deductMoney;
	}

	public void setDeductMoney(Double deductMoney) {
		this.deductMoney = deductMoney;
	}

	public Long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Long createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public Long getModifyBy() {
		return modifyBy;
	}

	public void setModifyBy(Long modifyBy) {
		this.modifyBy = modifyBy;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public Integer getRdStatus() {
		return rdStatus;
	}

	public void setRdStatus(Integer rdStatus) {
		this.rdStatus = rdStatus;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getMachineCenterId() {
		return machineCenterId;
	}

	public void setMachineCenterId(Long machineCenterId) {
		this.machineCenterId = machineCenterId;
	}

	public Long getPunchCenterId() {
		return punchCenterId;
	}

	public void setPunchCenterId(Long punchCenterId) {
		this.punchCenterId = punchCenterId;
	}

	public String getIsLate() {
		return isLate;
	}

	public void setIsLate(String isLate) {
		this.isLate = isLate;
	}

	public String getPunchSiteName() {
		return punchSiteName;
	}

	public void setPunchSiteName(String punchSiteName) {
		this.punchSiteName = punchSiteName;
	}

	public String getPunchTypeName() {
		return punchTypeName;
	}

	public void setPunchTypeName(String punchTypeName) {
		this.punchTypeName = punchTypeName;
	}

	public String getPunchTimeDate() {
		return punchTimeDate;
	}

	public void setPunchTimeDate(String punchTimeDate) {
		this.punchTimeDate = punchTimeDate;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getPunchDifferenceTime() {
		return punchDifferenceTime;
	}

	public void setPunchDifferenceTime(String punchDifferenceTime) {
		this.punchDifferenceTime = punchDifferenceTime;
	}
}
