package com.torvera.bean;

/**
 * An exam type, an item of "ExamTypeList". JSON key: Type_name.
 */
public class ExamTypeInfo {
	private String Type_name;

	public String getType_name() {
		return Type_name;
	}
}
