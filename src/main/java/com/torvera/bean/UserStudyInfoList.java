/*
 * Holds one course's study progress as mutable properties: course number, start time, current
 * progress, last location, last node ID, and a list of Node entries. It also keeps a Long _id, a
 * lookup ID string and an online URL. It implements Serializable with a fixed serialVersionUID.
 * Java serialization of an instance also needs every element in NodeList, and the list itself, to
 * be serializable.
 */
package com.torvera.bean;

import java.io.Serializable;
import java.util.List;

public class UserStudyInfoList implements Serializable{
	/**
	 * Fixed at 1. Changing it makes streams written with the old value fail to deserialize into
	 * this class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * CourseNumber String CurrentProgress String LastLocation String LastNodeID
	 * String StartTime String NodeList [{"ID":"1","Title":"第一章。。。","Orderby":1,
	 * "Type":1,"Duration":1,"Seconds":60,"Path":""},
	 * {"ID":"1","Title":"第一节。。。","Orderby":1,"Type":1,"Duration":1,
	 * "Seconds":60,"Path":""}, ["ID":"1","Title":"第1节学习....","Orderby":1,
	 * "Type":2,"Seconds":180},["ID":"1","Title":"第二节。。。","Orderby":1,
	 * "Type":1,"Duration":1,"Seconds":60,"Path":""}, ["ID":"6","Title":"第一节小结。。。。",
	 * "Orderby":1, "Type":2,"Seconds":180}]
	 */

	private Long _id;
    private String FileUserStudyInfoListFindID;

    private String CourseNumber;
    private String StartTime;
    private String CurrentProgress;
    private String LastLocation;
    private String LastNodeID;
	private List<Node> NodeList;
	private String ONLINE_URL;

	public String getONLINE_URL() {
		return ONLINE_URL;
	}

	public void setONLINE_URL(String ONLINE_URL) {
		this.ONLINE_URL = ONLINE_URL;
	}

	public String getFileUserStudyInfoListFindID() {
		return FileUserStudyInfoListFindID;
	}

	public void setFileUserStudyInfoListFindID(
			String fileUserStudyInfoListFindID) {
		FileUserStudyInfoListFindID = fileUserStudyInfoListFindID;
	}

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public UserStudyInfoList() {

	}

	/**
	 * Sets the six progress fields from its arguments, with LatLocation going into LastLocation.
	 * _id, FileUserStudyInfoListFindID and ONLINE_URL stay null until their setters run.
	 */
	public UserStudyInfoList(String CourseNumber, String StartTime,
			String CurrentProgress, String LatLocation, String LastNodeID,
			List<Node> nodeList) {
		super();
		this.CourseNumber = CourseNumber;
		this.StartTime = StartTime;
		this.CurrentProgress = CurrentProgress;
		this.LastLocation = LatLocation;
		this.LastNodeID = LastNodeID;
		// Stores the caller's list reference itself. Later changes to that list show through
		// getNodeList, and a null argument leaves NodeList null.
		NodeList = nodeList;
	}

	public String getCourseNumber() {
		return CourseNumber;
	}

	public void setCourseNumber(String courseNumber) {
		CourseNumber = courseNumber;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getCurrentProgress() {
		return CurrentProgress;
	}

	public void setCurrentProgress(String currentProgress) {
		CurrentProgress = currentProgress;
	}

	public String getLastLocation() {
		return LastLocation;
	}

	public void setLastLocation(String lastLocation) {
		LastLocation = lastLocation;
	}

	public String getLastNodeID() {
		return LastNodeID;
	}

	public void setLastNodeID(String lastNodeID) {
		LastNodeID = lastNodeID;
	}

	public List<Node> getNodeList() {
		return NodeList;
	}

	/**
	 * Replaces the list reference. The previous list is no longer reachable from this object.
	 */
	public void setNodeList(List<Node> NodeList) {
		this.NodeList = NodeList;
	}
}
