package com.torvera.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of GetGroupList (Retrofit). JSON key: GroupInfoList, items UserGroupId, UserGroupName.
 * The list is never null: a leaf group's answer may omit the key.
 */
public class GetDegreeBeentwo {
	private List<GroupInfoListBean> GroupInfoList = new ArrayList<>();

	public List<GroupInfoListBean> getGroupInfoList() {
		if (GroupInfoList == null) {
			GroupInfoList = new ArrayList<>();
		}
		return GroupInfoList;
	}

	@Override
	public String toString() {
		return "GetDegreeBeentwo{GroupInfoList=" + GroupInfoList + "}";
	}

	public static class GroupInfoListBean {
		private int UserGroupId;
		private String UserGroupName;
		private int Id;
		private String Name;

		public GroupInfoListBean() {
		}

		/** A header entry for the group itself. */
		public GroupInfoListBean(int id, String name) {
			Id = id;
			Name = name;
			UserGroupId = id;
			UserGroupName = name;
		}

		public int getUserGroupId() {
			return UserGroupId;
		}

		public String getUserGroupName() {
			return UserGroupName;
		}

		public int getId() {
			return Id;
		}

		public String getName() {
			return Name;
		}

		@Override
		public String toString() {
			return "GroupInfoListBean{UserGroupId=" + UserGroupId + ", UserGroupName='" + UserGroupName + "'}";
		}
	}
}
