package com.torvera.bean;

/**
 * Answer of the profile update (ResponseInfoApi.Person). JSON keys: Result, Message.
 */
public class ModifyInfo {
	private String Result;
	private String Message;

	public String getResult() {
		return Result;
	}

	public String getMessage() {
		return Message;
	}

	@Override
	public String toString() {
		return "ModifyInfo{Result='" + Result + "', Message='" + Message + "'}";
	}
}
