package com.torvera.bean;

/**
 * Answer of CheckLoginStatus: Result "0" means the session was lost.
 */
public class loginbackbean {
	private String Result;

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}
}
