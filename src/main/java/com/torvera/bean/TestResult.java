package com.torvera.bean;

/**
 * Answer of an exam submission (the whole body). JSON key: Score.
 */
public class TestResult {
	private String Score;

	public String getScore() {
		return Score;
	}
}
