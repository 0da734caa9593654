/*
 * Plain holder for one employee, with setters that store values unchecked and a toString over its
 * own fields. Site data is copied in as separate id, code and name fields rather than as a
 * SiteEntity, so nothing here keeps them in step with the site table or with each other.
 */
package com.pelvaro.expresspda.entity;

/**
 * 用户（员工）数据，对应表 UserEntity，主键 employeeId；也是登录接口返回的用户信息.
 */
public class UserEntity extends DownloadEntity {

	/**
	 * Fixed version id for Java serialization, so it does not follow changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * userId and employeeId are separate fields; no code here derives one from the other.
	 */
	private int userId;// 用户id
	private String employeeName;// 员工姓名
	private String employeeCode;// 员工编码
	private String employeePinyin;// 姓名拼音
	/**
	 * An int, while SiteEntity keeps parentSiteId as a long, so copying a site's parent id in here
	 * needs a narrowing cast.
	 */
	private int parentSiteId;// 上级站点id
	private String parentSiteCode;// 上级站点编码
	private String userName;// 用户名
	private String pdaPwd;// PDA登录密码
	private String employeeNo;// 工号
	private int rdStatus;// 状态
	private long time;// 列 _time
	private String siteCode;// 所属站点编码
	private String siteName;// 所属站点名称
	private int deptId;// 部门id
	/**
	 * An int, the same width as SiteEntity.siteId, so a site's id copies in without a cast.
	 */
	private int siteId;// 所属站点id
	private int employeeId;// 员工id
	private long lastTime;// 服务器时间（登录返回）

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public String getEmployeeCode() {
		return employeeCode;
	}

	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}

	public String getEmployeePinyin() {
		return employeePinyin;
	}

	public void setEmployeePinyin(String employeePinyin) {
		this.employeePinyin = employeePinyin;
	}

	public int getParentSiteId() {
		return parentSiteId;
	}

	public void setParentSiteId(int parentSiteId) {
		this.parentSiteId = parentSiteId;
	}

	public String getParentSiteCode() {
		return parentSiteCode;
	}

	public void setParentSiteCode(String parentSiteCode) {
		this.parentSiteCode = parentSiteCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPdaPwd() {
		return pdaPwd;
	}

	public void setPdaPwd(String pdaPwd) {
		this.pdaPwd = pdaPwd;
	}

	public String getEmployeeNo() {
		return employeeNo;
	}

	public void setEmployeeNo(String employeeNo) {
		this.employeeNo = employeeNo;
	}

	public int getRdStatus() {
		return rdStatus;
	}

	public void setRdStatus(int rdStatus) {
		this.rdStatus = rdStatus;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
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

	public int getDeptId() {
		return deptId;
	}

	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	public int getSiteId() {
		return siteId;
	}

	/**
	 * Sets only the id; siteCode and siteName stay as they were, so a caller moving a user to
	 * another site sets all three.
	 */
	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public int getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(int employeeId) {
		this.employeeId = employeeId;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	@Override
	public String toString() {
		// Lists only the fields declared here, in declaration order; nothing inherited from
		// DownloadEntity is printed.
		return "UserEntity [userId=" + userId + ", employeeName=" + employeeName + ", employeeCode=" + employeeCode + ", employeePinyin=" + employeePinyin + ", parentSiteId=" + parentSiteId + ", parentSiteCode=" + parentSiteCode + ", userName=" + userName + ", pdaPwd=" + pdaPwd + ", employeeNo=" + employeeNo + ", rdStatus=" + rdStatus + ", time=" + time + ", siteCode=" + siteCode + ", siteName=" + siteName + ", deptId=" + deptId + ", siteId=" + siteId + ", employeeId=" + employeeId + ", lastTime=" + lastTime + "]";
	}
}
