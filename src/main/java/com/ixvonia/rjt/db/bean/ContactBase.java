/*
 * Holds a contact's base profile as an ORMLite row keyed by the string bKey, with each column name
 * taken from the constant declared above its field. The unannotated fields (index, matchIndex,
 * input, result, the check state, the ContactC list, the single ContactC, the ContactQC, the
 * system contact ids, address and isClone) are not stored. They keep their defaults after a load,
 * and callers fill them for search and display. equals compares bKey together with isClone,
 * hashCode uses bKey alone, and the natural order puts the most often contacted first.
 */
package com.ixvonia.rjt.db.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人基础信息
 */
public class ContactBase implements  Comparable<ContactBase>, Serializable, Cloneable {
	
	private static final long serialVersionUID = 1L;
	
	/** 固定字符拼音 */
	public static final String BKEY = "bKey";
	
	/** 真实姓名 */
	public static final String REAL_NAME = "Real_Name";
	
	/** 姓 */
	public static final String SURNAME = "Sur_Name";
	
	/** 昵称 */
	public static final String ALIAS_NAME   = "Alias_Name";
	
	/** 性别编码 */
	public static final String GENDER_CD   = "Gender_Cd";
	
	/** 生日 */
	public static final String BIRTHDATE   = "Birthdate";
	
	/** 年龄 */
	public static final String AGE = "Age";
	
	/** 国籍编码 */
	public static final String NATION_CD   = "Nation_Cd";
	
	/** 国家 */
	public static final String COUNTRY   = "Country";
	
	/** 婚姻情况 */
	public static final String MARITAL_CD   = "Marital_Cd";
	
	/** 血型 */
	public static final String BLOOD_CD   = "Blood_Cd";
	
	/** 身高 */
	public static final String HEIGHT = "Height";
	
	/** 体重 */
	public static final String WEIGHT = "Weight";
	
	/** 是否手机基础联系人 */
	public static final String PHONE_MASTER_FLG   = "Phone_Master_Flg";
	
	/** 星座 */
	public static final String CONSTELLATION   = "Constellation";
	
	/** 12生肖 */
	public static final String TWELVE_ANIMALS   = "Twelve_Animals";
	
	/** 最近联系时间 */
	public static final String LAST_TIME_CONTACTED   = "Last_Time_Contacted";
	
	/** 联系次数 */
	public static final String TIMES_CONTACTED   = "Times_Contacted";
	
	/** 用户ID */
	public static final String USER_COMMON_ID = "User_Common_Id";
	
	/** 同步用户ID */
	public static final String SYNC_USER_ID   = "Sync_User_Id";
	
	/** 头像 */
	public static final String HEAD_DATA = "Head_Data";
	
	/** 是否显示实名 */
	public static final String IS_SHOW_REALNAME   = "Is_Show_RealName";
	
	/** 名片共享标志 */
	public static final String CARD = "Card";
	
	/** 收藏点评 */
	public static final String NOTE = "Note";

	/** 同步状态 */
	public static final String SYNSTATUS = "synstatus";
	
	/** 固定字符拼音 */
	public static final String NAME_PY = "Name_Py";
	
	/** 固定字符拼音的数字映射 */
	public static final String NAME_TO_NUMBER = "Name_To_Number";
	
	/** 首字符拼音 */
	public static final String LAST_NAME_PY = "Last_Name_Py";
	
	/** 首字符拼音的数字映射 */
	public static final String LASTNAME_TO_NUMBER = "Lastname_To_Number";
	
	/**固定字符拼音*/
	@DatabaseField(columnName = BKEY,id = true, unique = true)
	private String bKey;
	
	/**姓名*/
	@DatabaseField(columnName = REAL_NAME)
	private String realName;
	
	/**姓*/
	@DatabaseField(columnName = SURNAME)
	private String surName;
	
	/**昵称*/
	@DatabaseField(columnName = ALIAS_NAME)
	private String aliasName;
	
	/**性别*/
	@DatabaseField(columnName = GENDER_CD)
	private String genderCd;
	
	/**生日*/
	@DatabaseField(columnName = BIRTHDATE)
	private String birthdate;
	
	/**年龄*/
	@DatabaseField(columnName = AGE)
	private Long age;
	
	/**国籍*/
	@DatabaseField(columnName = NATION_CD)
	private String nationCd;
	
	/**国家*/
	@DatabaseField(columnName = COUNTRY)
	private String country;
	
	/**婚姻情况*/
	@DatabaseField(columnName = MARITAL_CD)
	private String maritalCd;
	
	/**血型*/
	@DatabaseField(columnName = BLOOD_CD)
	private String bloodCd;
	
	/**身高*/
	@DatabaseField(columnName = HEIGHT)
	private Double height;
	
	/**体重*/
	@DatabaseField(columnName = WEIGHT)
	private Double weight;
	
	/**是否手机客户*/
	@DatabaseField(columnName = PHONE_MASTER_FLG)
	private String phoneMasterFlg;
	
	/**星座*/
	@DatabaseField(columnName = CONSTELLATION)
	private String constellation;
	
	/**十二生肖*/
	@DatabaseField(columnName = TWELVE_ANIMALS)
	private String twelveAnimals;
	
	/**最后联系时间*/
	@DatabaseField(columnName = LAST_TIME_CONTACTED)
	private long lastTimeContacted;
	
	/** 联系次数 */
	@DatabaseField(columnName = TIMES_CONTACTED)
	private int TimesContacted;
	
	/**用户ID*/
	@DatabaseField(columnName = USER_COMMON_ID)
	private int userId;
	
	/**同步用户ID*/
	@DatabaseField(columnName = SYNC_USER_ID)
	private Long syncUserId;
	
	/**头像*/
	@DatabaseField(columnName = HEAD_DATA, dataType = DataType.BYTE_ARRAY)
	private byte[] headData;
	
	/**是否显示实名*/
	@DatabaseField(columnName = IS_SHOW_REALNAME, defaultValue = "0")
	private int IsShowRealName;
	
	/**是否共享名片*/
	@DatabaseField(columnName = CARD, defaultValue = "0")
	private int card;
	
	/** 收藏点评 */
	@DatabaseField(columnName = NOTE)
	private String note;
	
	/** 固定字符拼音*/
	@DatabaseField(columnName = NAME_PY)
	private String NamePy;
	
	/** 固定字符拼音的数字映射*/
	@DatabaseField(columnName = NAME_TO_NUMBER)
	private String NameToNumber;
	
	/**首字符拼音*/
	@DatabaseField(columnName = LAST_NAME_PY)
	private String LastNamePy;
	
	/*首字符拼音的数字映射*/
	@DatabaseField(columnName = LASTNAME_TO_NUMBER)
	private String LastNameToNumber;
	
	/** 
	 * 索引值，默认为99
	 */
	private int index = 99;
	
	/**
	 * 匹配到的字符串长度，默认为10
	 */
	private int matchIndex = 10;
	
	/** 用户输入的字符 */
	private String input;
	
	/** 分组的字符 */
	private String result;
	
	/** 是否额外显示 */
	private boolean isExtraShow;
	
	/**
	 * 所检测的号码
	 */
	private String checkednumber;
	
	/**
	 * Selection flag that pairs with checkednumber. It is not a column, so a freshly loaded
	 * contact always starts unchecked.
	 */
	private boolean ischecked;
	
	/** 关联的联系人信息*/
	private List<ContactC> contacts;
	
	/**
	 * Reached through getContactQC and setContactQC. Like contactC and the contacts list, it is
	 * kept only in memory.
	 */
	private ContactQC mContactQC;
	
	private ContactC contactC;
	
	/*用于存储联系人ID*/
	private String contact_id;
	/*用于存储raw_contact_id*/
	private String raw_contact_id;
	/** 用于模糊搜索，保存地址 */
	private String address;
	
	/** 克隆标志*/
	public boolean isClone;
	
	public String getCheckednumber() {
		return checkednumber;
	}

	public void setCheckednumber(String checkednumber) {
		this.checkednumber = checkednumber;
	}
	
	public boolean getIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/** 默认首先要实例化bKey字段*/
	public ContactBase() {
		// bKey is always null when this constructor runs, so the test always passes and bKey
		// becomes the empty string. ORMLite builds loaded rows through this constructor and then
		// sets bKey from its column, so equals can call bKey.equals without a null check on
		// objects built this way.
		if (TextUtils.isEmpty(bKey)) {
			bKey = "";
		}
	}
	
	public ContactBase(String key) {
		// The test is always true here as well, so key is stored exactly as given, null or empty
		// included. A null key makes equals throw NullPointerException when it is called on this
		// object.
		if (TextUtils.isEmpty(bKey)) {
			this.bKey = key;
		}
	}

	public boolean isExtraShow() {
		return isExtraShow;
	}
	public void setExtraShow(boolean isExtraShow) {
		this.isExtraShow = isExtraShow;
	}

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getSurName() {
		return surName;
	}
	public void setSurName(String surName) {
		this.surName = surName;
	}
	public String getAliasName() {
		return aliasName;
	}
	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
	public String getGenderCd() {
		return genderCd;
	}
	public void setGenderCd(String genderCd) {
		this.genderCd = genderCd;
	}
	public String getBirthdate() {
		return birthdate;
	}
	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}
	public Long getAge() {
		return age;
	}
	public void setAge(Long age) {
		this.age = age;
	}
	public String getNationCd() {
		return nationCd;
	}
	public void setNationCd(String nationCd) {
		this.nationCd = nationCd;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getMaritalCd() {
		return maritalCd;
	}
	public void setMaritalCd(String maritalCd) {
		this.maritalCd = maritalCd;
	}
	public String getBloodCd() {
		return bloodCd;
	}
	public void setBloodCd(String bloodCd) {
		this.bloodCd = bloodCd;
	}
	public Double getHeight() {
		return height;
	}
	public void setHeight(Double height) {
		this.height = height;
	}
	public Double getWeight() {
		return weight;
	}
	public void setWeight(Double weight) {
		this.weight = weight;
	}
	public String getPhoneMasterFlg() {
		return phoneMasterFlg;
	}
	public void setPhoneMasterFlg(String phoneMasterFlg) {
		this.phoneMasterFlg = phoneMasterFlg;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getTwelveAnimals() {
		return twelveAnimals;
	}
	public void setTwelveAnimals(String twelveAnimals) {
		this.twelveAnimals = twelveAnimals;
	}

	public long getLastTimeContacted() {
		return lastTimeContacted;
	}

	public void setLastTimeContacted(long lastTimeContacted) {
		this.lastTimeContacted = lastTimeContacted;
	}

	public int getTimesContacted() {
		return TimesContacted;
	}

	public void setTimesContacted(int timesContacted) {
		TimesContacted = timesContacted;
	}

	public Long getSyncUserId() {
		return syncUserId;
	}

	public void setSyncUserId(Long syncUserId) {
		this.syncUserId = syncUserId;
	}

	/**
	 * Returns the stored array itself, so a caller's changes alter this contact's avatar bytes,
	 * which ORMLite writes as a BYTE_ARRAY column.
	 */
	public byte[] getHeadData() {
		return headData;
	}
	public void setHeadData(byte[] headData) {
		this.headData = headData;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public int getCard() {
		return card;
	}
	public void setCard(int card) {
		this.card = card;
	}
	public String getbKey() {
		return bKey;
	}
	/**
	 * bKey is the id column, so ORMLite update and delete find the row by this value. Changing it
	 * on a saved contact points those calls at a different row.
	 */
	public void setbKey(String bKey) {
		this.bKey = bKey;
	}
	
	public ContactQC getContactQC() {
		return mContactQC;
	}

	public void setContactQC(ContactQC mContactQC) {
		this.mContactQC = mContactQC;
	}
	
	public List<ContactC> getContacts() {
		return contacts;
	}

	public void setContacts(List<ContactC> contacts) {
		this.contacts = contacts;
	}
	
	public String getLastNamePy() {
		return LastNamePy;
	}

	public void setLastNamePy(String lastNamePy) {
		LastNamePy = lastNamePy;
	}

	public String getNamePy() {
		return NamePy;
	}

	public void setNamePy(String namePy) {
		NamePy = namePy;
	}

	public String getLastNameToNumber() {
		return LastNameToNumber;
	}

	public void setLastNameToNumber(String lastNameToNumber) {
		LastNameToNumber = lastNameToNumber;
	}

	public String getNameToNumber() {
		return NameToNumber;
	}

	public void setNameToNumber(String nameToNumber) {
		NameToNumber = nameToNumber;
	}
	
	/**
	 * index starts at 99 and matchIndex at 10 on every new or loaded contact, because neither is a
	 * column.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getMatchIndex() {
		return matchIndex;
	}

	public void setMatchIndex(int matchIndex) {
		this.matchIndex = matchIndex;
	}
	
	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}
	
	public String getContact_id() {
		return contact_id;
	}

	public void setContact_id(String contact_id) {
		this.contact_id = contact_id;
	}

	public String getRaw_contact_id() {
		return raw_contact_id;
	}

	public void setRaw_contact_id(String raw_contact_id) {
		this.raw_contact_id = raw_contact_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ContactC getContactC() {
		return contactC;
	}

	public void setContactC(ContactC contactC) {
		this.contactC = contactC;
	}

	public int getIsShowRealName() {
		return IsShowRealName;
	}

	public void setIsShowRealName(int isShowRealName) {
		IsShowRealName = isShowRealName;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so headData, contacts, contactC and mContactQC are
		// shared with the original. isClone keeps the original's value until the caller changes
		// it.
		return super.clone();
	}

	@Override
	public boolean equals(Object o) {
		// A null argument returns false.
		boolean result = false;
		if (o != null) {
			// Any non-ContactBase argument throws ClassCastException instead of returning false.
			// Equality rests on bKey and isClone, so the per-number rows of an unfolded contact
			// are told apart from the contact itself; hashCode follows bKey.
			ContactBase c = (ContactBase) o;
			result = bKey.equals(c.bKey) && isClone == c.isClone;
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Hashes bKey alone, so equal objects always get equal hashes. An original and its clone
		// that differ in isClone share a hash but are not equal, and a null bKey hashes to 0.
		return bKey == null ? 0 : bKey.hashCode();
	}

	@Override
	public int compareTo(ContactBase another) {
		// Sorts by TimesContacted in descending order. With this at 3 and another at 8 the
		// difference is 5, which is above 0, so the result is 1 and this contact follows the
		// other. Equal counts give 0.
		return (another.TimesContacted - this.TimesContacted) > 0 ? 1 : (another.TimesContacted - this.TimesContacted) == 0 ? 0 : -1;
	}
}
