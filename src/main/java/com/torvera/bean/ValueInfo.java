/*
 * Carries a user's login result, profile and learning-credit totals as mutable properties. Each
 * field has one getter and one setter, and the class has no other behaviour. Some field types
 * differ from the same-named fields in UserInfo. Here Result is a String, while GroupId and
 * TotalUserCount are ints. Copying values between the two classes therefore needs conversions in
 * both directions.
 */
package com.torvera.bean;

public class ValueInfo {
	private String Value;
	private String Message;
	/**
	 * A String here, unlike the int Result in UserInfo, so an unset result is null rather than 0.
	 */
	private String Result;
	private String Username;//真实姓名
	private String UserAccount;
	private String Roles;
	private String Portal;
	private String PortalName;
	/**
	 * A primitive int, so an unset group ID reads 0 and cannot be told apart from an explicit 0.
	 * User stores GroupId as a String.
	 */
	private int GroupId;
	private String GroupName;
	private String Sex;
	/**
	 * Grade and GradeName are independent fields; setting one does not fill the other.
	 */
	private String Grade;
	private String GradeName;
	private String Tel;
	private String Birthday;
	private String Mobile; //手机号
	private String Email;
	private String DepartmentName;
	/**
	 * UserZW is the only position field here. UserInfo also has a separate Zw field that this
	 * class lacks.
	 */
	private String UserZW;          //职位
	private String Nation;          //民族
	private String Degree;
	private String DegreeName;
	private String Party;
	/**
	 * IdCard has no same-named field in User or UserInfo, so it is lost when values are copied
	 * into those classes.
	 */
	private String IdCard;
	/**
	 * The credit values from here to MobileCredit are Strings. Any arithmetic or comparison needs
	 * parsing by the caller, with null handled first because each starts null.
	 */
	private String TotalCredit;
	private String Learncount;
	private String ScoreRank;
	private String NeedCredit;
	private String NeedRequiredCredit;
	private String RequiredCredit;
	private String ElectiveCredit;
	private String IsFirstLogin;
	private String PcCredit;
	private String MobileCredit;
	/**
	 * An int defaulting to 0, whereas User and UserInfo keep TotalUserCount as a String.
	 */
	private int TotalUserCount;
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
	public String getUsername() {
		return Username;
	}
	public void setUsername(String username) {
		Username = username;
	}
	public String getUserAccount() {
		return UserAccount;
	}
	public void setUserAccount(String userAccount) {
		UserAccount = userAccount;
	}
	public String getRoles() {
		return Roles;
	}
	public void setRoles(String roles) {
		Roles = roles;
	}
	public String getPortal() {
		return Portal;
	}
	public void setPortal(String portal) {
		Portal = portal;
	}
	public String getPortalName() {
		return PortalName;
	}
	public void setPortalName(String portalName) {
		PortalName = portalName;
	}
	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String groupName) {
		GroupName = groupName;
	}
	/**
	 * Returns an int. Code moving the value into User or UserInfo must convert it to a String.
	 */
	public int getGroupId() {
		return GroupId;
	}
	public void setGroupId(int groupId) {
		GroupId = groupId;
	}
	public String getGrade() {
		return Grade;
	}
	public void setGrade(String grade) {
		Grade = grade;
	}
	public String getGradeName() {
		return GradeName;
	}
	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}
	public String getUserZW() {
		return UserZW;
	}
	public void setUserZW(String userZW) {
		UserZW = userZW;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getDepartmentName() {
		return DepartmentName;
	}
	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}
	public String getBirthday() {
		return Birthday;
	}
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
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
	public String getDegreeName() {
		return DegreeName;
	}
	public void setDegreeName(String degreeName) {
		DegreeName = degreeName;
	}
	public String getIdCard() {
		return IdCard;
	}
	public void setIdCard(String idCard) {
		IdCard = idCard;
	}
	public String getParty() {
		return Party;
	}
	public void setParty(String party) {
		Party = party;
	}
	public String getTotalCredit() {
		return TotalCredit;
	}
	public void setTotalCredit(String totalCredit) {
		TotalCredit = totalCredit;
	}
	/**
	 * Returns the String Result, which is null until set. An int taken from UserInfo.getResult
	 * must be converted before it is passed to setResult.
	 */
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	public String getLearncount() {
		return Learncount;
	}
	public void setLearncount(String learncount) {
		Learncount = learncount;
	}
	public String getScoreRank() {
		return ScoreRank;
	}
	public void setScoreRank(String scoreRank) {
		ScoreRank = scoreRank;
	}
	public String getNeedCredit() {
		return NeedCredit;
	}
	public void setNeedCredit(String needCredit) {
		NeedCredit = needCredit;
	}
	public String getNeedRequiredCredit() {
		return NeedRequiredCredit;
	}
	public void setNeedRequiredCredit(String needRequiredCredit) {
		NeedRequiredCredit = needRequiredCredit;
	}
	public String getRequiredCredit() {
		return RequiredCredit;
	}
	public void setRequiredCredit(String requiredCredit) {
		RequiredCredit = requiredCredit;
	}
	public String getElectiveCredit() {
		return ElectiveCredit;
	}
	public void setElectiveCredit(String electiveCredit) {
		ElectiveCredit = electiveCredit;
	}
	public String getIsFirstLogin() {
		return IsFirstLogin;
	}
	public void setIsFirstLogin(String isFirstLogin) {
		IsFirstLogin = isFirstLogin;
	}
	public String getPcCredit() {
		return PcCredit;
	}
	public void setPcCredit(String pcCredit) {
		PcCredit = pcCredit;
	}
	public String getMobileCredit() {
		return MobileCredit;
	}
	public void setMobileCredit(String mobileCredit) {
		MobileCredit = mobileCredit;
	}
	/**
	 * Returns 0 when the count was never set.
	 */
	public int getTotalUserCount() {
		return TotalUserCount;
	}
	public void setTotalUserCount(int totalUserCount) {
		TotalUserCount = totalUserCount;
	}
	
}
