/*
 * Carries one notice: a numeric ID, title, content text, creation date as text, a small image URL
 * and an author. It is Serializable, and code outside the package can only build it with all six
 * values at once, after which any setter can replace a value.
 */
package com.torvera.bean;

import java.io.Serializable;

public class NoticeInfo implements Serializable {
    /**
     * 通知ID
     */
    private int Noticeid;
    /**
     * 通知标题
     */
    private String Noticetitle;
    /**
     * 通知内容
     */
    private String NoticeContent;
    /**
     * 通知时间
     */
    private String Noticecreatedate;
    /**
     * 通知小图片URL
     */
    private String Noticeimg;
    /**
     * 通知作者
     */
    private String NoticeAuthor;

    /**
     * Package-private, so only classes in com.torvera.bean can make an empty instance. Code
     * elsewhere must pass all six values to the public constructor.
     */
    NoticeInfo(){}

    /**
     * Stores the six arguments in parameter order without checks; null strings are kept as null,
     * while the int ID always has a value.
     */
    public NoticeInfo(int noticeid, String noticetitle, String noticeContent, String noticecreatedate, String noticeimg, String noticeAuthor) {
        Noticeid = noticeid;
        Noticetitle = noticetitle;
        NoticeContent = noticeContent;
        Noticecreatedate = noticecreatedate;
        Noticeimg = noticeimg;
        NoticeAuthor = noticeAuthor;
    }

    public int getNoticeid() {
        return Noticeid;
    }

    public void setNoticeid(int noticeid) {
        Noticeid = noticeid;
    }

    public String getNoticetitle() {
        return Noticetitle;
    }

    public void setNoticetitle(String noticetitle) {
        Noticetitle = noticetitle;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        NoticeContent = noticeContent;
    }

    public String getNoticecreatedate() {
        return Noticecreatedate;
    }

    /**
     * The date stays a plain string in whatever format it was given; nothing here parses or orders
     * it.
     */
    public void setNoticecreatedate(String noticecreatedate) {
        Noticecreatedate = noticecreatedate;
    }

    public String getNoticeimg() {
        return Noticeimg;
    }

    /**
     * The URL is kept as text only and is neither checked nor loaded here.
     */
    public void setNoticeimg(String noticeimg) {
        Noticeimg = noticeimg;
    }

    public String getNoticeAuthor() {
        return NoticeAuthor;
    }

    public void setNoticeAuthor(String noticeAuthor) {
        NoticeAuthor = noticeAuthor;
    }

    /**
     * Prints all six fields, including the full content text, with string values in single quotes;
     * a null field prints as null.
     */
    @Override
    public String toString() {
        return "NoticeInfo{" +
                "Noticeid=" + Noticeid +
                ", Noticetitle='" + Noticetitle + '\'' +
                ", NoticeContent='" + NoticeContent + '\'' +
                ", Noticecreatedate='" + Noticecreatedate + '\'' +
                ", Noticeimg='" + Noticeimg + '\'' +
                ", NoticeAuthor='" + NoticeAuthor + '\'' +
                '}';
    }
}
