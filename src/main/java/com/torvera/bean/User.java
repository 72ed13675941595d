/*
 * Holds one user's account, profile, credit and login values as plain mutable properties. There is
 * no validation and no derived value; the only default is isLogin starting false. Every field
 * except isLogin is a String, so counts and credits are kept as text and any parsing is left to
 * the caller. Fields are declared in two groups, one before the accessors and one after, and each
 * field still has exactly one getter and one setter.
 */
package com.torvera.bean;

public class User  {
	private String Value;
	private String Message;
	private String Result;
	private String Nation;
	private String TotalUserCount;
	private String scor;
	private String party;
	private String Email;
	private String zw;
	private String department;
	private String simInfo;
	private String mobileNUM;
	private String IsPWSave;
	private String IsFirstLogin;
	
	public String getValue() {
		return Value;
	}
	public void setValue(String value) {
		Value = value;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	/**
	 * Reads account, which is declared with the second group of fields at the end of the class.
	 * Java allows members to use fields that are declared later in the class.
	 */
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getGroupId() {
		return GroupId;
	}
	public void setGroupId(String groupId) {
		GroupId = groupId;
	}
	public String getGrade() {
		return Grade;
	}
	public void setGrade(String grade) {
		Grade = grade;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public String getBirthday() {
		return Birthday;
	}
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
	public String getNation() {
		return Nation;
	}
	public void setNation(String nation) {
		Nation = nation;
	}
	public String getDegree() {
		return Degree;
	}
	public void setDegree(String degree) {
		Degree = degree;
	}
	public String getParty() {
		return party;
	}
	public void setParty(String party) {
		this.party = party;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getOldPhone() {
		return oldPhone;
	}
	public void setOldPhone(String oldPhone) {
		this.oldPhone = oldPhone;
	}
	
	public String getTotalUserCount() {
		return TotalUserCount;
	}
	public void setTotalUserCount(String totalUserCount) {
		TotalUserCount = totalUserCount;
	}
	public String getScor() {
		return scor;
	}
	public void setScor(String scor) {
		this.scor = scor;
	}
	/**
	 * Totalcredit and totalCredit are two separate fields that differ only in case. This pair
	 * reads and writes Totalcredit, while getTotalCredit and setTotalCredit reach the other field,
	 * so a value set through one pair is not seen through the other.
	 */
	public String getTotalcredit() {
		return Totalcredit;
	}
	public void setTotalcredit(String totalcredit) {
		Totalcredit = totalcredit;
	}
	public String getZw() {
		return zw;
	}
	public void setZw(String zw) {
		this.zw = zw;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getSimInfo() {
		return simInfo;
	}
	public void setSimInfo(String simInfo) {
		this.simInfo = simInfo;
	}
	public String getMobileNUM() {
		return mobileNUM;
	}
	public void setMobileNUM(String mobileNUM) {
		this.mobileNUM = mobileNUM;
	}
	public String getIsPWSave() {
		return IsPWSave;
	}
	public void setIsPWSave(String isPWSave) {
		IsPWSave = isPWSave;
	}
	public String getIsFirstLogin() {
		return IsFirstLogin;
	}
	public void setIsFirstLogin(String isFirstLogin) {
		IsFirstLogin = isFirstLogin;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * The getter is named isLogin and the setter setIsLogin. It returns false until
	 * setIsLogin(true) is called, because the field starts false.
	 */
	public boolean isLogin() {
		return isLogin;
	}
	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	public String getNeedCredit() {
		return NeedCredit;
	}
	public void setNeedCredit(String needCredit) {
		NeedCredit = needCredit;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	/**
	 * Reaches the lower-case totalCredit field only; getTotalcredit reads the separate Totalcredit
	 * field.
	 */
	public String getTotalCredit() {
		return totalCredit;
	}
	public void setTotalCredit(String totalCredit) {
		this.totalCredit = totalCredit;
	}
	private String Degree;
	private String account;
	private String Sex;
	private String GroupId;
	private String Grade;
	private String Tel;
	private String Birthday;
	private String oldPhone;
	private String Totalcredit;
	private String password;
	private String username; //真实姓名
	/**
	 * A newly constructed User reads as not logged in until the setter changes this.
	 */
	private boolean isLogin = false;
	private String NeedCredit;
	private String userID;
	private String totalCredit;
}
