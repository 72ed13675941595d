package com.torvera.utils;

/**
 * 密码格式：6到16位，包含字母和数字。
 */
public class PasswordVerifyUtil {
	private static final String PASSWORD_REGEX = "^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$";

	public static boolean isPasswordOk(String password) {
		return password != null && password.matches(PASSWORD_REGEX);
	}

	/** Whether the password in use still meets the rule; if not, the user must change it. */
	public static boolean isCurrentPasswordOk(String password) {
		return isPasswordOk(password);
	}
}
