/*
 * Serializable record of one course, held as plain strings: number, name, type, hours, dates,
 * download and online links, description, duration, counts, teacher, image, exam id, progress,
 * score and click figures. Values are stored and returned as given, with no parsing.
 * Numeric-looking fields such as Duration, SCO_Count or Score therefore arrive as text, and
 * callers must convert them.
 */
package com.torvera.bean;

import java.io.Serializable;

public class CourseInfoListBean implements Serializable {
	/**
	 * Every field is null until its setter runs; no constructor is declared, so only the implicit
	 * no-argument one exists.
	 */
	private String Course_Number;
	private String Course_Name;
	private String Course_Type;
	private String Credit_hour;
	private String Course_CreateDate;
	private String DOWNLOAD_URL;
	private String DOWNLOAD_URL_LOW;
	private String ONLINE_URL;
	private String DESCRIPTION;
	private String Duration;
	private String SCO_Count;
	private String Teachername;
	private String Course_img;
	private String Exam_id;

	public String getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(String currentProgress) {
		this.currentProgress = currentProgress;
	}

	/**
	 * Declared after their accessors; currentProgress and selectIdentifier are plain strings, and
	 * no format is enforced here.
	 */
	private String currentProgress;
	private String selectIdentifier;

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		Score = score;
	}

	private String Score;

	public String getCourse_Number() {
		return Course_Number;
	}

	public void setCourse_Number(String course_Number) {
		Course_Number = course_Number;
	}

	public String getCourse_Name() {
		return Course_Name;
	}

	public void setCourse_Name(String course_Name) {
		Course_Name = course_Name;
	}

	public String getCourse_Type() {
		return Course_Type;
	}

	public void setCourse_Type(String course_Type) {
		Course_Type = course_Type;
	}

	public String getCredit_hour() {
		return Credit_hour;
	}

	public void setCredit_hour(String credit_hour) {
		Credit_hour = credit_hour;
	}

	public String getCourse_CreateDate() {
		return Course_CreateDate;
	}

	public void setCourse_CreateDate(String course_CreateDate) {
		Course_CreateDate = course_CreateDate;
	}

	public String getDOWNLOAD_URL() {
		return DOWNLOAD_URL;
	}

	public void setDOWNLOAD_URL(String DOWNLOAD_URL) {
		this.DOWNLOAD_URL = DOWNLOAD_URL;
	}

	public String getDOWNLOAD_URL_LOW() {
		return DOWNLOAD_URL_LOW;
	}

	public void setDOWNLOAD_URL_LOW(String DOWNLOAD_URL_LOW) {
		this.DOWNLOAD_URL_LOW = DOWNLOAD_URL_LOW;
	}

	public String getONLINE_URL() {
		return ONLINE_URL;
	}

	public void setONLINE_URL(String ONLINE_URL) {
		this.ONLINE_URL = ONLINE_URL;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String DESCRIPTION) {
		this.DESCRIPTION = DESCRIPTION;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getSCO_Count() {
		return SCO_Count;
	}

	public void setSCO_Count(String SCO_Count) {
		this.SCO_Count = SCO_Count;
	}

	public String getTeachername() {
		return Teachername;
	}

	public void setTeachername(String teachername) {
		Teachername = teachername;
	}

	public String getCourse_img() {
		return Course_img;
	}

	public void setCourse_img(String course_img) {
		Course_img = course_img;
	}

	public String getExam_id() {
		return Exam_id;
	}

	public void setExam_id(String exam_id) {
		Exam_id = exam_id;
	}

	public String getSelectIdentifier() {
		return selectIdentifier;
	}

	public void setSelectIdentifier(String selectIdentifier) {
		this.selectIdentifier = selectIdentifier;
	}

	/**
	 * A separate field from Course_Type, so getCourseType and getCourse_Type read different
	 * values, and a setter on one never updates the other.
	 */
	private String CourseType;

	public String getCourseType() {
		return CourseType;
	}

	public void setCourseType(String courseType) {
		CourseType = courseType;
	}

	private String CourseSize;

	public String getCourseSize() {
		return CourseSize;
	}

	public void setCourseSize(String courseSize) {
		CourseSize = courseSize;
	}

	/**
	 * Independent of Score; no average is computed in this class.
	 */
	private String AvgScore;

	public String getAvgScore() {
		return AvgScore;
	}

	public void setAvgScore(String avgScore) {
		AvgScore = avgScore;
	}

	/**
	 * ClickCount and clicktimes are two independent fields with their own accessors, and neither
	 * is derived from the other.
	 */
	private String ClickCount;

	public String getClickCount() {
		return ClickCount;
	}

	public void setClickCount(String clickCount) {
		ClickCount = clickCount;
	}

	private String clicktimes;

	public String getClicktimes() {
		return clicktimes;
	}

	public void setClicktimes(String clicktimes) {
		this.clicktimes = clicktimes;
	}
}
