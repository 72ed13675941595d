/*
 * Describes one course entry together with its download progress: ID and name, status, date, time,
 * length, MP4 file name, and total and current size. It is Serializable with a fixed
 * serialVersionUID and Cloneable, so a copy can be taken with clone and then changed field by
 * field. Status and the download flag carry field defaults; the other fields start null.
 */
package com.torvera.bean;

import java.io.Serializable;

public class Node implements Serializable,Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * 课程ID
     */
    private String NodeID;
    /**
     * 课程名称
     */
    private String Nodename;
    /**
     * 课程状态
     */
    private String Status = "none";
    /**
     * 是否下载
     */
    private String hasDown = "未下载";
    /**
     * 课程时间
     */
    private String Date;
    private String Time;
    /**
     * 课程长度
     */
    private String Length;
    /**
     * MP4文件名
     */
    private String Mp4;
    /**
     * 文件总大小
     */
    private Long TotalSize;
    /**
     * 当前下载文件大小
     */
    private Long CurerentSize;

    /**
     * Leaves Status at "none" and hasDown at its field default; every other field is null.
     */
    public Node() {
    }

    /**
     * Sets seven fields; hasDown keeps its field default, and TotalSize and CurerentSize stay null
     * until their setters run.
     */
    public Node(String nodeID, String nodename, String status, String date, String time, String length, String mp4) {
        NodeID = nodeID;
        Nodename = nodename;
        Status = status;
        Date = date;
        Time = time;
        Length = length;
        Mp4 = mp4;
    }

    /**
     * Returns the boxed Long, which is null until setTotalSize is called, so unboxing it into a
     * long throws NullPointerException.
     */
    public Long getTotalSize() {
        return TotalSize;
    }

    public void setTotalSize(Long totalSize) {
        TotalSize = totalSize;
    }

    /**
     * Also null until set; a progress ratio such as CurerentSize 512 over TotalSize 2048 giving
     * 0.25 needs both values set and the total non-zero.
     */
    public Long getCurerentSize() {
        return CurerentSize;
    }

    public void setCurerentSize(Long curerentSize) {
        CurerentSize = curerentSize;
    }

    public String getHasDown() {
        return hasDown;
    }

    public void setHasDown(String hasDown) {
        this.hasDown = hasDown;
    }

    public String getNodeID() {
        return NodeID;
    }

    public void setNodeID(String nodeID) {
        NodeID = nodeID;
    }

    public String getNodename() {
        return Nodename;
    }

    public void setNodename(String nodename) {
        Nodename = nodename;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getLength() {
        return Length;
    }

    public void setLength(String length) {
        Length = length;
    }

    public String getMp4() {
        return Mp4;
    }

    public void setMp4(String mp4) {
        Mp4 = mp4;
    }
    @Override
    public Object clone() {
        Node o = null;
        try {
            o = (Node) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public String toString() {
        return "Node{" +
                "NodeID='" + NodeID + '\'' +
                ", Nodename='" + Nodename + '\'' +
                ", Length='" + Length + '\'' +
                ", Mp4='" + Mp4 + '\'' +
                ", TotalSize=" + TotalSize +
                ", CurerentSize=" + CurerentSize +
                '}';
    }
}
