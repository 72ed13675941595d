package com.torvera.view;

import java.util.regex.Pattern;

/**
 * 输入校验，规则与 RegisterActvity 的 judge* 方法相同。The text is checked as given (not trimmed).
 */
public class Validator {
	/** 手机号：1 开头，第二位 3/4/5/7/8，共 11 位 */
	public static final String REGEX_MOBILE = "^[1][3,4,5,7,8][0-9]{9}$";
	public static final String REGEX_EMAIL = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
	/** 整个姓名都是汉字 */
	public static final String REGEX_CHINESE = "[\\u4e00-\\u9fa5]+";
	/** 身份证号：15 位、18 位数字，或 17 位数字加 X */
	public static final String REGEX_ID_CARD = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X))$";

	public static boolean isMobile(String mobile) {
		return Pattern.matches(REGEX_MOBILE, mobile);
	}

	public static boolean isEmail(String email) {
		return Pattern.matches(REGEX_EMAIL, email);
	}

	public static boolean isChinese(String chinese) {
		return Pattern.matches(REGEX_CHINESE, chinese);
	}

	public static boolean isIDCard(String idCard) {
		return Pattern.matches(REGEX_ID_CARD, idCard);
	}
}
