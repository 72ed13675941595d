/*
 * Describes one exam for a user: ID, title, highest score, attempt number, credit hours, time and
 * attempt limits, start and end dates, exam object, pass score, answer and published flags, and a
 * course-finish value. Fields are read and written through accessors with no checks, so unset ints
 * read as 0 and unset strings as null.
 */
package com.torvera.bean;

public class TestInfo {
	private int ExamID;
	private String ExamTitle;
	private int highscore;
	private int lattemptnumber;
	/**
	 * Credit hours are a float, so fractional values such as 1.5 are kept, while the time and
	 * attempt limits are ints.
	 */
	private float Credit_hour;
	private int Time_Limit;
	private int ATTEMPT_LIMIT;
	/**
	 * Both dates are kept as text; comparing or ordering them as dates needs parsing by the
	 * caller.
	 */
	private String START_DATE;
	private String END_DATE;
	private String ExamObject;
	private int pass_score;
	private int answer_flag;
	private int PUBLISHED;
	/**
	 * IsCourseFinish is a String, so callers compare its text rather than test a boolean.
	 */
	private String IsCourseFinish;

	public String getIsCourseFinish() {
		return IsCourseFinish;
	}

	public void setIsCourseFinish(String isCourseFinish) {
		IsCourseFinish = isCourseFinish;
	}


	/**
	 * Reads the same field as getPassScore, so the two always return the same value; only
	 * setPassScore writes it.
	 */
	public int getPass_score() {
		return pass_score;
	}
	public int getExamID() {
		return ExamID;
	}
	public void setExamID(int examID) {
		ExamID = examID;
	}
	public String getExamTitle() {
		return ExamTitle;
	}
	public void setExamTitle(String examTitle) {
		ExamTitle = examTitle;
	}
	/**
	 * Accessors for highscore use its lowercase name, unlike the other getters.
	 */
	public int gethighscore() {
		return highscore;
	}
	public void sethighscore(int highscore) {
		this.highscore = highscore;
	}
	public int getLattemptnumber() {
		return lattemptnumber;
	}
	public void setLattemptnumber(int lattemptnumber) {
		this.lattemptnumber = lattemptnumber;
	}
	public float getCredit_hour() {
		return Credit_hour;
	}
	public void setCredit_hour(float credit_hour) {
		Credit_hour = credit_hour;
	}
	public int getTime_Limit() {
		return Time_Limit;
	}
	public void setTime_Limit(int time_Limit) {
		Time_Limit = time_Limit;
	}
	public int getATTEMPT_LIMIT() {
		return ATTEMPT_LIMIT;
	}
	public void setATTEMPT_LIMIT(int attemptLimit) {
		this.ATTEMPT_LIMIT = attemptLimit;
	}
	public String getSTART_DATE() {
		return START_DATE;
	}
	public void setSTART_DATE(String startDate) {
		this.START_DATE = startDate;
	}
	public String getEND_DATE() {
		return END_DATE;
	}
	public void setEND_DATE(String endDate) {
		this.END_DATE = endDate;
	}
	public String getExamObject() {
		return ExamObject;
	}
	public void setExamObject(String examObject) {
		ExamObject = examObject;
	}
	public int getPassScore() {
		return pass_score;
	}
	public void setPassScore(int passScore) {
		pass_score = passScore;
	}
	public int getAnswer_flag() {
		return answer_flag;
	}
	public void setAnswer_flag(int answer_flag) {
		this.answer_flag = answer_flag;
	}
	public int getPUBLISHED() {
		return PUBLISHED;
	}
	public void setPUBLISHED(int published) {
		PUBLISHED = published;
	}
}
