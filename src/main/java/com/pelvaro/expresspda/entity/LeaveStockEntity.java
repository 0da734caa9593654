/*
 * Holds one held-in-warehouse scan: bill type and number, site code and name, hold reason code,
 * name and id, and status. It also carries an upload state that the AutoUpload methods read and
 * set. Equality and hash both use billNo alone, so records with the same bill number count as one
 * in lists and sets, whatever their other fields hold.
 */
package com.pelvaro.expresspda.entity;

/**
 * 留仓件扫描数据，对应表 LeaveStockEntity，上传类型 leaveStockService.
 */
public class LeaveStockEntity extends BaseEntity implements AutoUpload {

	private static final long serialVersionUID = 1L;

	/**
	 * Every new record starts as NO_UPLOAD (LeaveStockAdapter switches on it).
	 */
	private UploadStatus uploadStatus = UploadStatus.NO_UPLOAD;//上传状态
	private int billType;// 单据类型
	private String billNo;// 单号
	private String siteCode;// 站点编码
	private String siteName;// 站点名称
	private String stayReasonCode;// 留仓原因编码
	private String stayReasonName;// 留仓原因
	private long stayReasonID;// 留仓原因id
	private int status;// 状态

	public int getBillType() {
		return billType;
	}

	public void setBillType(int billType) {
		this.billType = billType;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getSiteCode() {
		return siteCode;
	}

	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getStayReasonCode() {
		return stayReasonCode;
	}

	public void setStayReasonCode(String stayReasonCode) {
		this.stayReasonCode = stayReasonCode;
	}

	public String getStayReasonName() {
		return stayReasonName;
	}

	public void setStayReasonName(String stayReasonName) {
		this.stayReasonName = stayReasonName;
	}

	public long getStayReasonID() {
		return stayReasonID;
	}

	public void setStayReasonID(long stayReasonID) {
		this.stayReasonID = stayReasonID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public LeaveStockEntity() {
		// init() comes from BaseEntity. Field initialisers such as uploadStatus have already run
		// when it is called.
		init();
	}

	@Override
	public UploadStatus getUploadStatus() {
		return uploadStatus;
	}

	@Override
	public void setUploadStatus(UploadStatus uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	/**
	 * Same bill number, same record: LiuCangActivity swaps an uploaded record for its row by this.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// LeaveStockEntity, which keeps equals symmetric.
		if (o == null || getClass() != o.getClass()) return false;
		LeaveStockEntity that = (LeaveStockEntity) o;
		// Two null bill numbers are equal. For example, "A1" and "A1" with different sites are
		// equal, while "A1" and null are not.
		return billNo != null ? billNo.equals(that.billNo) : that.billNo == null;
	}

	@Override
	public int hashCode() {
		// Matches equals: equal bill numbers give equal hashes, and a null bill number hashes to
		// 0.
		return billNo != null ? billNo.hashCode() : 0;
	}
}
