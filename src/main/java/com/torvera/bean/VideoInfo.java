/*
 * Gathers one video's play state in plain fields set one by one through setters; the class
 * declares no getters, so it offers no way to read the values back itself.
 */
package com.torvera.bean;

/**
 * A video's saved play state, as VideoProgressPreferences stores it.
 */
public class VideoInfo {
	private String VideoID;
	private String Teacher;
	private String VideoClass;
	private String VideoName;
	/**
	 * EndTime and VideoType are ints, while the duration and credit hours are kept as text.
	 */
	private int EndTime;
	private String Credit_hour;
	private String Duration;
	private int VideoType;

	public void setVideoID(String videoID) {
		VideoID = videoID;
	}

	public void setTeacher(String teacher) {
		Teacher = teacher;
	}

	public void setVideoClass(String videoClass) {
		VideoClass = videoClass;
	}

	public void setVideoName(String videoName) {
		VideoName = videoName;
	}

	public void setEndTime(int endTime) {
		EndTime = endTime;
	}

	public void setCredit_hour(String credit_hour) {
		Credit_hour = credit_hour;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public void setVideoType(int videoType) {
		VideoType = videoType;
	}
}
