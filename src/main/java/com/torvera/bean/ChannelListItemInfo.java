package com.torvera.bean;

import java.io.Serializable;

/**
 * One row of the channel tree in CourseListAcitivity: a channel with its place in the tree.
 * Level and account (the number of child channels) are set by TreeData.
 */
public class ChannelListItemInfo implements Serializable {
    private int id;          // 频道id
    private int parentId;    // 父节点id
    private String text;     // 频道名字
    private boolean isGroup = false;
    private boolean isOpen;
    private int level = 0;
    private int account = 0;

    public ChannelListItemInfo(ChannelInfo info, boolean isOpen) {
        this.id = info.getChannel_id();
        this.parentId = info.getParent_id();
        this.text = info.getChannel_name();
        this.isOpen = isOpen;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getText() {
        return text;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getAccount() {
        return account;
    }

    public void setAccount(int account) {
        this.account = account;
    }
}
