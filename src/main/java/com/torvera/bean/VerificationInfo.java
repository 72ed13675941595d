package com.torvera.bean;

/**
 * Answer of the SendMsg and updatemobile calls (ResponseInfoApi.Verification, Modifyhone). JSON keys: Result, Message.
 */
public class VerificationInfo {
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
		return "VerificationInfo{Result='" + Result + "', Message='" + Message + "'}";
	}
}
