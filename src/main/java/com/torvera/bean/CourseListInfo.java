/*
 * Serializable course record used for listing, progress and download data. It holds course
 * identity, timing, teacher, links, purchase state, local file sizes and paths, and a list of Node
 * entries. Course number and course name each have two backing fields, and paired getters choose
 * between them with opposite fallback rules, so the value a caller sees depends on the getter
 * used. Two setters ignore their argument, and toString prints every raw field.
 */
package com.torvera.bean;

import java.io.Serializable;
import java.util.List;

public class CourseListInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized copies stay readable after fields are added,
     * because Java serialization matches the class by this value rather than by a computed hash.
     */
    private static final long serialVersionUID = 1L;
    private Long _id;
    private int index;
    private String Course_Number;
    /**
     * Several String fields start as "" instead of null, so their getters return an empty string
     * rather than null for a record that was never filled.
     */
    private String Course_Name = "";//下载的课程名称
    /**
     * An int kept separate from the String CourseType below; nothing here keeps the two in step.
     */
    private int Course_Type;
    private String Credit_hour; //学时
    private String CreateDate; //创建时间
    private String Credit = ""; //学分
    private String BeginTime;
    private String EndTime;
    private String currentProgress = ""; //学习进度
    private String LastLocation; //学习进度定位到上次的位置
    private String LastNodeID; //学习进度定位到上次的章节
    private String Teachername = ""; //教师
    private String DESCRIPTION; //章节介绍
    private String Duration = ""; //课程总时长
    private String DOWNLOAD_URL; //下载链接
    private String DOWNLOAD_URL_LOW; //低清晰度下载链接
    private String ONLINE_URL; //在线链接
    private String RelateCourse; //相关链接
    private String ChannelID;
    private String Course_img;
    /**
     * Plain int that defaults to 0; this class gives no meaning to its values.
     */
    private int IsBuy; //是否购买
    private String CoursePrice; //课程价格

    /**
     * Null until setNodeList runs; toString prints it through the list's own toString.
     */
    private List<Node> nodeList;     //多个视频链接信息

    public List<Node> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<Node> nodeList) {
        this.nodeList = nodeList;
    }

    public int getCourse_Type() {
        return Course_Type;
    }

    public void setCourse_Type(int course_Type) {
        Course_Type = course_Type;
    }

    public String getCourseType() {
        return CourseType;
    }

    public void setCourseType(String courseType) {
        CourseType = courseType;
    }

    private String CourseType;   //课程类型

    /**
     * Both sizes default to 0 and are only stored; no progress ratio is computed from them here.
     */
    private long totalSize; //总大小
    private long currentSize; //当前大小
    private String localFilePath; //本地路径
    private String ImageLocalPath; //本地图片路径

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getHaveDown() {
        return haveDown;
    }

    public void setHaveDown(String haveDown) {
        this.haveDown = haveDown;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getSelectIdentifier() {
        return selectIdentifier;
    }

    public void setSelectIdentifier(String selectIdentifier) {
        this.selectIdentifier = selectIdentifier;
    }

    /**
     * CourseNumber and Course_Number hold the course number from two sources; the two getters
     * below decide which one wins.
     */
    private String CourseNumber;
    private String selectIdentifier;
    private String haveDown;
    private String Score;
    /**
     * Prefers Course_Number and falls back to CourseNumber. With Course_Number "A" and
     * CourseNumber "B" this returns "A", while getCourse_Number returns "B".
     */
    public String getCourseNumber() {
        if (Course_Number != null) {
            return Course_Number;
        }
        return CourseNumber;
    }

    public void setCourseNumber(String courseNumber) {
        CourseNumber = courseNumber;
    }

    /**
     * Prefers CourseName and otherwise returns Course_Name. With neither set, it returns "" from
     * Course_Name's default, whereas getCourseName would return null.
     */
    public String getCourse_Name() {
        if (CourseName != null) {
            return CourseName;
        }
        return Course_Name;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public String getImageLocalPath() {
        return ImageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        ImageLocalPath = imageLocalPath;
    }

    public CourseListInfo() {
    }

    public String getCredit_hour() {
        return Credit_hour;
    }

    public void setCredit_hour(String credit_hour) {
        Credit_hour = credit_hour;
    }

    /**
     * setCreateDate discards its argument and nothing else in this class assigns CreateDate, so a
     * record built through these methods returns null here.
     */
    public String getCreateDate() {
        return CreateDate;
    }

    // 不修改字段
    public void setCreateDate(String CreateDate) {
    }

    private String CourseName;

    /**
     * Sets only CourseType, ONLINE_URL and Course_Name. A null Course_Name argument replaces the
     * "" default, so getCourse_Name then returns null unless CourseName is also set.
     */
    public CourseListInfo(String courseType, String ONLINE_URL, String Course_Name) {
        CourseType = courseType;
        this.ONLINE_URL = ONLINE_URL;
        this.Course_Name = Course_Name;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Uses the opposite order to getCourseNumber: it prefers CourseNumber, falls back to
     * Course_Number, and returns null only when both are null.
     */
    public String getCourse_Number() {
        if (CourseNumber != null) {
            return CourseNumber;
        }
        return Course_Number;
    }

    public void setCourse_Number(String course_Number) {
        Course_Number = course_Number;
    }

    public void setCourse_Name(String course_Name) {
        Course_Name = course_Name;
    }

    /**
     * setCredit discards its argument, so no method here moves Credit away from its "" default.
     */
    public String getCredit() {
        return Credit;
    }

    // 不修改字段
    public void setCredit(String Credit) {
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(String currentProgress) {
        this.currentProgress = currentProgress;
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

    public String getTeachername() {
        return Teachername;
    }

    public void setTeachername(String teachername) {
        Teachername = teachername;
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

    public String getRelateCourse() {
        return RelateCourse;
    }

    public void setRelateCourse(String relateCourse) {
        RelateCourse = relateCourse;
    }

    public String getChannelID() {
        return ChannelID;
    }

    public void setChannelID(String channelID) {
        ChannelID = channelID;
    }

    public String getCourse_img() {
        return Course_img;
    }

    public void setCourse_img(String Course_img) {
        this.Course_img = Course_img;
    }

    public int getIsBuy() {
        return IsBuy;
    }

    public void setIsBuy(int isBuy) {
        IsBuy = isBuy;
    }

    public String getCoursePrice() {
        return CoursePrice;
    }

    public void setCoursePrice(String coursePrice) {
        CoursePrice = coursePrice;
    }


    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so both Course_Number and
        // CourseNumber, and both Course_Name and CourseName, appear raw without the fallback
        // rules.
        return "CourseListInfo{" +
                "_id=" + _id +
                ", index=" + index +
                ", Course_Number='" + Course_Number + '\'' +
                ", Course_Name='" + Course_Name + '\'' +
                ", CourseName='" + CourseName + '\'' +
                ", Course_Type=" + Course_Type +
                ", CourseType='" + CourseType + '\'' +
                ", Credit_hour='" + Credit_hour + '\'' +
                ", CreateDate='" + CreateDate + '\'' +
                ", Credit='" + Credit + '\'' +
                ", BeginTime='" + BeginTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", currentProgress='" + currentProgress + '\'' +
                ", LastLocation='" + LastLocation + '\'' +
                ", LastNodeID='" + LastNodeID + '\'' +
                ", Teachername='" + Teachername + '\'' +
                ", DESCRIPTION='" + DESCRIPTION + '\'' +
                ", Duration='" + Duration + '\'' +
                ", DOWNLOAD_URL='" + DOWNLOAD_URL + '\'' +
                ", DOWNLOAD_URL_LOW='" + DOWNLOAD_URL_LOW + '\'' +
                ", ONLINE_URL='" + ONLINE_URL + '\'' +
                ", RelateCourse='" + RelateCourse + '\'' +
                ", ChannelID='" + ChannelID + '\'' +
                ", Course_img='" + Course_img + '\'' +
                ", IsBuy=" + IsBuy +
                ", CoursePrice='" + CoursePrice + '\'' +
                ", nodeList=" + nodeList +
                ", totalSize=" + totalSize +
                ", currentSize=" + currentSize +
                ", localFilePath='" + localFilePath + '\'' +
                ", ImageLocalPath='" + ImageLocalPath + '\'' +
                ", CourseNumber='" + CourseNumber + '\'' +
                ", selectIdentifier='" + selectIdentifier + '\'' +
                ", haveDown='" + haveDown + '\'' +
                ", Score='" + Score + '\'' +
                '}';
    }
}
