package com.torvera.bean;

/**
 * Answer of the Register call (ResponseInfoApi.Register). JSON keys: Result, Message.
 */
public class RegisterInfo {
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
		return "RegisterInfo{Result='" + Result + "', Message='" + Message + "'}";
	}
}
