package com.torvera.bean;

/**
 * One row of a ranking ("RankInfoList"): rank, name of the unit/class/student, average study
 * hours. JSON keys: Rank, Name, AvgCredit.
 */
public class RankInfo {
	private String Rank;
	private String Name;
	private String AvgCredit;

	public String getRank() {
		return Rank;
	}

	public String getName() {
		return Name;
	}

	public String getAvgCredit() {
		return AvgCredit;
	}

	@Override
	public String toString() {
		return "RankInfo{Rank='" + Rank + "', Name='" + Name + "', AvgCredit='" + AvgCredit + "'}";
	}
}
