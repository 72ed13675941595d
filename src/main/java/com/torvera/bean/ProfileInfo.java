/*
 * Holds a user's profile summary as thirteen strings: name, address, department, group, UserZW,
 * and the credit, result, learn-count and rank values. Each field has a getter and a setter that
 * read or assign it with no checks, so nulls and empty strings pass through unchanged.
 */
package com.torvera.bean;

/**
 * No constructor is declared, so Java supplies a public no-argument one and every field starts as
 * null.
 */
public class ProfileInfo {
	/**
	 * The fields have no access modifier, so classes in com.torvera.bean can read and write them
	 * directly, bypassing the setters. The credit, count and rank values need parsing before
	 * numeric use.
	 */
	String Username,UserAddr,UserDepart,Usergroup,UserZW,NeedCredit,NeedRequiredCredit,RequiredCredit,ElectiveCredit,TotalCredit,Result,Learncount,ScoreRank;

	public String getUserAddr() {
		return UserAddr;
	}

	/**
	 * Setters store the argument as given and touch no other field.
	 */
	public void setUserAddr(String userAddr) {
		UserAddr = userAddr;
	}

	public String getUserDepart() {
		return UserDepart;
	}

	public void setUserDepart(String userDepart) {
		UserDepart = userDepart;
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

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public String getUsergroup() {
		return Usergroup;
	}

	public void setUsergroup(String usergroup) {
		Usergroup = usergroup;
	}

	public String getUserZW() {
		return UserZW;
	}

	public void setUserZW(String userZW) {
		UserZW = userZW;
	}

	/**
	 * The credit values are free text, so numeric order needs parsing first: as strings "12" sorts
	 * before "9", although 12 is larger.
	 */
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
}
