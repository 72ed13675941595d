/*
 * Serializable row model that groups courses or channels under a heading; each constructor fills a
 * different set of fields and leaves the rest null.
 */
package com.torvera.bean;

import java.io.Serializable;
import java.util.List;

public class CourseColumnBean implements Serializable {
   private List<CourseListInfo> videoList;
   private ChannelInfo channelInfo;
    private String title;
    /**
     * True only when built by the three-argument constructor with true, or after setIsTitle(true).
     */
    private boolean isTitle=false;

    /**
     * Package-private, so classes in com.torvera.bean can read it directly; only the third
     * constructor or setList sets it.
     */
    List<ChannelInfo> list;
    /**
     * Leaves title and list null, and isTitle false.
     */
    public CourseColumnBean(List<CourseListInfo> videoList,ChannelInfo channelInfo) {
        this.channelInfo=channelInfo;
        this.videoList=videoList;
    }
    /**
     * Leaves channelInfo and list null, and isTitle false.
     */
    public CourseColumnBean(List<CourseListInfo> videoList, String title) {
        this.videoList = videoList;
        this.title=title;
    }

    /**
     * Leaves videoList and channelInfo null.
     */
    public CourseColumnBean(List<ChannelInfo> list, String title,boolean flag) {

        this.list = list;
        this.title=title;
        this.isTitle=flag;
    }
    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public List<CourseListInfo> getVideoList() {
        return videoList;
    }

    public String getTitle() {
        return title;
    }

    public void setVideoList(List<CourseListInfo> videoList) {
        this.videoList = videoList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean title) {
        isTitle = title;
    }

    public List<ChannelInfo> getList() {
        return list;
    }

    public void setList(List<ChannelInfo> list) {
        this.list = list;
    }
}
