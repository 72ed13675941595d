/*
 * Serializable record of a user group id, its name and a PerGroupId, all stored as strings without
 * checks.
 */
package com.torvera.bean;

import java.io.Serializable;

public class GroupInfo implements Serializable {
	private String UserGroupId;
	private String UserGroupName;
	private String PerGroupId;

	public String getUserGroupId() {
		return UserGroupId;
	}

	public void setUserGroupId(String userGroupId) {
		UserGroupId = userGroupId;
	}

	public String getUserGroupName() {
		return UserGroupName;
	}

	public void setUserGroupName(String userGroupName) {
		UserGroupName = userGroupName;
	}

	public String getPerGroupId() {
		return PerGroupId;
	}

	public void setPerGroupId(String perGroupId) {
		PerGroupId = perGroupId;
	}

	/**
	 * Includes only UserGroupName, so a group named X prints as GroupInfo{UserGroupName='X'} and
	 * both ids are left out.
	 */
	@Override
	public String toString() {
		return "GroupInfo{" +
				"UserGroupName='" + UserGroupName + '\'' +
				'}';
	}
}
