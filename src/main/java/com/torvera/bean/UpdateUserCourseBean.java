package com.torvera.bean;

/**
 * Answer of UpdateUserCourse (add a course to my courses). JSON keys: Result, Message.
 */
public class UpdateUserCourseBean {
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
		return "UpdateUserCourseBean{Result='" + Result + "', Message='" + Message + "'}";
	}
}
