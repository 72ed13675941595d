/*
 * Holds one user's login result as a plain mutable record: account and role data, the portal,
 * group and grade, personal details, and learning totals such as credits, counts and rank. Each
 * private field has one getter and one setter that read or assign it directly, with no checks or
 * conversion, so every value is stored exactly as the caller passes it. All fields except GroupId
 * and TotalUserCount are strings; those two are ints.
 */
package com.torvera.bean;

public class LoginBack {
	//User
	private String Username;
	private String UserAccount;
	private String Roles;
	private String Portal;
	//Portal
	private String PortalName;
	//Group
	private String GroupName;
	/**
	 * GroupId is an int, so an instance that was never filled in reports 0 rather than null, and
	 * code cannot tell an unset group from a group whose ID really is 0.
	 */
	private int GroupId;
	//Grade
	private String Grade;
	private String GradeName;
	//UserInfo
	private String UserZW;
	private String Mobile;
	private String Tel;
	private String Email;
	private String DepartmentName;
	/**
	 * Birthday is kept as text in whatever format the setter received; nothing here parses or
	 * validates it.
	 */
	private String Birthday;
	private String Sex;
	private String Nation;
	private String Degree;
	private String DegreeName;
	private String IdCard;
	private String Party;
	//UserLearnInfo
	private String TotalCredit;
	private String Result;
	/**
	 * The credit, result, count and rank values are strings, so any arithmetic or comparison needs
	 * parsing by the caller; a null or non-numeric value fails at that point, not when it is set
	 * here.
	 */
	private String Learncount;
	private String ScoreRank;
	private String NeedCredit;
	private String NeedRequiredCredit;
	private String RequiredCredit;
	private String ElectiveCredit;
	/**
	 * IsFirstLogin is a String rather than a boolean, so callers must compare its text, and an
	 * unset instance holds null.
	 */
	private String IsFirstLogin;
	private String PcCredit;
	private String MobileCredit;
	/**
	 * Like GroupId, this int reads as 0 until setTotalUserCount is called.
	 */
	private int TotalUserCount;
	/**
	 * The no-argument constructor only calls Object's constructor, so instances start with null
	 * strings and zero ints and are filled through the setters.
	 */
	public LoginBack() {
		super();
	}
	public String getUsername() {
		return Username;
	}
	/**
	 * Each setter assigns its argument as given, including null or an empty string, and changes no
	 * other field.
	 */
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
	public int getGroupId() {
		return GroupId;
	}
	/**
	 * Accepts any int, including negatives; no range is enforced.
	 */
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
	public int getTotalUserCount() {
		return TotalUserCount;
	}
	public void setTotalUserCount(int totalUserCount) {
		TotalUserCount = totalUserCount;
	}
}
