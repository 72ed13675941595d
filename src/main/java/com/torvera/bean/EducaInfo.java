/*
 * Serializable holder for a group name, a user group name and id, a name and an int Id, each with
 * a plain getter and setter. The accessors are declared before their fields; Id defaults to 0 and
 * the strings to null.
 */
package com.torvera.bean;

import java.io.Serializable;

public class EducaInfo implements Serializable {
    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    private String GroupName;

    public String getUserGroupName() {
        return UserGroupName;
    }

    public void setUserGroupName(String userGroupName) {
        UserGroupName = userGroupName;
    }

    private String UserGroupName;

    public String getUserGroupId() {
        return UserGroupId;
    }

    public void setUserGroupId(String userGroupId) {
        UserGroupId = userGroupId;
    }

    private String UserGroupId;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    private String Name;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    private int Id;
}
