package com.torvera.bean;

/**
 * A feedback category, an item of CommentType's "TrainClassInfoList". JSON keys: typeid, typename.
 */
public class ClassType {
	private String typeid;
	private String typename;

	public String getTypeid() {
		return typeid;
	}

	public String getTypename() {
		return typename;
	}
}
