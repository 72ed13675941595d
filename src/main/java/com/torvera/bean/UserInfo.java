/*
 * Carries a user's profile and learning-credit summary as mutable properties, together with Value
 * and Message strings and an int Result. Every field except Result is a String that starts null,
 * so credit and count figures stay as text for the caller to parse. Result defaults to 0. The
 * accessors only read and write single fields. toString is the one method that combines fields: it
 * reports those declared before Value and leaves out Value and every field declared after it.
 */
package com.torvera.bean;

public class UserInfo {
	private String TotalCredit; //合计学时
	/**
	 * A primitive int, so it can never be null. A newly built UserInfo carries 0 here before any
	 * setter runs.
	 */
	private int Result;         //获取结果
	private String Learncount;  //浏览的课程
	private String ScoreRank;
	/**
	 * Username and UserAccount are independent fields; nothing keeps them in step.
	 */
	private String Username;
	private String UserAccount;
	/**
	 * Usergroup here and UserGroupName further down are separate fields. The same holds for Grade
	 * and GradeName, which are set independently.
	 */
	private String Usergroup;
	private String Grade;
	/**
	 * UserZW here and Zw below are separate fields. toString prints both, and a value set through
	 * one pair of accessors does not appear in the other.
	 */
	private String UserZW;
	private String NeedCredit;
	private String NeedRequiredCredit;
	private String RequiredCredit;
	private String ElectiveCredit;
	private String Roles;
	private String IsFirstLogin;
	private String Portal;
	private String PortalName;
	private String PcCredit;
	private String MobileCredit;
	/**
	 * Kept as a String here, while ValueInfo holds the same-named value as an int. Copying between
	 * the two classes needs a conversion.
	 */
	private String TotalUserCount;
	private String Scor;
	private String Zw;
	private String Email;
	private String Mobile;
	/**
	 * toString prints this field under the label Department, so a log search for DepartmentName
	 * will not find it.
	 */
	private String DepartmentName;

	/**
	 * Value, Message and every field declared after them are absent from toString. Inspecting them
	 * needs their getters.
	 */
	private String Value;
	private String Message;
	private String UserGroupName;
	private String GradeName;
	private String DegreeName;
	private String Sex;
	private String GroupId;
	private String GroupName;
	private String Tel;
	private String Birthday;
	private String Nation;
	private String Degree;
	private String Party;
	
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getValue() {
		return Value;
	}
	public void setValue(String value) {
		Value = value;
	}
	/**
	 * Prints the fields from TotalCredit through DepartmentName (as Department) in declaration
	 * order. Message, Value and the personal details such as Sex, Tel and Birthday are left out. A
	 * null string prints inside quotes as 'null', for example Email='null'. Result is unquoted
	 * because it is an int, for example Result=0.
	 */
	@Override
	public String toString() {
		return "UserInfo{" +
				"TotalCredit='" + TotalCredit + '\'' +
				", Result=" + Result +
				", Learncount='" + Learncount + '\'' +
				", ScoreRank='" + ScoreRank + '\'' +
				", Username='" + Username + '\'' +
				", UserAccount='" + UserAccount + '\'' +
				", Usergroup='" + Usergroup + '\'' +
				", Grade='" + Grade + '\'' +
				", UserZW='" + UserZW + '\'' +
				", NeedCredit='" + NeedCredit + '\'' +
				", NeedRequiredCredit='" + NeedRequiredCredit + '\'' +
				", RequiredCredit='" + RequiredCredit + '\'' +
				", ElectiveCredit='" + ElectiveCredit + '\'' +
				", Roles='" + Roles + '\'' +
				", IsFirstLogin='" + IsFirstLogin + '\'' +
				", Portal='" + Portal + '\'' +
				", PortalName='" + PortalName + '\'' +
				", PcCredit='" + PcCredit + '\'' +
				", MobileCredit='" + MobileCredit + '\'' +
				", TotalUserCount='" + TotalUserCount + '\'' +
				", Scor='" + Scor + '\'' +
				", Zw='" + Zw + '\'' +
				", Email='" + Email + '\'' +
				", Mobile='" + Mobile + '\'' +
				", Department='" + DepartmentName + '\'' +
				'}';
	}
	/**
	 * Reads UserGroupName only. getUsergroup reaches the other group field.
	 */
	public String getUserGroupName() {
		return UserGroupName;
	}
	public void setUserGroupName(String userGroupName) {
		UserGroupName = userGroupName;
	}
	public String getGradeName() {
		return GradeName;
	}
	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}
	public String getDegreeName() {
		return DegreeName;
	}
	public void setDegreeName(String degreeName) {
		DegreeName = degreeName;
	}
	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String groupName) {
		GroupName = groupName;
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
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	/**
	 * Returns the Zw field, not UserZW. The two are set through different setters and can hold
	 * different values.
	 */
	public String getZw() {
		return Zw;
	}
	public void setZw(String zw) {
		Zw = zw;
	}
	public String getDepartmentName() {
		return DepartmentName;
	}
	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}
	public String getScor() {
		return Scor;
	}
	public void setScor(String scor) {
		Scor = scor;
	}
	public String getParty() {
		return Party;
	}
	public void setParty(String party) {
		Party = party;
	}
	public String getTotalUserCount() {
		return TotalUserCount;
	}
	public void setTotalUserCount(String totalUserCount) {
		TotalUserCount = totalUserCount;
	}
	public String getTotalCredit() {
		return TotalCredit;
	}
	public void setTotalCredit(String totalCredit) {
		TotalCredit = totalCredit;
	}
	/**
	 * Returns 0 when setResult was never called. A caller cannot tell an unset result from an
	 * explicit 0.
	 */
	public int getResult() {
		return Result;
	}
	public void setResult(int result) {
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
	/**
	 * Reads Usergroup, which is distinct from UserGroupName. Only this field appears in toString.
	 */
	public String getUsergroup() {
		return Usergroup;
	}
	public void setUsergroup(String usergroup) {
		Usergroup = usergroup;
	}
	public String getGrade() {
		return Grade;
	}
	public void setGrade(String grade) {
		Grade = grade;
	}
	public String getUserZW() {
		return UserZW;
	}
	public void setUserZW(String userZW) {
		UserZW = userZW;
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
	public String getRoles() {
		return Roles;
	}
	public void setRoles(String roles) {
		Roles = roles;
	}
	public String getIsFirstLogin() {
		return IsFirstLogin;
	}
	public void setIsFirstLogin(String isFirstLogin) {
		IsFirstLogin = isFirstLogin;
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
	
}
