/*
 * Pair of strings, a theme item flag and a title, set through the constructor or the setters;
 * unlike the beans beside it, it does not implement Serializable.
 */
package com.torvera.bean;

public class ItemString {
	private String ThemeItemFlag;
	private String ThemeItemTitle;

	public ItemString() {

	}

	public ItemString(String themeItemFlag, String themeItemTitle) {
		super();
		ThemeItemFlag = themeItemFlag;
		ThemeItemTitle = themeItemTitle;
	}

	public String getThemeItemFlag() {
		return ThemeItemFlag;
	}

	public void setThemeItemFlag(String themeItemFlag) {
		ThemeItemFlag = themeItemFlag;
	}

	public String getThemeItemTitle() {
		return ThemeItemTitle;
	}

	public void setThemeItemTitle(String themeItemTitle) {
		ThemeItemTitle = themeItemTitle;
	}

}
