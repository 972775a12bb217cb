/*
 * Maps the user's account record to an ORMLite row: login name, password, phone numbers, identity
 * and contact details, a binding flag, dates and several service ids, each under a column named by
 * a public constant. Two fields go beyond the plain columns. code has no annotation and so is
 * never stored. contactbase is a foreign object, and only its key is kept in column bKey.
 */
package com.ixvonia.rjt.db.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 功能:用户信息基本实体类
 * 
 */
public class UserContact implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized objects readable across rebuilds, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -4917477611739350892L;

	public final static String PID = "pId";
	public final static String USERID = "userId";
	public final static String LOGINNAME = "loginName";
	public final static String PASSWORDS = "passwords";
	public final static String MPHONE = "mphone";
	public final static String IDCARD = "idcard";
	public final static String EMAIL = "email";
	public final static String QQ = "qq";
	public final static String ISBIN = "isBin";
	public final static String BINNUMBER = "binNumber";
	public final static String LOGINDATE = "loginDate";
	public final static String REGDATE = "regDate";
	public final static String TSUID = "tsUid";
	public final static String TSQDUID = "tsqdUid";
	public final static String SQID = "sqid";
	public final static String APPID = "appid";
	public final static String ANSESSIONID = "anSessionid";// 单点登录

	/**
	 * The database assigns pid on insert; userId below is a separate column with no generation.
	 */
	@DatabaseField(columnName = PID, generatedId = true)
	private int pid;// 自增id

	@DatabaseField(columnName = USERID)
	private int userId; // 用户id

	@DatabaseField(columnName = LOGINNAME)
	private String loginName; // 用户登录账号和手机号相同

	@DatabaseField(columnName = PASSWORDS)
	private String passwords;// 用户登录密码

	@DatabaseField(columnName = MPHONE)
	private String mphone; // 手机号

	@DatabaseField(columnName = IDCARD)
	private String idcard;// 身份证号

	@DatabaseField(columnName = EMAIL)
	private String email;// 邮箱

	@DatabaseField(columnName = QQ)
	private String qq;// QQ号

	/**
	 * Integer rather than int, so the column can hold null when the binding state was never set,
	 * as well as 1 and 0.
	 */
	@DatabaseField(columnName = ISBIN)
	private Integer isBin;// 是否绑定手机号标识 1为绑定手机号，0为未绑定手机号

	@DatabaseField(columnName = BINNUMBER)
	private String binNumber; // 绑定的手机号

	/**
	 * loginDate and regDate are kept as Strings, so ordering or comparing them depends on the text
	 * format that callers write.
	 */
	@DatabaseField(columnName = LOGINDATE)
	private String loginDate;// 登录时间精确到年月日

	@DatabaseField(columnName = REGDATE)
	private String regDate;// 注册时间

	@DatabaseField(columnName = TSUID)
	private String tsUid;

	@DatabaseField(columnName = TSQDUID)
	private String tsqdUid;

	@DatabaseField(columnName = SQID)
	private String sqid;

	@DatabaseField(columnName = APPID)
	private String appid;

	/**
	 * 单点登录
	 */
	@DatabaseField(columnName = ANSESSIONID)
	private String anSessionid;
	
	//返回状态编号
	private int code;
	
	/**
	 * foreign=true makes ORMLite store only the ContactBase id in column bKey; a loaded
	 * contactbase has just its id filled unless its other fields are fetched separately.
	 */
	@DatabaseField(columnName = "bKey",foreign=true)
	private ContactBase contactbase;

	
	
	
	/**
	 * anSessionid is persisted but is left out of toString.
	 */
	public String getAnSessionid() {
		return anSessionid;
	}

	public void setAnSessionid(String anSessionid) {
		this.anSessionid = anSessionid;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ContactBase getContactbase() {
		return contactbase;
	}

	public void setContactbase(ContactBase contactbase) {
		this.contactbase = contactbase;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPasswords() {
		return passwords;
	}

	public void setPasswords(String passwords) {
		this.passwords = passwords;
	}

	public String getMphone() {
		return mphone;
	}

	public void setMphone(String mphone) {
		this.mphone = mphone;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	/**
	 * May return null, so unboxing the result into an int throws NullPointerException.
	 */
	public Integer getIsBin() {
		return isBin;
	}

	public void setIsBin(Integer isBin) {
		this.isBin = isBin;
	}

	public String getBinNumber() {
		return binNumber;
	}

	public void setBinNumber(String binNumber) {
		this.binNumber = binNumber;
	}

	public String getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(String loginDate) {
		this.loginDate = loginDate;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getTsUid() {
		return tsUid;
	}

	public void setTsUid(String tsUid) {
		this.tsUid = tsUid;
	}

	public String getTsqdUid() {
		return tsqdUid;
	}

	public void setTsqdUid(String tsqdUid) {
		this.tsqdUid = tsqdUid;
	}

	public String getSqid() {
		return sqid;
	}

	public void setSqid(String sqid) {
		this.sqid = sqid;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	/**
	 * Starts with contactbase, which string concatenation prints through ContactBase's own
	 * toString, or as null when none is set, followed by the columns pid through appid.
	 */
	@Override
	public String toString() {
		return "UserContact [contactbase=" + contactbase + ", pid=" + pid
				+ ", userId=" + userId + ", loginName=" + loginName
				+ ", passwords=" + passwords + ", mphone=" + mphone
				+ ", idcard=" + idcard + ", email=" + email + ", qq=" + qq
				+ ", isBin=" + isBin + ", binNumber=" + binNumber
				+ ", loginDate=" + loginDate + ", regDate=" + regDate
				+ ", tsUid=" + tsUid + ", tsqdUid=" + tsqdUid + ", sqid="
				+ sqid + ", appid=" + appid + "]";
	}

}
