/*
 * Serializable holder for one article: tag, thumbnail, reply count, URL, outline, author, title,
 * content, channel, creation date, image and a local image path. Each value is reached only
 * through a getter and setter pair, with no conversion or validation.
 */
package com.torvera.bean;

import java.io.Serializable;

public class ArticleInfo implements Serializable {
    private String Tag; //标签
    private String Icon; //文章缩略图
    private String Rcount; //跟帖数量
    /**
     * Id is a String kept apart from the int Articleid below; setting one leaves the other
     * unchanged, so callers must read whichever one their source filled.
     */
    private String Id;
    private String Url;      //文章链接
    private String Outline; //大纲

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getOutline() {
        return Outline;
    }

    public void setOutline(String outline) {
        Outline = outline;
    }

    /**
     * Declared between the accessors, this holds the value behind getArticleAuthor and stays null
     * until set.
     */
    private String ArticleAuthor;

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getRcount() {
        return Rcount;
    }

    public void setRcount(String rcount) {
        Rcount = rcount;
    }

    /**
     * Separate from both Icon and Articleimg; nothing here fills it from either of them.
     */
    private String imageLocalPath;

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
    }

    /**
     * Package-private, so only classes in com.torvera.bean can call it directly.
     */
    ArticleInfo(){}

    public int getArticleid() {
        return Articleid;
    }

    public void setArticleid(int articleid) {
        Articleid = articleid;
    }

    public String getArticletitle() {
        return Articletitle;
    }

    public void setArticletitle(String articletitle) {
        Articletitle = articletitle;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public int getArticlechannel() {
        return Articlechannel;
    }

    public void setArticlechannel(int articlechannel) {
        Articlechannel = articlechannel;
    }

    public String getArticlecreatedate() {
        return Articlecreatedate;
    }

    public void setArticlecreatedate(String articlecreatedate) {
        Articlecreatedate = articlecreatedate;
    }

    public String getArticleimg() {
        return Articleimg;
    }

    public void setArticleimg(String articleimg) {
        Articleimg = articleimg;
    }

    public String getArticleAuthor() {
        return ArticleAuthor;
    }

    public void setArticleAuthor(String articleAuthor) {
        ArticleAuthor = articleAuthor;
    }

    /**
     * The int fields default to 0 and the String fields to null until a setter runs.
     */
    private int Articleid;

    private String Articletitle;
    private String articleContent;
    private int Articlechannel;
    private String Articlecreatedate;
    private String Articleimg;
}
