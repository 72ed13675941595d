/*
 * Holds one question as data: a unique RID, question ID, title, type number and a list of
 * ItemString entries. Each field has a plain getter and setter with no checks.
 */
package com.torvera.bean;

import java.util.List;

public class ThemeString {
    // 字段
    private String RID;// 唯一编号
    private String ThemeID;// 题目编号
    private String ThemeTitle;//题目标题
    private int ThemeType;// 题目类型
    private List<ItemString> ItemString;

    public String getRID() {
        return RID;
    }

    public void setRID(String RID) {
        this.RID = RID;
    }

    public String getThemeID() {
        return ThemeID;
    }

    public void setThemeID(String themeID) {
        this.ThemeID = themeID;
    }

    public String getThemeTitle() {
        return ThemeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.ThemeTitle = themeTitle;
    }

    public int getThemeType() {
        return ThemeType;
    }

    public void setThemeType(int themeType) {
        this.ThemeType = themeType;
    }

    public List<ItemString> getItemString() {
        return ItemString;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getItemString, and null is kept as null.
     */
    public void setItemString(List<ItemString> itemString) {
        ItemString = itemString;
    }
}
